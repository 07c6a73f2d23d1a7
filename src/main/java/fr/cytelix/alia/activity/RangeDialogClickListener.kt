/*
 * Dialog click handler whose mode decides what the target is. Mode 0 only completes a
 * CompletionCallback. Any other mode treats the target as a TimeTrackingRangeActivity: it deletes
 * that activity's range, flags the owning time tracking DIRTY, and closes the activity with
 * RESULT_OK and the tracking date.
 */
package fr.cytelix.alia.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import fr.cytelix.solica.utils.views.CompletionCallback
import fr.cytelix.alia.model.AliaTimeTracking
import fr.cytelix.alia.model.dao.TimeTrackingDao
import fr.cytelix.alia.model.dao.TimeTrackingRangeDao

class RangeDialogClickListener(private val mode: Int, private val target: Any) : DialogInterface.OnClickListener {
    override fun onClick(d0: DialogInterface?, i0: Int) {
        when (mode) {
            0 -> {
                target as CompletionCallback
                target.complete()
            }
            else -> {
                target as TimeTrackingRangeActivity
                var rangeId = target.rangeId

                // A missing id or record skips only the steps that depend on it; the result is set
                // and the activity finishes in every case.
                if (rangeId != null) {
                    val range = TimeTrackingRangeDao.loadRecord(rangeId.toLong())
                    if (range != null) {
                        TimeTrackingRangeDao.deleteRecord(range)

                        val trackingId = target.trackingId
                        if (trackingId != null) {

                            val tracking = TimeTrackingDao.loadRecord(trackingId.toLong())
                            if (tracking != null) {

                                tracking.status = AliaTimeTracking.Status.DIRTY

                                if (!TimeTrackingDao.isSynced(tracking)) {
                                    TimeTrackingDao.saveRecord(tracking)
                                }

                            }

                        }

                    }

                }

                // The "date" extra carries timeTrackingDate back to whoever started this activity
                // for a result.
                val data = Intent()
                val timeTrackingDate = target.timeTrackingDate
                data.putExtra("date", timeTrackingDate)

                target.setResult(Activity.RESULT_OK, data)

                target.finish()

            }

        }
    }
}
