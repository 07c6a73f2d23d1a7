package app.upload

import android.content.Context
import upload.StatusIcon
import upload.UploadableState

/**
 * A SOLI record that is sent to the server (interventions, special requests): uploadableState says
 * whether a change is waiting to be sent, the last send failed, or else which server status it has;
 * iconForStatus gives the icon and colours of such a status (the record's own status type).
 */
interface UploadableItem {
    val uploadableState: UploadableState

    fun iconForStatus(context: Context, status: Any?): StatusIcon
}
