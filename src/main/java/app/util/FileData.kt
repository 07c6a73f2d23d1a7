package app.util

/**
 * A file attached to a crash report, as read from its JSON form: the file name and its raw bytes.
 * [Builder] collects both while the JSON object is read; both are required.
 */
class FileData(@JvmField val filename: String, @JvmField val contents: ByteArray) {

    class Builder {
        var filename: String? = null
        var contents: ByteArray? = null
    }
}
