package fr.cytelix.basemodule.controller

/**
 * The local row id of an attachment (null while it is not stored), as a Kotlin property, so the
 * Kotlin attachment records implement Attachment2.getId() with a property.
 */
interface AttachmentIdentity {
    val id: Long?
}
