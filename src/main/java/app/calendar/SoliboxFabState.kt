package app.calendar

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.dao.DatabaseQueries
import com.google.android.material.floatingactionbutton.FloatingActionButton
import fr.cytelix.solica.R
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.InterventionHelper
import fr.cytelix.solica.utils.jobs.JobApplication

class SoliboxFabState(private val fab: FloatingActionButton) : InterventionStatusStyler{
    override fun getFab(): FloatingActionButton = fab


      override fun getStatusLabelRes(intervention: Intervention) = ContextCompat.getColor(fab.context, 2131099945)

      override fun isEditable(intervention: Intervention): Boolean {

          val login = JobApplication.currentUser ?: return false
          val user = DatabaseQueries.findUserByLogin(login) ?: return false
          // This needs a logged-in stored user with the solibox flag, a planned Solibox
          // intervention, and assignment to that user's id.
          return intervention.isSolibox && intervention.status === Intervention.Status.PLANNED && user.hasFlag("solibox") &&
                  InterventionHelper.isAssignedToTechnician(intervention, user.userId)

      }

      override fun getStatusIcon(intervention: Intervention): Drawable {
        // getDrawable may return null. The !! turns a missing drawable into an exception here.
        return ContextCompat.getDrawable(fab.context, R.drawable.ic_solibox)!!
    }

    override fun getStatusColorRes(intervention: Intervention) = ContextCompat.getColor(fab.context, 2131100492)

}
