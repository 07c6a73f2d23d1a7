/*
 * Handles a dialog button press that carries a begin and an end date. Depending on kind, it either
 * passes the dates to the activity's confirmation step, or writes them onto the stored
 * intervention, queues an update holding both dates and closes the activity with an OK result.
 */
package app.intervention.form

import android.app.Activity
import android.content.DialogInterface
import com.google.gson.JsonObject
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import fr.cytelix.solica.interventions.PlanInterventionActivity
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.utils.jobs.JobApplication
import reporting.ErrorReporter
import java.util.Date

class PlanDialogClickListener(
    private val activity: PlanInterventionActivity,
    private val beginAt: Date,
    private val endedAt: Date,
    private val kind: Int // 0 hands the dates back to the activity, any other value saves them
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        when(kind) {
            0 -> activity.showConfirmation(beginAt, endedAt)
            else -> {
                // When no intervention matches activity.interventionId, the click does nothing and
                // the activity stays open.
                InterventionDao.findInterventionByIdIntervention(activity.interventionId)
                    ?.also {
                        try {
                            it.beginAt = beginAt
                            it.endedAt = endedAt
                            it.isWithoutDate = false
                            InterventionDao.saveIntervention(it)
                            // The update payload holds only the two date fields, each passed
                            // through q0_2.c from the values just stored.
                            val jsonObject = JsonObject()
                            jsonObject.addProperty("beginAt", q0_2.c(it.beginAt))
                            jsonObject.addProperty("endedAt", q0_2.c(it.endedAt))
                            JobApplication.instance.appManager.enqueueUpdateIntervention(it,
                                jsonObject.toString(), JobApplication.currentUser!!.credentials)
                            // The activity finishes only if the save and the enqueue both return
                            // without throwing.
                            activity.setResult(Activity.RESULT_OK)
                            activity.finish()
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            ErrorReporter.appUtils.onError()
                            ErrorReporter.report(ex)
                        }
                    }
            }
        }
    }
}
