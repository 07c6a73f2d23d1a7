package upload

/**
 * Where the upload of a record stands: pending (changed locally, waiting to be sent), error (the
 * last send failed), or, when neither, the record's server state (state, null when it has none).
 */
class UploadableState(
    @JvmField val pending: Boolean,
    @JvmField val error: Boolean,
    @JvmField val state: Any?
) {
    /** The record has a change waiting to be sent, so an upload job may send it. */
    val allowed: Boolean
        get() = pending

    val canUpload: Boolean
        get() = pending

    /** A change (or deletion) is on its way to the server. */
    val deleting: Boolean
        get() = pending
}
