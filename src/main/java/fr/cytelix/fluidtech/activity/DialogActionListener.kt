package fr.cytelix.fluidtech.activity

import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.badge.AnalyticsTracker
import fluid.dao.FluidBritedexDao
import fr.cytelix.fluidtech.R
import fr.cytelix.fluidtech.model.FluidBritedex
import fr.cytelix.fluidtech.model.FluidType
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.helpers.ProgressDialogBuilder
import java.util.concurrent.Executors

/**
 * Handles a dialog's positive button. The action decides what payload and owner must be: 0 uploads
 * one britedex, 1 emails the current britedex, 2 uploads a batch, and anything else applies a fluid-type
 * choice. A mismatched pair throws ClassCastException.
 */
class DialogActionListener : DialogInterface.OnClickListener {
    val action : Int
    val payload : Any
    val owner : Any

    constructor(dialogAction : Int, payload : Any, owner : Any) {
        this.action = dialogAction
        this.payload = payload
        this.owner = owner
    }

    /**
     * Shortcut for action 1, where the payload is the list of recipient emails.
     */
    constructor(owner : BritedexDetailActivity, emails: List<String>): this(1, emails, owner)

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when(this.action){
            0 -> {
                val britedex = this.payload as FluidBritedex
                val britedexDetailActivity = this.owner as BritedexDetailActivity

                // The status is saved before queuing, so the britedex is marked Uploading even when
                // rowId is null and nothing gets queued.
                britedex.status = FluidBritedex.FluidBritedexStatus.Uploading
                FluidBritedexDao.instance.saveRecord(britedex)
                var rowId = britedex.britedexRowId
                if(rowId != null){
                    rowId = rowId.toLong()
                    // currentUser is asserted non-null here, so this throws when no user is set.
                    JobApplication.instance.appManager.enqueueUploadBritedex(JobApplication.currentUser!!.company, rowId)
                }
                britedexDetailActivity.recreate()
            }
            1 -> {
                val emails = this.payload as List<String>
                val activity = this.owner as BritedexDetailActivity
                val userCompany = JobApplication.currentUser?.company
                val britedex = activity.britedex
                val apiBritedexId = britedex?.britedexId

                // Without a company or a server-side britedex id, nothing is sent and no message is
                // shown.
                if(userCompany != null && apiBritedexId != null){

                    // Each click gets its own single-thread executor, so the blocking email call
                    // runs off the main thread.
                    val executorService = Executors.newSingleThreadExecutor()
                    val handler = Handler(Looper.getMainLooper())

                    val dialogBuilder = ProgressDialogBuilder(activity)
                    dialogBuilder.setMessage(R.string.email_progress_message)
                    dialogBuilder.showProgress = true
                    val progressDialog = dialogBuilder.build()


                    executorService.execute(SendBritedexEmailTask(activity, userCompany, handler, apiBritedexId, emails, progressDialog))
                    executorService.shutdown()
                }
            }
            2 -> {
                val validCerfas = this.payload as List<FluidBritedex>
                val cerfasActivity = this.owner as BritedexSignsActivity

                validCerfas.forEach {
                    it.status = FluidBritedex.FluidBritedexStatus.Uploading
                    FluidBritedexDao.instance.saveRecord(it)
                    var rowId = it.britedexRowId
                    if(rowId != null){
                        rowId = rowId.toLong()
                        JobApplication.instance.appManager.enqueueUploadBritedex(JobApplication.currentUser!!.company, rowId)
                    }
                    // The event is logged once per britedex, including cerfas with no row id.
                    AnalyticsTracker.getInstance().logEvent("fluidtechCreateBritedex", null)
                }

                cerfasActivity.finish()
            }
            else -> {
                // In this branch owner holds the fluid type array and payload holds the activity,
                // the reverse of the other branches.
                val dialog = dialog as AlertDialog
                val allFluidTypes = this.owner as Array<FluidType>
                val detectorActivity = this.payload as DetectorActivity

                val selectedItems = dialog.listView.checkedItemPositions
                val selectedTypes = mutableListOf<FluidType>()

                // Checked positions map to allFluidTypes by index, so the list must follow the
                // array order. Positions never checked read as false.
                allFluidTypes.forEachIndexed{ i, type ->
                    if(selectedItems[i]) selectedTypes.add(type)
                }

                detectorActivity.selectedFluidTypes = selectedTypes.toTypedArray()
                detectorActivity.refreshSelectedFluidTypes()
            }
        }
    }

}
