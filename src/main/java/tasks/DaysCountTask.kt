package tasks

import android.os.Handler
import app.badge.AnalyticsTracker
import com.google.android.material.textfield.TextInputLayout
import fr.cytelix.alia.activity.AbsenceActivity
import fr.cytelix.alia.model.AbsenceUtils
import fr.cytelix.solica.utils.jobs.JobApplication
import java.util.Date
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

/**
 * Asks the server, off the main thread, how many days the absence from start to end takes, then
 * on the main thread writes the count into the days field and drops the progress icon. A failure
 * is logged and leaves the field empty. The executor is shut down when the count is done.
 */
class DaysCountTask(
    private val executor: Executor,
    private val handler: Handler,
    private val activity: AbsenceActivity,
    private val start: Date,
    private val end: Date
) : Runnable {

    override fun run() {
        val days: Double? = try {
            val company = JobApplication.currentUser?.userCompany
            company?.let { AbsenceUtils.fetchDayTaken(activity, it, start, end) }
        } catch (e: Exception) {
            e.printStackTrace()
            AnalyticsTracker.logException(e)
            null
        }
        handler.post {
            activity.binding.textInputLayoutDays.endIconMode = TextInputLayout.END_ICON_NONE
            activity.binding.editTextDays.setText(days?.toString())
        }
        (executor as? ExecutorService)?.shutdown()
    }
}
