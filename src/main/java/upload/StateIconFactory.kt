package upload

import android.content.Context
import android.graphics.Color
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial

/**
 * The icon for an upload state: a failed send, a pending send, or else the record's own icon for
 * its server state (null when it has no state).
 */
object StateIconFactory {
    @JvmStatic
    fun create(uploadable: Uploadable, context: Context, uploadableState: UploadableState): StatusIcon? {
        return when {
            uploadableState.error -> StatusIcon(CommunityMaterial.Icon.cmd_alert_circle_outline, Color.rgb(0xD3, 0x2F, 0x2F), Color.WHITE)
            uploadableState.pending -> StatusIcon(CommunityMaterial.Icon.cmd_cloud_upload_outline, Color.rgb(0x75, 0x75, 0x75), Color.WHITE)
            uploadableState.state != null -> uploadable.iconForStatus(context, uploadableState.state)
            else -> null
        }
    }

    /** The same icon for a SOLI record (app.upload.UploadableItem). */
    @JvmStatic
    fun create(item: app.upload.UploadableItem, context: Context, uploadableState: UploadableState): StatusIcon? =
        create(object : Uploadable {
            override fun getUploadableState(): UploadableState = item.uploadableState
            override fun iconForStatus(context: Context, status: Any?): StatusIcon = item.iconForStatus(context, status)
        }, context, uploadableState)
}
