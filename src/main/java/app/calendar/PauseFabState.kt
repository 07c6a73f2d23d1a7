/*
 * Styles a pause button with fixed colors and a pause icon. It allows pausing only when the
 * intervention has a type id and revision, and the type found for them lists at least one
 * interruption reason. The intervention must also not be paused already, and must be in transit or
 * on a return trip.
 */
package app.calendar

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.InterventionHelper
import fr.cytelix.solica.model.dao.TypeDao

class PauseFabState(
        private val fab: FloatingActionButton
) : InterventionStatusStyler {
    override fun getFab() = fab

    override fun getStatusLabelRes(intervention: Intervention) = ContextCompat.getColor(fab.context, 2131099943)

    override fun isEditable(intervention: Intervention): Boolean {
        // A missing type id or revision makes the button unavailable before any database lookup is
        // made.
        val typeId = intervention.typeId ?: return false
        val revision = intervention.typeRevision ?: return false
        val type = TypeDao.instance.findByTypeIdAndRevision(typeId, revision)
        // A type that is not found yields null, which isNullOrEmpty treats as empty, so the result
        // is false.
        return !type?.getInterruptionReasons().isNullOrEmpty() && !intervention.isPaused && when {
            InterventionHelper.isInTransit(intervention) -> true
            InterventionHelper.hasReturnTravelInProgress(intervention) -> true
            else -> false
        }
    }

    override fun getStatusIcon(intervention: Intervention): Drawable {
        return IconicsDrawable(fab.context, CommunityMaterial.Icon3.cmd_pause)
    }

    override fun getStatusColorRes(intervention: Intervention) = ContextCompat.getColor(fab.context, 2131100492)

}
