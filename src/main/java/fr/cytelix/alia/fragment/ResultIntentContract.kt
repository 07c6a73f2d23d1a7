/*
 * Adapts three activity launches to one ActivityResultContract, and action chooses both the target
 * activity and how its result is read. Action 0 opens time-tracking submission and reads a
 * LocalDate from the "date" extra, while action 1 opens order selection and reads an
 * InterventionSummary from "order". Any other action opens a task and only reports whether it
 * ended with RESULT_OK. The held context object supplies the fragment or activity whose data goes
 * into the intent.
 */
package fr.cytelix.alia.fragment

import android.app.Activity
import android.content.Intent

import android.content.Context

import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import androidx.activity.result.contract.ActivityResultContract

import fr.cytelix.alia.activity.SubmitTimeTrackingActivity
import fr.cytelix.solica.interventions.SelectOrderActivity
import fr.cytelix.solica.interventions.aled.TaskActivity
import fr.cytelix.solica.interventions.aled.TicketsActivity
import fr.cytelix.solica.model.InterventionSummary

import java.time.LocalDate

class ResultIntentContract(val action : Int, val context : Any?) : ActivityResultContract<Any?, Any?>()
{
    override fun createIntent(context: Context, input: Any?): Intent {
        when(action) {
            0 -> {
                val extra = input as Long
                // Action 0 builds the intent from the fragment's own context rather than the one
                // passed in.
                return Intent((this.context as WeekTimeTrackingFragment).requireContext(), SubmitTimeTrackingActivity::class.java).apply {
                    putExtra("timeTrackingId", extra)
                }
            }
            1 -> return Intent(context, SelectOrderActivity::class.java)
            else -> {
                val extra = input as Long?
                val f = this.context as TicketsActivity
                return Intent(context, TaskActivity::class.java).apply {
                    // Without a task id, only the intervention and order ids are sent.
                    if(extra != null) {
                        val id = extra
                        putExtra("taskId", id)
                    }
                    putExtra("interventionId", f.interventionId)
                    putExtra("orderId", f.orderId)
                }
            }
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Any? {
        when(action) {
            0 -> {
                // A cancelled or empty result yields null, so callers must handle null.
                if(resultCode != Activity.RESULT_OK || intent == null)
                    return null
                return q0_2.p(intent, "date", LocalDate::class.java) as LocalDate?
            }
            1 -> {
                // A missing "order" extra is treated like a cancel.
                if(resultCode != Activity.RESULT_OK || intent == null || !intent.hasExtra("order"))
                    return null
                return q0_2.k(intent, "order", InterventionSummary::class.java) as InterventionSummary?
            }
            else -> return resultCode == Activity.RESULT_OK
        }
    }
}
