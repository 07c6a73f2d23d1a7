package app.builders

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport.Session.Event.Application.Execution.BinaryImage

/**
 * Collects the fields of a crash report binary image (size, name, uuid, base address) while its
 * JSON object is read; [build] makes the image. [kind] is the caller's number for this builder.
 */
class FileInfo(@JvmField val kind: Int) {
    var size: Long? = null
    var name: String? = null
    var uuid: String? = null
    var baseAddress: Long? = null

    /** Throws IllegalStateException naming the missing properties when one is not set. */
    fun build(): BinaryImage {
        val builder = BinaryImage.builder()
        size?.let { builder.setSize(it) }
        name?.let { builder.setName(it) }
        uuid?.let { builder.setUuid(it) }
        baseAddress?.let { builder.setBaseAddress(it) }
        return builder.build()
    }
}
