package fr.cytelix.utils.googleapis

/**
 * A Google Maps web service answered with a status other than OK: [status] is that status
 * ("ZERO_RESULTS", "REQUEST_DENIED" ...), the message the service's error_message, or the status
 * when it gave none.
 */
class GoogleApisException(val status: String, message: String?) : Exception(message ?: status)
