/*
 * Supplies the attachments screen with a read-only list of an intervention's attachments. It
 * parses the stored attachment JSON array into FileRecord entries. Adding, removing and click
 * handling are turned off, and the intervention's order reference is used as the subtitle. The
 * delegate is parcelled by writing only the intervention as a Serializable, and CREATOR rebuilds
 * it.
 */
package app.intervention

import android.content.Context
import android.net.Uri
import android.os.Parcel
import app.badge.AnalyticsTracker
import app.compat.ErrorLogger
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import fr.cytelix.basemodule.controller.Attachment2
import fr.cytelix.basemodule.controller.AttachmentsActivity
import fr.cytelix.basemodule.controller.AttachmentsDelegate
import fr.cytelix.solica.model.SoliboxIntervention
import fr.cytelix.solica.users.AppModule

class InterventionAttachments2(private val intervention: SoliboxIntervention) : AttachmentsDelegate {
    /**
     * A null attachments value gives an empty list. Any exception during parsing is logged and
     * also gives an empty list, so one bad entry drops the whole list rather than just that entry.
     */
    override fun getAttachments(): List<FileRecord> = try {
        intervention.attachments?.let {
            it.toJsonElement().asJsonArray.map { j ->
                FileRecord().apply { t0_2.n(this, j.asJsonObject) }
            }
        } ?: emptyList()
    } catch (e: Exception) {
        ErrorLogger.log(AnalyticsTracker, e)
        emptyList()
    }

    override fun getAppModule() = AppModule.SOLI

    override fun canRemoveAttachment(attachment: Attachment2) = false
    override fun canAddAttachments() = false
    override fun onAttachmentsPicked(activity: AttachmentsActivity?, uriList: List<Uri>) {}
    override fun getSubtitle(context: Context) = intervention.orderRef
    override fun onAttachmentClicked(context: AttachmentsActivity, attachment: Attachment2) {}

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The intervention is the only state written to the parcel.
        dest.writeSerializable(intervention)
    }

    companion object {
        @JvmField
        val CREATOR = SoliboxInterventionCreator()
    }
}
