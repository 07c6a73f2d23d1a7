package text.watchers

import okhttp3.Response

/** Gives the status code to report for a server response. */
interface StatusProvider {
    fun getStatusCode(response: Response): Int
}
