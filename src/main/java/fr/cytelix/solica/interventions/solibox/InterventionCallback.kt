/*
 * Serves several callback roles from one class, chosen by the integer kind, with target cast to
 * the type that kind expects on every call. A mismatched kind and target pairing therefore fails
 * with ClassCastException only when the callback fires. As a refresh listener it refreshes one of
 * three list master fragments. As an ItemConsumer it prepends a notification or reports an updated
 * intervention id from a worker. As an activity result callback it handles a permission answer, a
 * navigation string, a picked intervention, an item id, or a folder for a database backup.
 */
package fr.cytelix.solica.interventions.solibox

import app.badge.AnalyticsTracker
import android.net.Uri
import android.provider.DocumentsContract
import androidx.activity.result.ActivityResultCallback
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.material.snackbar.BaseTransientBottomBar
import events.InterventionListener
import fr.cytelix.solica.R
import fr.cytelix.solica.controller.DrawerActivity
import fr.cytelix.solica.interventions.timeline.grouped.InterventionGroupedFragment
import fr.cytelix.solica.interventions.timeline.withdate.InterventionWithDateFragment
import fr.cytelix.solica.interventions.timeline.withoutdate.InterventionWithoutDateFragment
import fr.cytelix.solica.model.Notification
import fr.cytelix.solica.model.SoliboxIntervention
import fr.cytelix.solica.photos.FullscreenImageActivity
import fr.cytelix.solica.settings.SettingsFragment
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.workers.RefuseInterventionWorker
import fr.cytelix.solica.utils.workers.UpdateInterventionWorker
import fr.cytelix.utils.ItemConsumer
import app.notifications.FragmentObserver
import java.io.FileInputStream

class InterventionCallback(val kind: Int, val target: Any?) : ItemConsumer, ActivityResultCallback<Any?>, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Kinds 3 and 5 pick the grouped and dated masters, and any other kind falls through to the
     * undated one, so a kind meant for another role fails the cast here.
     */
    override fun onRefresh() {
        when (kind) {
            3 -> {
                val fragment1 = target as InterventionGroupedFragment.MasterFragment
                fragment1.refreshData2()
            }
            5 -> {
                val fragment2 = target as InterventionWithDateFragment.MasterFragment
                fragment2.syncData()
            }
            else -> {
                val fragment3 = target as InterventionWithoutDateFragment.MasterFragment
                fragment3.refreshInterventions()
            }
        }
    }

    /**
     * o is the observer being notified, while target carries the payload fixed at construction.
     */
    override fun accept(o: Any?) {
        when (kind) {
            7 -> {
                val notification = target as Notification
                val fragment = (o as FragmentObserver).fragment
                // Inserting at index 0 puts the newest notification first, and the whole list is
                // then redrawn.
                fragment.notifications.add(0, notification)
                fragment.showNotifications(fragment.notifications)
            }
            10 -> {
                // interventionId is forced non-null, so a worker without an id throws
                // NullPointerException here; kind 10 and every other kind differ only in the
                // worker type.
                val worker2 = target as RefuseInterventionWorker
                (o as InterventionListener).onInterventionUpdated(worker2.interventionId!!)
            }
            else -> {
                val worker1 = target as UpdateInterventionWorker
                (o as InterventionListener).onInterventionUpdated(worker1.interventionId!!)
            }
        }
    }

    override fun onActivityResult(o: Any?) {
        when (kind) {
            0 -> {
                val fragment1 = target as SoliboxInterventionDetailFragment
                // o is the Boolean grant result delivered by the permission launcher that the
                // detail fragment registers with kind 0.
                val result = o as Boolean
                // A false result means the call permission was refused. The snackbar's action
                // opens the app's settings, where the permission can be granted.
                if (!result) {
                    t0_2.x(fragment1.viewBinding.coordinatorLayout as CoordinatorLayout, R.string.cancel, R.string.relaunch) { Tools.openAppSettings(fragment1.requireContext()) }
                    // Clearing the stored number in both branches keeps a later grant from dialing
                    // a number chosen for an earlier request.
                    fragment1.pendingMessage = null
                } else {
                    // pendingMessage was set just before the permission request was launched, and
                    // when it is null nothing is dialed.
                    val phone = fragment1.pendingMessage
                    if (phone != null)
                        Tools.callNumber(fragment1.requireContext(), phone)
                    fragment1.pendingMessage = null
                }
            }
            1 -> {
                val fragment2 = target as SoliboxInterventionsFragment
                // A null string is ignored, so no navigation happens.
                val s = o as String?
                if (s != null) {
                    // The safe cast skips navigation when the fragment is detached or hosted by
                    // another activity.
                    val activity = fragment2.activity as? DrawerActivity
                    activity?.onItemSelected(s, null)
                }
            }
            2 -> {
                val fragment3 = target as SoliboxInterventionsFragment.MasterFragment
                val intervention = o as SoliboxIntervention?
                if (intervention != null) {
                    // The picked intervention is opened through the parent list fragment, and
                    // nothing happens if the parent is of another type.
                    val parentFragment = fragment3.parentFragment as? SoliboxInterventionsFragment
                    parentFragment?.showFragment(null, intervention)
                }
            }
            8 -> {
                val activity1 = target as FullscreenImageActivity
                // A null id leaves the selection unchanged, as does a missing adapter.
                val itemId = o as Long?
                if (itemId != null) {
                    val adapter = activity1.adapter
                    adapter?.selectByItemId(itemId)
                }
            }
            else -> {
                val fragment = target as SettingsFragment
                // o is the tree Uri of the chosen folder; null means no folder was picked, and
                // then no message is shown.
                val path = o as Uri?
                if (path != null) {
                    try {
                        val context = fragment.requireContext()
                        // The tree Uri is turned into the document Uri of its root so children can
                        // be looked up and created under it.
                        val mAppRoot = E0.b_2(context, DocumentsContract.buildDocumentUriUsingTree(path, DocumentsContract.getTreeDocumentId(path)))

                        // Remove a previous backup from the chosen folder
                        val solica = mAppRoot.a("solica.db")
                        if (solica != null && mAppRoot.b()) {
                            val existingFile = solica as E0.b_2
                            try {
                                DocumentsContract.deleteDocument(existingFile.a.contentResolver, existingFile.b)
                            } catch (ex: Exception) {
                                // ignored
                            }
                        }

                        // Create the SQLite file
                        var file: Uri? = null
                        try {
                            // If creation throws, file stays null and the forced unwrap below
                            // throws, which the outer catch reports as a failed backup.
                            file = DocumentsContract.createDocument(mAppRoot.a.contentResolver, mAppRoot.b, "application/x-sqlite3", "solica.db")
                        } catch (e: Exception) {
                            // ignored
                        }
                        val backupFile = if (file != null) E0.b_2(mAppRoot.a, file) else null

                        // The live database file is copied: the buffer is sized from available()
                        // and filled by one read call, then written out in one write.
                        val currentDB = JobApplication.instance.getDatabasePath("solica.db")
                        val contentResolver = fragment.requireContext().contentResolver
                        contentResolver.openOutputStream(backupFile!!.b).use { out ->
                        FileInputStream(currentDB).use { inputStream ->
                        val buff = ByteArray(inputStream.available())

                        inputStream.read(buff)
                        inputStream.close()
                        out!!.write(buff)

                        out.flush()
                        out.close()
                        }
                        }
                    } catch (ex: Exception) {
                        // Any exception from the lookup, creation or copy is printed, sent to
                        // analytics and reported with the failed-backup string, and the return
                        // skips the success message.
                        ex.printStackTrace()
                        AnalyticsTracker.logException(ex)
                        t0_2.t(fragment.binding.variant as CoordinatorLayout, R.string.failed_backup, BaseTransientBottomBar.LENGTH_SHORT)
                        return
                    }
                    // Reached only when the whole copy finished without throwing.
                    t0_2.t(fragment.binding.variant as CoordinatorLayout, R.string.backup_done, BaseTransientBottomBar.LENGTH_SHORT)
                }
            }
        }
    }
}
