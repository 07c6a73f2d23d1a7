/*
 * Runs an intervention as a step-by-step wizard on top of BaseStepsActivity. onCreate reads the
 * intervention id from the intent, loads its Type, and fixes stepTypeCount only when the type has
 * no "Logic" step, all before super.onCreate. After that, createStepFragment resolves each order's
 * step type from stored ResultSteps, falling back to the type's first step or to the step after
 * the previous result, and it records a ResultStep for each newly reached order. The Next/Finish
 * hooks and the options menu read the same stored data, and the companion object holds the finish
 * flow that other screens call.
 */
package fr.cytelix.solica.interventions.process

import android.content.Intent
import android.content.res.Configuration
import android.database.DatabaseUtils
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.json.ApiDataHelper
import app.intervention.InterventionAttachments
import callbacks.CallbackListener
import app.data.ParcelReaderUtils
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.gms.internal.mlkit_vision_barcode.y0_2
import app.intents.ActivityContract
import app.dao.DatabaseQueries
import androidx.appcompat.app.AlertDialog
import events.EventBus
import fr.cytelix.alia.activity.ActionClickListener
import fr.cytelix.alia.activity.ClickActionHandler
import fr.cytelix.basemodule.controller.AttachmentsActivity
import fr.cytelix.basemodule.controller.BaseStepsActivity
import fr.cytelix.basemodule.controller.DialogClickListener
import fr.cytelix.basemodule.controller.StepsActivity.NextButton
import fr.cytelix.basemodule.controller.WizardStepController
import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.fluidtech.activity.InterventionCerfasActivity
import fr.cytelix.fluidtech.model.FluidBritedex
import fr.cytelix.fluidtech.model.FluidBritedexValidator
import fr.cytelix.loka.controller.EquipmentsActivity
import fr.cytelix.solica.R
import fr.cytelix.solica.controller.intervention.specialRequest.SpecialRequestsActivity
import fr.cytelix.solica.controller.intervention.timeline.InterventionIdNotifier
import fr.cytelix.solica.controller.intervention.timeline.InterventionTimelineRunnable
import fr.cytelix.solica.controller.stock.StockSearchActivity
import fr.cytelix.solica.interventions.EndDemoActivity
import fr.cytelix.solica.interventions.aled.TicketsActivity
import fr.cytelix.solica.model.AledTicket
import fr.cytelix.solica.model.Attachment
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.Intervention.Status
import fr.cytelix.solica.model.InterventionHelper
import fr.cytelix.solica.model.ResultStep
import fr.cytelix.solica.model.StepType
import fr.cytelix.solica.model.Type
import fr.cytelix.solica.model.dao.AledTaskDao
import fr.cytelix.solica.model.dao.AledTicketDao
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.model.dao.TypeDao
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.helpers.UserPermissions
import fr.cytelix.solica.utils.jobs.JobApplication
import R.MultiCallback
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.intervention.form.ResultClickListener
import app.compat.ErrorLogger
import intervention.step.FormErrorStepFragment
import app.badge.AnalyticsTracker

/**
 * Intervention steps controller.
 */
class InterventionActivity : BaseStepsActivity() {
    /**
     * Assigned in onCreate before super.onCreate and read by createStepFragment; reading it before
     * onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var type: Type

    /**
     * Null when the type has "Logic" steps, so the step count is not known in advance; otherwise
     * it holds the number of STEP_TYPE rows for the type and revision, or 0 if that count failed.
     */
    private var stepTypeCount: Int? = null

    // dialog
    @JvmField
    var dialog: AlertDialog? = null

    /**
     * Set once in onCreate from the "interventionId" intent extra; the private setter keeps other
     * classes from changing it.
     */
    var interventionId: String? = null
        private set

    /**
     * Registered as a field initializer so it exists before the activity is started, which
     * registerForActivityResult requires; it is launched with interventionId from the
     * endWithInterruption menu item.
     */
    private val launcher: ActivityResultLauncher<Any?> = registerForActivityResult(
        ActivityContract(23),
        CallbackListener(23, this),
    )

    override fun getStepTypeCount(): Int? = stepTypeCount

    /**
     * Resumes the wizard at the last stored step order; the !! throws if the intent carried no
     * intervention id.
     */
    override fun getStartStep(): Int = DatabaseQueries.getLastStepOrder(interventionId!!)

    /**
     * Resolves the step type for an order from persisted data and returns either a step fragment
     * built by N5_2.c or a FormErrorStepFragment. For example, with order 3, no stored result at 3
     * and a result at 2, the next step is computed from result 2 and a ResultStep is created for
     * order 3; with no result at 2 either, the error fragment is returned.
     */
    override fun createStepFragment(order: Int): Fragment {
        val type = this.type
        var stepType: StepType? = null
        // Order 0 always maps to the type's firstStep, keyed by revision and type id.
        if (order == 0) {
            stepType = DatabaseQueries.findStepType(
                StepType.buildStepKey(
                    type.revision,
                    type.typeId,
                    type.firstStep,
                ),
            )
            if (stepType != null) {
                // createIfAbsent makes sure order 0 has a ResultStep, so the later orders can
                // chain from it.
                ResultStep.createIfAbsent(stepType, interventionId, order)
            }
        } else {
            // An order already reached keeps the step it was given before, even if the branching
            // would now pick another.
            val current = DatabaseQueries.findResultStep(interventionId, order)
            if (current != null) {
                stepType = DatabaseQueries.findStepType(
                    StepType.buildStepKey(
                        type.revision,
                        type.typeId,
                        current.stepId,
                    ),
                )
            } else {
                val last = DatabaseQueries.findResultStep(interventionId, order - 1)
                if (last != null) {
                    try {
                        stepType = StepType.getNextStep(last)
                    } catch (e: Exception) {
                        // A failure while computing the next step is logged and leaves stepType
                        // null, which leads to the error fragment below.
                        ErrorLogger.logException(AnalyticsTracker, e)
                    }
                    if (stepType != null) {
                        ResultStep.createIfAbsent(stepType, interventionId, order)
                    }
                }
            }
        }
        if (stepType != null) {
            return N5_2.c(
                stepType,
                order,
                interventionId,
                false,
            )
        }
        // Used when no step type could be found, so the wizard still gets a fragment for this
        // order.
        val errorFragment = FormErrorStepFragment()
        N5_2.b(
            errorFragment,
            null,
            order,
            interventionId,
            false,
        )
        return errorFragment
    }

    /**
     * The cast throws ClassCastException for any fragment that is not a StepFragment.
     */
    override fun bindStep(fragment: Fragment, step: WizardStepController) {
        (fragment as StepFragment).setResult(step)
    }

    /**
     * With a fixed step count, the choice is delegated to ApiDataHelper. Otherwise a stored result
     * at order+1 gives Next, and a missing next step after this order's result gives Finish. A
     * missing result at this order, or any exception, is logged and falls back to Next.
     */
    override fun getFinalButton(order: Int, fragment: Fragment): NextButton {
        if (stepTypeCount != null) {
            return ApiDataHelper.getNextButton(order, this)
        }
        val currentResultStep = DatabaseQueries.findResultStep(interventionId, order + 1)
        if (currentResultStep != null) {
            return NextButton.Next
        }
        try {
            val lastResultStep = DatabaseQueries.findResultStep(interventionId, order)
            if (lastResultStep == null) {
                throw NullPointerException(
                    "ResultStep is null at position " + order + " intervention " + interventionId,
                )
            }
            val nextStep = StepType.getNextStep(lastResultStep)
            if (nextStep == null) {
                return NextButton.Finish
            }
        } catch (e: Exception) {
            ErrorLogger.logException(AnalyticsTracker, e)
        }
        return NextButton.Next
    }

    /**
     * With a fixed count this delegates to getFinalButton, which takes the fixed-count path there.
     * Otherwise it works like getFinalButton but decides Finish from an empty `next` on the step
     * type instead of calling getNextStep.
     */
    override fun getNextButton(order: Int, fragment: Fragment): NextButton {
        if (stepTypeCount != null) {
            return getFinalButton(order, fragment)
        }
        val currentResultStep = DatabaseQueries.findResultStep(interventionId, order + 1)
        if (currentResultStep != null) {
            return NextButton.Next
        }
        try {
            val lastResultStep = DatabaseQueries.findResultStep(interventionId, order)
            if (lastResultStep == null) {
                throw NullPointerException(
                    "ResultStep is null at position " + order + " intervention " + interventionId,
                )
            }
            val result = DatabaseQueries.findStepTypeForResultStep(lastResultStep)
            // A null step type makes the !! throw; the catch below logs it, and the method then
            // returns Next.
            if (TextUtils.isEmpty(result!!.next)) {
                return NextButton.Finish
            }
        } catch (e: Exception) {
            ErrorLogger.logException(AnalyticsTracker, e)
        }
        return NextButton.Next
    }

    /**
     * Refresh follows the mode change so the step redraws with the new editable state.
     */
    override fun enableStep(fragment: Fragment) {
        val stepFragment = fragment as StepFragment
        stepFragment.setEditable(true)
        stepFragment.refresh()
    }

    override fun disableStep(fragment: Fragment) {
        val stepFragment = fragment as StepFragment
        stepFragment.setEditable(false)
        stepFragment.refresh()
    }

    /**
     * The guard stops a second quit dialog from stacking on an open one. The shown dialog is kept
     * in `dialog` so onStop can dismiss it.
     */
    override fun showBackDialog() {
        if (dialog != null && dialog!!.isShowing) return
        val builder = MaterialAlertDialogBuilder(this, 0)
        builder.setTitle(R.string.quit_intervention)
        builder.setMessage(R.string.quit_intervention_details)
        builder.setPositiveButton(
            R.string.yes,
            DialogClickListener(12, this),
        )
        builder.setNegativeButton(R.string.cancel, null)
        builder.setOnDismissListener(InterventionDismissListener(this, 1))
        dialog = builder.show()
    }

    /**
     * invalidateOptionsMenu triggers onCreateOptionsMenu again, so items such as editData follow
     * the newly shown step's isEditable.
     */
    override fun onStepChanged(order: Int, fragment: Fragment) {
        val title = (fragment as StepFragment).title
        supportActionBar!!.setTitle(title)
        invalidateOptionsMenu()
    }

    /**
     * Null when there is no current fragment or when it is not a StepFragment, such as during
     * setup.
     */
    val currentStepFragment: StepFragment?
        get() {
            val currentFragment = getCurrentFragment()
            return if (currentFragment is StepFragment) {
                currentFragment
            } else null
        }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The current step gets a chance to consume back only when Z3_2.e returns true for the
        // BackOnIntervention preference. Otherwise, or when the step does not consume it, the
        // activity finishes without showing the quit dialog.
        if (Z3_2.e(
                this,
                BaseTools.Pref.BackOnIntervention,
            )
        ) {
            val fragment = currentStepFragment
            if (fragment != null && fragment.handleBackPressed()) return
        }
        finish()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The keyboard is hidden before the base class handles the configuration change.
        Tools.hideKeyboard(this)
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Everything the step hooks read (interventionId, type, stepTypeCount) is set before
     * super.onCreate is called. Type.forIntervention(...)!! throws when no type matches, and
     * intervention!! throws when the id finds no intervention.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        AnalyticsTracker.getInstance()
        AnalyticsTracker.logMessage("InterventionActivity-onCreate: onCreate")
        interventionId = intent.getStringExtra("interventionId")
        val intervention = InterventionDao.findInterventionByIdIntervention(interventionId)
        type = Type.forIntervention(intervention)!!
        // Without any "Logic" step, the number of steps of the type is fixed
        if (DatabaseUtils.queryNumEntries(
                JobApplication.instance.database.readableDatabase, "STEP_TYPE",
                "type_id = ? and type = ?", arrayOf(intervention!!.typeId, "Logic"),
            ) <= 0
        ) {
            try {
                // For example, a type with 5 step types in its current revision and no Logic step
                // gives stepTypeCount = 5. The Logic check covers every revision, but this count
                // filters by revision.
                stepTypeCount = DatabaseUtils.queryNumEntries(
                    JobApplication.instance.database.readableDatabase, "STEP_TYPE",
                    "type_id = ? AND type_revision = ?",
                    arrayOf(intervention.typeId, intervention.typeRevision.toString()),
                ).toInt()
            } catch (e: Exception) {
                // Zero is still non-null, so the button hooks keep taking the fixed-count path
                // after a failed count.
                stepTypeCount = 0
            }
        }
        super.onCreate(savedInstanceState)
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // Until a StepFragment is current, the menu stays empty; each call rebuilds every item's
        // visibility from the database.
        val fragment = currentStepFragment ?: return true
        val intervention = InterventionDao.findInterventionByIdIntervention(interventionId)
        y0_2.a(menuInflater, this, R.menu.intervention_details, menu)
        menu.findItem(R.id.editData).setVisible(fragment.isEditable)
        // The type is looked up only when both its id and revision are known. A null type hides
        // the interruption, Britedex and special request items.
        val interventionType = if (intervention != null && intervention.typeId != null && intervention.typeRevision != null) {
            TypeDao.instance.findByTypeIdAndRevision(intervention.typeId!!, intervention.typeRevision!!)
        } else null
        // Ending with an interruption is offered only when the type defines at least one
        // interruption reason.
        val interruptionReasons = interventionType?.getInterruptionReasons()
        menu.findItem(R.id.endWithInterruption).setVisible(
            interruptionReasons != null && interruptionReasons.size > 0,
        )
        // The attachments item appears only when the intervention has at least one attachment id.
        menu.findItem(R.id.openAttachments)
            .setVisible(!Attachment.getAttachmentIds(intervention).isEmpty())
        // The stock item needs at least one warehouse in the current user's company; the
        // currentUser!! throws when no user is signed in.
        menu.findItem(R.id.openStock).setVisible(DatabaseQueries.countWarehouses(JobApplication.currentUser!!.companyId) > 0)
        menu.findItem(R.id.openBritedex).setVisible(interventionType != null && interventionType.hasFlag("fluid"))

        // Handle loka item
        val loka = menu.findItem(R.id.openLoka)
        // The equipment item needs both the LOKA module and at least one equipment id. Any
        // failure, including a null intervention hitting !!, is logged and hides the item.
        if (UserPermissions.hasAppModule(DatabaseQueries.findUserForCurrentUser(JobApplication.currentUser), AppModule.LOKA)) {
            val hasEquipments = try {
                InterventionHelper.getEquipmentIds(intervention!!).isNotEmpty()
            } catch (e: Exception) {
                ErrorLogger.logException(AnalyticsTracker, e)
                false
            }
            loka.setVisible(hasEquipments)
        } else loka.setVisible(false)
        menu.findItem(R.id.openSpecialRequests)
            .setVisible(interventionType != null && interventionType.hasFlag("specialRequest"))

        // Handle aled tickets item
        val item = menu.findItem(R.id.openAledTickets)
        // Tickets are offered only for an intervention that exists, is not on call and is not
        // finished.
        item.setVisible(
            intervention != null && !intervention.isOnCall && !InterventionHelper.isFinished(
                intervention,
            ),
        )

        // Handle interventions timeline items
        binding.toolbar.post(
            InterventionTimelineRunnable(
                10,
                this,
            ),
        )
        return true
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.editData -> {
                // Asks for confirmation before edit mode; the positive button is handled by
                // ClickActionHandler with action 20.
                val dialogBuilder = MaterialAlertDialogBuilder(
                    this,
                    R.style.AlertDialog_AppCompat_EditData,
                )
                dialogBuilder.setTitle(R.string.edit_data_title)
                dialogBuilder.setMessage(R.string.edit_data_summary)
                dialogBuilder.setPositiveButton(
                    R.string.yes,
                    ClickActionHandler(
                        20,
                        this,
                        this,
                    ),
                )
                dialogBuilder.setNegativeButton(R.string.cancel, null)
                dialogBuilder.setOnDismissListener(InterventionDismissListener(this, 0))
                dialog = dialogBuilder.show()
                return true
            }
            R.id.openAttachments -> {
                val c = Intent(this, AttachmentsActivity::class.java)
                // The attachments listener is built from the same intent extra that set
                // interventionId.
                c.putExtra("listener", InterventionAttachments(intent.getStringExtra("interventionId")))
                c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(c)
                return true
            }
            R.id.openBritedex -> {
                val user = DatabaseQueries.findUserForCurrentUser(JobApplication.currentUser)
                // Without the FLUIDTECH module, t0_2.t is called on the content layout with the
                // no_module string instead of opening the cerfas screen.
                if (UserPermissions.hasAppModule(user, AppModule.FLUIDTECH)) {
                    val c1 = Intent(this, InterventionCerfasActivity::class.java)
                    c1.putExtra("interventionId", intent.getStringExtra("interventionId"))
                    startActivity(c1)
                } else {
                    t0_2.t(binding.contentLayout, R.string.no_module, -1)
                }
                return true
            }
            R.id.openLoka -> {
                // If the intervention no longer exists, the click is consumed and nothing opens.
                val intervention = InterventionDao.findInterventionByIdIntervention(interventionId) ?: return true
                val c2 = Intent(this, EquipmentsActivity::class.java)
                c2.putExtra("interventionId", interventionId)
                c2.putExtra("equipmentIds", InterventionHelper.getEquipmentIds(intervention))
                startActivity(c2)
                return true
            }
            R.id.endWithInterruption -> {
                // The result comes back through CallbackListener with the same code 23 that was
                // used at registration.
                launcher.launch(interventionId)
                return true
            }
            R.id.openStock -> {
                val c = Intent()
                c.putExtra("interventionId", intent.getStringExtra("interventionId"))
                c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                c.setClass(this, StockSearchActivity::class.java)
                startActivity(c)
                return true
            }
            R.id.openSpecialRequests -> {
                val c = Intent(this, SpecialRequestsActivity::class.java)
                c.putExtra("interventionId", interventionId)
                startActivity(c)
                return true
            }
            R.id.openAledTickets -> {
                val intervention = InterventionDao.findInterventionByIdIntervention(interventionId) ?: return true
                val c = Intent(this, TicketsActivity::class.java)
                c.putExtra("orderId", intervention.orderId)
                c.putExtra("interventionId", interventionId)
                startActivity(c)
                return true
            }
        }
        // Items not handled here, such as those added by the base class, go to the superclass.
        return super.onOptionsItemSelected(item)
    }

    /**
     * The current step is locked while the activity is paused; nothing here turns it back on when
     * the activity resumes.
     */
    override fun onPause() {
        super.onPause()
        val fragment = currentStepFragment
        if (fragment != null) {
            fragment.setEditable(false)
            fragment.refresh()
        }
    }

    override fun onResume() {
        super.onResume()
        ParcelReaderUtils.checkAutoTime(this)
    }

    /**
     * The dialog is dismissed so it does not outlive the visible activity. Clearing the reference
     * stops showBackDialog's guard from seeing a stale dialog.
     */
    override fun onStop() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
            dialog = null
        }
        super.onStop()
    }

    companion object {
        const val NO_STEP = 0

        /**
         * Sends the intervention's return travel, now stopped, to the server (a JsonArray when it
         * has none). Demo and on-call interventions keep it locally only.
         */
        @JvmStatic
        fun notifyReturnTravelStopped(intervention: Intervention) {
            if (intervention.isDemo || intervention.isOnCall) {
                return
            }
            val json = com.google.gson.JsonObject()
            val travel = intervention.returnTravel
            json.add("returnTravel", travel?.getJsonElement() ?: com.google.gson.JsonArray())
            // The update is queued with the current user's credentials; currentUser!! throws when
            // nobody is signed in.
            JobApplication.instance.appManager.enqueueUpdateIntervention(
                intervention,
                json.toString(),
                JobApplication.currentUser!!.credentials,
            )
        }

        /**
         * A demo intervention opens EndDemoActivity, deletes its local copy and closes the screen.
         * Otherwise the flow stops with an edit prompt when
         * FluidBritedexValidator.hasInProgressIntervention returns false. Incomplete ALED tasks
         * then get a confirmation dialog before finishAction runs; with none, finishAction runs at
         * once.
         */
        @JvmStatic
        fun finishOrConfirm(
            intervention: Intervention,
            activity: FragmentActivity,
            layout: ViewGroup,
            callback: MultiCallback,
        ) {
            if (intervention.isDemo) {
                activity.startActivity(Intent(activity, EndDemoActivity::class.java))
                InterventionDao.deleteIntervention(activity, intervention)
                activity.finish()
                return
            }
            // Built up front so both the dialog's positive button and the direct path run the same
            // finishing action.
            val finishAction = EndInterventionFunction(intervention, activity, callback)
            if (!FluidBritedexValidator.hasInProgressIntervention(intervention.interventionId, intervention.userId!!)) {
                t0_2.x(
                    layout,
                    R.string.intervention_materials_missing,
                    R.string.edit,
                    ActionClickListener(25, activity, intervention),
                )
                return
            }
            var numberOfTasks = 0
            // On-call interventions, and those without an order, skip the task count, so they
            // finish without the dialog.
            if (!intervention.isOnCall && intervention.orderId != null) {
                val tickets: List<AledTicket> = AledTicketDao.findByOrderAndUser(
                    intervention.orderId, intervention.userId!!,
                )
                for (ticket in tickets) {
                    // Counts only incomplete tasks across every ticket of the order for this user.
                    // For example, two tickets with 1 and 2 open tasks give 3, which also picks
                    // the plural form of the message.
                    numberOfTasks +=
                        AledTaskDao.getByTicketId(ticket.id!!.toLong()).count { !it.completed }
                }
            }
            if (numberOfTasks > 0) {
                val builder = MaterialAlertDialogBuilder(activity, 0)
                builder.setTitle(R.string.old_tasks_title)
                builder.setMessage(activity.resources.getQuantityString(R.plurals.old_tasks, numberOfTasks, numberOfTasks))
                builder.setPositiveButton(
                    R.string.old_tasks_finish,
                    ResultClickListener(
                        finishAction,
                        3,
                    ),
                )
                builder.setNegativeButton(R.string.cancel, null)
                val seeTasksListener = ClickActionHandler(
                    21,
                    activity,
                    intervention,
                )
                builder.setNeutralButton(
                    R.string.old_tasks_see,
                    seeTasksListener)
                builder.show()
            } else {
                finishAction.apply(null)
            }
        }

        /**
         * Marks the intervention as uploading and saves it locally, announces the change through
         * the event bus, queues the upload with the final status, and then logs an analytics
         * event. For example, a non-empty problems text gives UPLOADING_PROBLEMS now and
         * COMPLETED_WITH_PROBLEMS once the queued work is done.
         */
        @JvmStatic
        fun finishIntervention(intervention: Intervention) {
            val inProgress: Status
            val finished: Status
            if (TextUtils.isEmpty(intervention.problems)) {
                inProgress = Status.UPLOADING
                finished = Status.COMPLETED
            } else {
                inProgress = Status.UPLOADING_PROBLEMS
                finished = Status.COMPLETED_WITH_PROBLEMS
            }
            intervention.status = inProgress
            // The local save comes before the dispatch and the enqueue, so anything reacting to
            // the event reads the uploading status.
            InterventionDao.saveIntervention(intervention)
            EventBus.getInstance().dispatcher.dispatch(
                InterventionIdNotifier(
                    intervention,
                    3,
                ),
            )
            JobApplication.instance.appManager.enqueueFinishIntervention(
                intervention,
                finished,
                JobApplication.currentUser!!.token,
            )
            val params = Bundle()
            // Analytics records whether the finish came from an on-call or an office intervention,
            // along with the final status value.
            params.putString("from", if (intervention.isOnCall) "onCall" else "office")
            params.putString("status", finished.value)
            AnalyticsTracker.getInstance().logEvent("soliFinishIntervention", params)
        }
    }
}
