/*
 * Writes a task's completed flag. It marks the task uploading, saves it through AledTaskDao,
 * queues an upload restricted to the completed field for the activity's intervention and order,
 * and logs the new value to analytics. The caller's task object is changed in place, so callers
 * can reuse it when redrawing.
 */
package fr.cytelix.solica.interventions.aled

import app.badge.AnalyticsTracker
import android.os.Bundle
import fr.cytelix.solica.model.AledTask
import fr.cytelix.solica.model.dao.AledTaskDao
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.worker.UploadAledTaskWorker
import fr.cytelix.utils.UploadState
import account.Company
import java.util.EnumSet

class TaskCompleter(val activity: TicketsActivity) : AledTaskListener {

    fun setTaskCompleted(task: AledTask, completed: Boolean, company: Company) {
        task.completed = completed
        task.uploadState = UploadState.UPLOADING
        AledTaskDao.save(task)
        JobApplication.instance.appManager.enqueueUploadAledTask(company, task, EnumSet.of(UploadAledTaskWorker.Field.COMPLETED), activity.interventionId, activity.orderId)
        val bundle = Bundle()
        bundle.putBoolean("isCompleted", completed)
        AnalyticsTracker.getInstance().logEvent("aledUpdateTask", bundle)
    }
}
