package observer

/**
 * Told how a piece of work for a subject (e.g. the download of a company's data) ended: onResult
 * when it succeeded, onError with the cause when it failed.
 */
interface ResultObserver<T> {
    fun onResult(subject: T)

    fun onError(subject: T, error: Exception)
}
