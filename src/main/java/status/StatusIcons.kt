package status

import android.content.Context
import fr.cytelix.solica.model.InterventionInfo
import upload.StatusIcon

/** The icon of the intervention's current status; null while it has no status. */
fun InterventionInfo.statusIcon(context: Context): StatusIcon? =
    status?.let { iconForStatus(context, it) }
