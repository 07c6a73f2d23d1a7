package callbacks

import android.content.Intent
import androidx.core.content.FileProvider
import com.google.android.gms.internal.mlkit_vision_barcode.a4_2
import fr.cytelix.basemodule.controller.Attachment2
import fr.cytelix.basemodule.controller.AttachmentTaskListener
import fr.cytelix.basemodule.controller.AttachmentsActivity

/**
 * The end of the download of one tapped attachment (kind 0): once downloaded it opens in a viewer,
 * as an attachment already on the device does; a failed download shows the download error.
 */
class AttachmentCallback(
    private val activity: AttachmentsActivity,
    private val attachment: Attachment2,
    private val kind: Int
) : AttachmentTaskListener {

    override fun onSuccess() {
        try {
            val file = attachment.getLocalFile(activity)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(
                FileProvider.getUriForFile(activity, activity.packageName + ".fileProvider", file),
                a4_2.i(file)
            )
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            activity.showSnackbar(2131820794)
        }
    }

    override fun onFailure() {
        activity.showSnackbar(2131820796)
    }
}
