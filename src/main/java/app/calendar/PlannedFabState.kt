package app.calendar

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.dao.DatabaseQueries
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.utils.jobs.JobApplication

class PlannedFabState(private val fab: FloatingActionButton) : InterventionStatusStyler {
    override fun getFab(): FloatingActionButton = fab


        override fun getStatusLabelRes(intervention: Intervention) = ContextCompat.getColor(fab.context, 2131099941)

        override fun isEditable(intervention: Intervention): Boolean {
            val login = JobApplication.currentUser ?: return false
            // A login with no stored user makes the intervention not editable, since null != null
            // is always false.
            val user = DatabaseQueries.findUserByLogin(login) ?: return null != null
            val canPlan = user.hasFlag("intervention-plan")
            val canChangePlan = user.hasFlag("intervention-plan-update")
            // Only planned interventions that are not on call qualify. Undated ones also need the
            // plan flag, and every case needs the plan-update flag.
            return !intervention.isOnCall && intervention.status === Intervention.Status.PLANNED && (intervention.isWithoutDate && canPlan || !intervention.isWithoutDate) && canChangePlan
        }

        override fun getStatusIcon(intervention: Intervention): Drawable {
            return IconicsDrawable(fab.context, CommunityMaterial.Icon.cmd_calendar_edit)
        }

        override fun getStatusColorRes(intervention: Intervention) = ContextCompat.getColor(fab.context, 2131100492)
    }
