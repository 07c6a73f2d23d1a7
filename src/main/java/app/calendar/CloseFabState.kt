package app.calendar

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.Type

class CloseFabState(
        private val fab: FloatingActionButton
) : InterventionStatusStyler {
    override fun getFab(): FloatingActionButton = fab


    override fun getStatusLabelRes(intervention: Intervention) = ContextCompat.getColor(fab.context, 2131099945)

    override fun isEditable(intervention: Intervention): Boolean {
        val type = when {
            // On-call and Solibox interventions are never editable, and neither are those whose
            // type cannot be found.
            intervention.isOnCall || intervention.isSolibox -> return false
            else -> Type.forIntervention(intervention) ?: return false
        }
        // It also needs a refusable type and the planned status.
        return type.isRefusable && intervention.status === Intervention.Status.PLANNED
    }

    override fun getStatusIcon(intervention: Intervention): Drawable {
        return IconicsDrawable(fab.context, CommunityMaterial.Icon.cmd_close)
    }

    override fun getStatusColorRes(intervention: Intervention) = ContextCompat.getColor(fab.context, 2131100492)
}
