/*
 * Receives the results of the detail fragment's activity result launchers and acts on the
 * fragment. Kinds 0, 3 and 4 re-enable the button that started the request and reload or refresh
 * the view when the result is true. Kind 1 collects the intervention's files and copies them into
 * the picked folder. Kind 2 calls the pending phone number or offers a retry. Any other kind shows
 * a server message, or starts a new activity and finishes the current one.
 */
package fr.cytelix.solica.controller.intervention.timeline

import fr.cytelix.solica.controller.intervention.timeline.TimelineActionConsumer
import app.badge.AnalyticsTracker
import android.net.Uri
import android.provider.DocumentsContract
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import app.dao.DatabaseQueries
import events.AppEventHub
import fr.cytelix.solica.R
import fr.cytelix.solica.utils.Tools
import kotlinx.coroutines.launch
import app.compat.ErrorLogger

class InterventionResultCallback(
    val fragment: InterventionDetailFragment,
    /** 0, 3 and 4 handle a Boolean result, 1 exports files into the picked folder,
     *  2 handles the call permission, otherwise a message String. */
    val kind: Int,
) : ActivityResultCallback<Any?> {

    /**
     * The result is cast according to kind, so a result of another type throws here.
     */
    override fun onActivityResult(result: Any?) {
        when (kind) {
            0 -> {
                val wasAdded = result as Boolean
                with(fragment.binding) {
                    // The button is re-enabled whatever the outcome; the reload happens only when
                    // the result is true.
                    this.floatingActionButtonPause.isEnabled = true
                }
                if (wasAdded) {
                    fragment.reloadIntervention()
                }
            }
            1 -> {
                val treeUri = result as Uri?
                if (treeUri != null) {
                    try {
                        // Turns the picked tree URI into the document URI of its root, which
                        // becomes the parent of every created file.
                        val outUri = DocumentsContract.buildDocumentUriUsingTree(
                            treeUri,
                            DocumentsContract.getTreeDocumentId(treeUri),
                        )
                        val outFolder = E0.b_2(fragment.requireContext(), outUri)
                        // Files are gathered in this order: photos, videos (a null list counts as
                        // empty), audios, step files and drawings. The queries run here, before
                        // the copy coroutine starts.
                        val filesToExport = ArrayList<Any>()
                        filesToExport.addAll(
                            DatabaseQueries.findPhotosByIntervention(fragment.interventionId, true)
                        )
                        filesToExport.addAll(
                            DatabaseQueries.findVideosByIntervention(fragment.interventionId) ?: emptyList()
                        )
                        filesToExport.addAll(
                            DatabaseQueries.findAudiosByIntervention(fragment.interventionId)
                        )
                        filesToExport.addAll(
                            DatabaseQueries.findStepFilesByIntervention(fragment.interventionId)
                        )
                        filesToExport.addAll(
                            DatabaseQueries.findDrawingsByIntervention(fragment.interventionId)
                        )
                        // The copy runs in the fragment's lifecycle scope; errors thrown inside
                        // the coroutine do not reach the surrounding catch.
                        fragment.lifecycleScope.launch {
                            InterventionDetailHelper.copyFiles(
                                fragment.requireContext(),
                                filesToExport,
                                outFolder,
                                fragment.binding.coordinatorLayout,
                            )
                        }
                    } catch (e: Exception) {
                        // Only failures while building the URIs or querying the files reach this
                        // catch.
                        ErrorLogger.log(AnalyticsTracker, e)
                        with(fragment.binding) {
                            t0_2.t(this.coordinatorLayout, R.string.error_while_copying, 0)
                        }
                    }
                }
            }
            2 -> {
                val granted = result as Boolean
                if (!granted) {
                    with(fragment.binding) {
                        t0_2.x(
                            this.coordinatorLayout,
                            R.string.permission_internet_deny,
                            R.string.retry,
                            DetailClickListener(
                                fragment,
                                9,
                            ),
                        )
                    }
                    // The pending number is cleared in both branches, so a later grant cannot call
                    // a stale number.
                    fragment.pendingPhoneNumber = null
                } else {
                    // A call is made only if a number was stored before the permission request.
                    fragment.pendingPhoneNumber?.let {
                        Tools.callNumber(fragment.requireContext(), it)
                    }
                    fragment.pendingPhoneNumber = null
                }
            }
            3 -> {
                val ok = result as Boolean
                with(fragment.binding) {
                    this.floatingActionButtonPlan.isEnabled = true
                }
                if (ok) {
                    // On success the event is posted first, then the status controller, the reload
                    // and the title refresh run.
                    AppEventHub.get().bus.post(TimelineActionConsumer(2))
                    fragment.statusController?.i()
                    fragment.reloadIntervention()
                    val refresh = fragment.timelineView
                    if (refresh != null) {
                        // interventionId must be set here; the !! throws when it is null.
                        refresh.showTitle(fragment.interventionId!!)
                    }
                }
            }
            4 -> {
                val ok = result as Boolean
                with(fragment.binding) {
                    this.floatingActionButtonRefused.isEnabled = true
                }
                if (ok) {
                    val steps = fragment.timelineView
                    if (steps != null) {
                        // The timeline is refreshed and then its title; both steps are skipped
                        // when fragment.timelineView is null.
                        steps.refresh()
                    }
                    val refresh = fragment.timelineView
                    if (refresh != null) {
                        refresh.showTitle(fragment.interventionId!!)
                    }
                }
            }
            else -> {
                // A non-empty message is shown on the coordinator layout. A null or empty one
                // starts the intent from N5_2.k and finishes the host activity.
                val serverMessage = result as String?
                if (serverMessage != null && serverMessage.isNotEmpty()) {
                    with(fragment.binding) {
                        t0_2.u(this.coordinatorLayout, serverMessage, 0)
                    }
                } else {
                    fragment.startActivity(N5_2.k(fragment.requireContext()))
                    fragment.activity?.finish()
                }
            }
        }
    }
}
