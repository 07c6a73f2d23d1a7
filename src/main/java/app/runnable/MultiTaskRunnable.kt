/*
 * Runs one of two background lookups and returns the outcome to the main thread through a Handler.
 * Case 1 computes the absence days the current user took between two dates, shuts down the
 * executor that ran it and posts a TaskRunnable with selector 9 carrying the result. Every other
 * index resolves a scanned code to a fluid container, then updates the container picker of a
 * ManipulationFormActivity or shows a Snackbar. Arguments arrive untyped in five fields and each
 * branch casts them in its own order.
 */
package app.runnable

import android.content.Context
import android.os.Handler
import app.badge.AnalyticsTracker
import app.dispatch.TaskRunnable
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.material.snackbar.Snackbar
import fr.cytelix.alia.activity.AbsenceActivity
import fr.cytelix.alia.model.AbsenceUtils
import fr.cytelix.fluidtech.R
import fr.cytelix.fluidtech.activity.ManipulationFormActivity
import fr.cytelix.fluidtech.model.FluidContainerLookup
import fr.cytelix.solica.utils.helpers.ProgressDialogHelper
import fr.cytelix.solica.utils.jobs.JobApplication
import java.util.Date
import java.util.concurrent.ExecutorService

/**
 * Runs one of several deferred tasks, selected by [caseIndex]. Case 0 was CameraX VideoCapture's
 * surface-request runnable, merged in from the library and built by no app code.
 */
class MultiTaskRunnable(val first: Any, val second: Any, val third: Any, val fourth: Any, val fifth: Any, val caseIndex: Int) : Runnable {
    override fun run() {
        when(caseIndex) {
            1 -> {
                val currentExecutor = first as ExecutorService
                val mainHandler      = second as Handler
                val context          = third as AbsenceActivity
                val start            = fourth as Date
                val end              = fifth as Date
                // The value stays null when there is no current user or the fetch throws, and that
                // null is still posted.
                var daysTaken : Double? = null
                try {
                    daysTaken = JobApplication.currentUser?.let {
                        AbsenceUtils.fetchDayTaken(context, it.userCompany, start, end)
                    }
                }catch (exception: Exception){
                    AnalyticsTracker.getInstance()
                    AnalyticsTracker.logException(exception)
                    exception.printStackTrace()
                }finally {
                    // The executor is shut down whether or not the fetch succeeded, so it serves
                    // only this one task. shutdown still lets this running task finish.
                    currentExecutor.shutdown()
                }

                mainHandler.post(TaskRunnable(9, context, daysTaken))
            }
            else -> {
                // All indexes other than 1 land here, with first through fifth read as context,
                // scanned code, main handler, progress dialog and activity.
                val context = first as Context
                val code    = second as String
                val mainHandler = third as Handler
                val progressDialog = fourth as ProgressDialogHelper
                val activity = fifth as ManipulationFormActivity

                try {
                    // Cherche le contenant associé au QR code scanné
                    val container = FluidContainerLookup.findContainer(context, JobApplication.currentUser!!, code)
                    mainHandler.post {
                    // Both the success post and the failure post dismiss the dialog first, so it
                    // closes whatever the result.
                    progressDialog.dismiss()
                    if (container?.id != null) {
                        // A container with an id that the adapter cannot index gets the
                        // invalid-position warning; a null container or null id gets the
                        // unknown-code warning.
                        val position = activity.adapter.indexOfContainer(container.id!!)
                        if (position != null) {
                            // Sélection automatique dans la liste déroulante
                            activity.selectedContainerPosition = position
                            // Passing false as the second argument of setText fills the field
                            // without running the adapter's filtering, and a null name is shown as
                            // an empty string.
                            activity.binding.autoCompleteTextViewContainer.setText(
                                activity.adapter.containers[position].name ?: "",
                                false
                            )
                        } else {
                            // Contenant introuvable dans la liste déroulante
                            t0_2.v(
                                activity.binding.appBar,
                                activity.getString(R.string.wrn_invalid_position_container),
                                Snackbar.LENGTH_SHORT
                            )
                        }
                    } else {
                        // QRCode inconnu du système
                        t0_2.t(activity.binding.appBar, R.string.wrn_unknown_qrcode, Snackbar.LENGTH_SHORT)
                    }
                    }
                } catch (e: Exception) {
                    // Erreur de réseau ou autre exception
                    e.printStackTrace()
                    // Any exception thrown during the lookup ends here, and the user sees the
                    // connection error message.
                    mainHandler.post {
                    progressDialog.dismiss()
                    t0_2.v(
                        activity.binding.appBar,
                        activity.getString(R.string.err_connection),
                        Snackbar.LENGTH_SHORT
                    )
                    }
                }
            }
        }
    }
}
