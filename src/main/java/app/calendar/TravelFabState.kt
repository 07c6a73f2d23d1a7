package app.calendar

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import fr.cytelix.solica.model.Intervention

class TravelFabState(
    private val fab: FloatingActionButton
) : InterventionStatusStyler {
    override fun getFab(): FloatingActionButton = fab


    /**
     * The label color is fixed and does not depend on the intervention.
     */
    override fun getStatusLabelRes(intervention: Intervention) = ContextCompat.getColor(fab.context, 2131099941)

    override fun isEditable(intervention: Intervention) : Boolean {
        // Editability follows canStartTravel alone. The icon and colors are the same for every
        // intervention.
        return intervention.canStartTravel()
    }

    override fun getStatusIcon(intervention: Intervention): Drawable {
        return IconicsDrawable(fab.context, CommunityMaterial.Icon.cmd_car)
    }

    override fun getStatusColorRes(intervention: Intervention) = ContextCompat.getColor(fab.context, 2131100492)
}
