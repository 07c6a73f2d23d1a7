/*
 * Shows the details of one intervention in a fragment whose host is either
 * InterventionDetailActivity or a parent fragment or activity that implements TimelineView.
 * onCreate takes the id from the "item_id" argument. onCreateView builds the binding, attaches
 * numbered click listeners and creates the status controller from six FAB states. Each onStart
 * re-renders through loadIntervention, handles one-shot arguments and subscribes the two EventBus
 * listeners, which onStop removes again. loadIntervention is the main render path: it clears
 * notifications and fills the list, the banners, the toolbar menu and the dialogs, and updateMenu
 * decides which menu actions are shown. The fragment's state lives in interventionId, binding and
 * pendingPhoneNumber.
 */
package fr.cytelix.solica.controller.intervention.timeline

import fr.cytelix.solica.controller.intervention.timeline.InterventionResultCallback
import fr.cytelix.solica.controller.intervention.timeline.DismissListener
import fr.cytelix.solica.controller.intervention.timeline.InterventionEventListener
import fr.cytelix.solica.controller.intervention.timeline.RefreshCallback
import fr.cytelix.solica.controller.intervention.timeline.DetailDialogClickListener
import fr.cytelix.solica.controller.intervention.timeline.MenuItemClickListener
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.emoji2.text.q_2
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial

import app.intents.ActivityContract
import app.badge.AnalyticsTracker
import app.ui.binding.InterventionDetailBinding
import dialogs.AlertDialogBuilder
import events.EventBus
import events.AppEventHub
import app.calendar.CloseFabState
import app.calendar.PauseFabState
import app.calendar.PlannedFabState
import app.calendar.SoliboxFabState
import app.calendar.StatusFabState
import app.calendar.TravelFabState
import notifications.FcmNotifier
import app.compat.ErrorLogger
import app.equipment2.MenuClickListener
import app.dao.DatabaseQueries
import section.SectionAdapter

import fr.cytelix.alia.activity.ClickActionHandler
import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.basemodule.view.TintedIconDrawable
import fr.cytelix.solica.R
import fr.cytelix.solica.controller.intervention.specialRequest.SpecialRequestActivity
import fr.cytelix.solica.interventions.details.DetailSectionAdapter
import fr.cytelix.solica.interventions.details.InterventionDetailItems
import fr.cytelix.solica.interventions.process.InterventionActivity
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.InterventionHelper
import fr.cytelix.solica.model.Notification
import fr.cytelix.solica.model.SpecialRequest
import fr.cytelix.solica.model.Type
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.utils.FCM.FCMHandler.NotificationEvent
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.exceptions.InterventionDeletedException
import fr.cytelix.solica.utils.exceptions.InterventionNotFoundException
import fr.cytelix.solica.utils.helpers.ProgressDialogBuilder
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.views.ViewLayoutDetail

import java.util.concurrent.CancellationException

import kotlinx.coroutines.y_2

/**
 * The fields built at construction (listeners and result launchers) hold this fragment and are
 * shared by the callbacks. Anything that reads binding is valid only after onCreateView has run.
 */
class InterventionDetailFragment : Fragment() {

    /**
     * Static entry points for Java callers of the timeline actions. They take the fragment
     * explicitly, so they hold no state of their own.
     */
    companion object {
        /** The detail helper, as the timeline actions read it from Java. */
        @JvmField
        val helper: InterventionDetailHelper = InterventionDetailHelper

        /**
         * Lets the user pick one of the phone numbers (InterventionDetailHelper.showPhonePicker)
         * and hands the picked, non-empty number to onSelected; nothing happens when none is picked.
         */
        @JvmStatic
        fun selectPhone(context: android.content.Context, phones: Array<String>, onSelected: (String) -> Unit) {
            // The callback drops null and empty picks, so onSelected only ever gets a usable
            // number.
            InterventionDetailHelper.showPhonePicker(context, phones, phone.PhoneCallback { number ->
                if (!number.isNullOrEmpty()) onSelected(number)
            })
        }

        /**
         * Calls the picked number: straight away when the call permission is granted, else after
         * asking for it (InterventionResultCallback kind 2 dials pendingPhoneNumber on grant).
         */
        @JvmStatic
        fun onClickPhones(fragment: InterventionDetailFragment): phone.PhoneCallback =
            phone.PhoneCallback { number ->
                if (number == null) return@PhoneCallback
                // requireContext throws if the fragment is detached by the time a number is
                // picked.
                val context = fragment.requireContext()
                // The permission is checked on every pick, so a grant or revocation made since the
                // last call is respected.
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE)
                    == android.content.pm.PackageManager.PERMISSION_GRANTED
                ) {
                    Tools.callNumber(context, number)
                } else {
                    // This overwrites any earlier pending number, so only the latest pick is
                    // dialled when the permission is granted.
                    fragment.pendingPhoneNumber = number
                    // thirdResultLauncher is the launcher registered with ActivityContract(3) and
                    // InterventionResultCallback kind 2.
                    fragment.thirdResultLauncher.launch(android.Manifest.permission.CALL_PHONE)
                }
            }
    }

    /**
     * Set from the "item_id" argument in onCreate and replaced by loadIntervention with the
     * record's idIntervention. While it is null, the intervention getter returns null.
     */
    var interventionId: String? = null
    /**
     * Created in onCreateView. All callers use ?., so calls made before the view exists are
     * skipped.
     */
    var statusController: q_2? = null

    /**
     * Assigned in onCreateView. showPauseDialog, showCloseDialog, loadIntervention and
     * refreshInterventionWithModal read it and throw UninitializedPropertyAccessException if they
     * run before that.
     */
    lateinit var binding: InterventionDetailBinding

    var pendingId: String? = null

    /** The number to call once the call permission asked for it is granted. */
    var pendingPhoneNumber: String? = null

    /**
     * The same instance is subscribed in onStart and unsubscribed in onStop, which lets the
     * unsubscribe match it.
     */
    val refreshCallback = RefreshCallback(this)

    /**
     * Subscribed to EventBus events and unsubscribed as a pair with refreshCallback, so it only
     * listens between onStart and onStop.
     */
    val eventListener = InterventionEventListener(1, this)

    /**
     * Handed to InterventionDetailItems.createItems as the listener of the detail rows built in
     * loadIntervention.
     */
    val detailItemsListener = DetailItemsListener(this)

    /**
     * The launchers are registered as property initialisers because registerForActivityResult has
     * to be called before the fragment is created. Each one pairs an ActivityContract code with an
     * InterventionResultCallback kind, for example code 23 with kind 0 and code 20 with kind 5.
     */
    val firstResultLauncher = registerForActivityResult(ActivityContract(23), InterventionResultCallback(this, 0))
    val secondResultLauncher = registerForActivityResult(ActivityContract(1), InterventionResultCallback(this, 1))
    val thirdResultLauncher = registerForActivityResult(ActivityContract(3), InterventionResultCallback(this, 2))
    val fourthResultLauncher = registerForActivityResult(ActivityContract(24), InterventionResultCallback(this, 3))
    val fifthResultLauncher = registerForActivityResult(ActivityContract(21), InterventionResultCallback(this, 4))
    val sixthResultLauncher = registerForActivityResult(ActivityContract(20), InterventionResultCallback(this, 5))

    /**
     * Re-queries InterventionDao on every access and caches nothing, so a read taken after a save
     * reflects the stored state.
     */
    val intervention: Intervention?
        get() = interventionId?.let { InterventionDao.findInterventionByIdIntervention(it) }

    /**
     * Looks at the parent fragment first and then the activity. When neither implements
     * TimelineView the result is null, and every caller's ?. then skips the timeline update.
     */
    val timelineView: TimelineView?
        get() = getParentFragment() as? TimelineView ?: getActivity() as? TimelineView

    /**
     * Returns quietly when there is no context, no current user or no stored user. Throws
     * InterventionNotFoundException when the id does not resolve. On-call interventions are left
     * untouched.
     */
    suspend fun refreshInterventionWithModal() {
        val context = getContext() ?: return
        val login = JobApplication.currentUser ?: return
        val user = DatabaseQueries.findUserForCurrentUser(login) ?: return
        val intervention = this.intervention ?: throw InterventionNotFoundException(interventionId)
        if (intervention.isOnCall) {
            return
        }
        // While Z3_2.e is true for the TypeSync preference, a message is shown and the exception
        // tells the caller that no refresh happened.
        if (Z3_2.e(context, BaseTools.Pref.TypeSync)) {
            t0_2.t(binding.coordinatorLayout, R.string.type_sync_in_progress, 0)
            throw Exception("Type sync in progress")
        }
        // The progress dialog cannot be cancelled, so it stays up until the finally block
        // dismisses it.
        val progressBuilder = ProgressDialogBuilder(context)
        val dialogBuilder = progressBuilder.builder
        dialogBuilder.setTitle(R.string.refresh_intervention_title)
        progressBuilder.setMessage(R.string.refresh_intervention_message)
        dialogBuilder.setCancelable(false)
        val dialog = progressBuilder.build().also { it.dialog.show() }
        try {
            // interventionId is non-null here because this.intervention resolved from it just
            // above.
            InterventionDetailHelper.refreshIntervention(context, user, interventionId!!)
        } catch (e: CancellationException) {
            // A cancelled refresh only closes the modal
        } catch (e: InterventionDeletedException) {
            // For a deleted intervention, timeline action kind 1 is posted, the timeline shows the
            // message and is refreshed, and the exception is rethrown to the caller.
            AppEventHub.getInstance().timeline.post(TimelineActionConsumer(1))
            timelineView?.apply {
                showStatus(e.message ?: "")
                showMessage(intervention.idIntervention)
                refresh()
            }
            throw e
        } catch (e: Exception) {
            // CancellationException is matched first, so a cancelled refresh shows no error and
            // returns normally. Any other failure shows this message and is rethrown.
            t0_2.t(binding.coordinatorLayout, R.string.unableToRefreshIntervention, 0)
            throw e
        } finally {
            // Runs on success, on cancellation and on every rethrown failure, so the modal never
            // stays open.
            dialog.dismiss()
        }
    }

    /**
     * Passes the id as the "interventionId" extra. The timeline refresh runs right after
     * startActivity returns, not after the new screen closes.
     */
    fun openInterventionActivity() {
        val intent = Intent(this.requireContext(), InterventionActivity::class.java)
        intent.putExtra("interventionId", interventionId)
        startActivity(intent)
        timelineView?.refresh()
    }

    /**
     * Hides all three actions when there is no intervention or no user. Refresh is shown only for
     * PLANNED interventions that are neither on-call nor demo. Delete is shown for COMPLETED, for
     * COMPLETED_WITH_PROBLEMS or for any on-call intervention. Export needs the checks below.
     */
    fun updateMenu(menu: Menu) {

        val itemRefresh = menu.findItem(R.id.intervention_action_refresh)
        val itemDelete = menu.findItem(R.id.intervention_action_delete)
        val itemExport = menu.findItem(R.id.intervention_action_export)
        val intervention = this.intervention
        val user = DatabaseQueries.findUserForCurrentUser(JobApplication.currentUser)
        if (intervention == null || user == null) {
            itemRefresh.isVisible = false
            itemDelete.isVisible = false
            itemExport.isVisible = false
            return
        }
        if (!intervention.isOnCall && !intervention.isDemo
            && Intervention.Status.PLANNED === intervention.status
        ) {
            itemRefresh.icon = TintedIconDrawable(
                getActivity(),
                CommunityMaterial.Icon3.cmd_refresh,
                true
            )
            itemRefresh.isVisible = true
            // MenuItemClickListener kind 0 handles refresh and kind 1 handles export. The delete
            // listener gets the intervention read at this point.
            itemRefresh.setOnMenuItemClickListener(MenuItemClickListener(this, 0))
        } else {
            itemRefresh.isVisible = false
        }

        if (intervention.status == Intervention.Status.COMPLETED || intervention.status == Intervention.Status.COMPLETED_WITH_PROBLEMS || intervention.isOnCall) {
            itemDelete.icon = TintedIconDrawable(
                getActivity(),
                CommunityMaterial.Icon.cmd_delete,
                true
            )
            itemDelete.isVisible = true
            itemDelete.setOnMenuItemClickListener(MenuClickListener(this, intervention, 1))
        } else {
            itemDelete.isVisible = false
        }

        // Export is offered only for interventions listed in the user's debug metadata
        var debugModeOk = false
        if (InterventionHelper.isAssignedToTechnician(intervention, user.userId)) {
            val id = interventionId!!

            // Metadata that is not an object, or whose key is not an array, throws here. The error
            // is logged and export stays hidden.
            try {
                val meta = user.metadata
                if (meta != null) {
                    val obj: JsonObject = meta.jsonElement.asJsonObject
                    if (obj.has("debugMobileExportFilesInterventions")) {
                        val arrayElement =
                            obj.getAsJsonArray("debugMobileExportFilesInterventions")
                        for (o in arrayElement) {
                            // Entries that are not primitives are skipped. For example, id "AB-12"
                            // with the array ["AB"] matches because the id contains "AB".
                            if (o is JsonPrimitive && id.contains(o.asString)) {
                                debugModeOk = true
                                break
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                AnalyticsTracker.getInstance()
                AnalyticsTracker.logException(ex)
            }
        }


        if (debugModeOk) {
            itemExport.icon = TintedIconDrawable(
                getActivity(),
                CommunityMaterial.Icon.cmd_content_save_all, true
            )
            itemExport.isVisible = true
            itemExport.setOnMenuItemClickListener(MenuItemClickListener(this, 1))
        } else {
            itemExport.isVisible = false
        }
        itemDelete.icon = TintedIconDrawable(getActivity(), CommunityMaterial.Icon.cmd_delete, true)
        itemExport.icon =
            TintedIconDrawable(getActivity(), CommunityMaterial.Icon.cmd_content_save_all, true)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments or no "item_id" key, interventionId keeps its current value, which is
        // null on first creation.
        val args = getArguments()
        if (args != null) {
            val id = args.getString("item_id")
            if (id != null) {
                interventionId = id
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Only reached when setHasOptionsMenu(true) was called, which happens only under
        // InterventionDetailActivity. Other hosts fill the toolbar menu in loadIntervention.
        inflater.inflate(R.menu.menu_intervention_details, menu)
        updateMenu(menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout root itself is cast to CoordinatorLayout below, so a layout with a different
        // root type would throw ClassCastException.
        val view = inflater.inflate(R.layout.fragment_intervention, container, false)

        // Looks up a required child of the inflated layout, failing on the first missing one
        @Suppress("UNCHECKED_CAST")
        fun <T : View> requireChild(id: Int): T =
            y_2.d(view, id) as T?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(id)
                )

        val appBar = requireChild<AppBarLayout>(R.id.appBar)
        val collapsingToolbar = requireChild<CollapsingToolbarLayout>(R.id.collapsingToolbar)
        val contentLayout = requireChild<LinearLayout>(R.id.contentLayout)
        // The root view is passed twice to the binding, once as root and once as
        // coordinatorLayout.
        val coordinatorLayout = view as CoordinatorLayout
        val floatingActionButton = requireChild<FloatingActionButton>(R.id.floatingActionButton)
        val floatingActionButtonItinerary =
            requireChild<FloatingActionButton>(R.id.floatingActionButtonItinerary)
        val floatingActionButtonPause =
            requireChild<FloatingActionButton>(R.id.floatingActionButtonPause)
        val floatingActionButtonPlan =
            requireChild<FloatingActionButton>(R.id.floatingActionButtonPlan)
        val floatingActionButtonRefused =
            requireChild<FloatingActionButton>(R.id.floatingActionButtonRefused)
        val floatingActionButtonSoliboxUnassign =
            requireChild<FloatingActionButton>(R.id.floatingActionButtonSoliboxUnassign)
        val imageView = requireChild<ImageView>(R.id.imageView)
        val itineraryInProgress =
            requireChild<ViewLayoutDetail>(R.id.materialRippleLayoutItineraryInProgress)
        val returnItineraryInProgress =
            requireChild<ViewLayoutDetail>(R.id.materialRippleLayoutReturnItineraryInProgress)
        val syncInProgress = requireChild<ViewLayoutDetail>(R.id.materialRippleLayoutSyncInProgress)
        val syncNeeded = requireChild<ViewLayoutDetail>(R.id.materialRippleLayoutSyncNeeded)
        val recyclerView = requireChild<RecyclerView>(R.id.recyclerView)
        val toolbar = requireChild<MaterialToolbar>(R.id.toolbar)
        // The arguments are positional and follow the binding constructor's order.
        val b = InterventionDetailBinding(
            coordinatorLayout,
            appBar,
            collapsingToolbar,
            contentLayout,
            coordinatorLayout,
            floatingActionButton,
            floatingActionButtonItinerary,
            floatingActionButtonPause,
            floatingActionButtonPlan,
            floatingActionButtonRefused,
            floatingActionButtonSoliboxUnassign,
            imageView,
            itineraryInProgress,
            returnItineraryInProgress,
            syncInProgress,
            syncNeeded,
            recyclerView,
            toolbar
        )

        // DetailClickListener kinds: itinerary banner 0, sync-needed banner 1, refused FAB 2,
        // itinerary FAB 3, plan FAB 4, pause FAB 5, Solibox FAB 6 and main FAB 7. loadIntervention
        // later gives the itinerary banner kind 8 and the return banner kind 10.
        b.materialRippleLayoutItineraryInProgress.setOnClickListener(
            DetailClickListener(
                this,
                0
            )
        )

        b.materialRippleLayoutSyncNeeded.setOnClickListener(
            DetailClickListener(
                this,
                1
            )
        )

        b.floatingActionButtonItinerary.setOnClickListener(
            DetailClickListener(
                this,
                3
            )
        )
        b.floatingActionButtonPlan.setOnClickListener(
            DetailClickListener(
                this,
                4
            )
        )
        b.floatingActionButtonPause.setOnClickListener(
            DetailClickListener(
                this,
                5
            )
        )
        b.floatingActionButtonSoliboxUnassign.setOnClickListener(
            DetailClickListener(
                this,
                6
            )
        )
        b.floatingActionButtonRefused.setOnClickListener(
            DetailClickListener(
                this,
                2
            )
        )
        b.floatingActionButton.setOnClickListener(
            DetailClickListener(
                this,
                7
            )
        )

        b.recyclerView.setHasFixedSize(true)
        // Assigned before the FAB states and the status controller read it, and before any later
        // method runs.
        binding = b
        // Only this host gets the toolbar as its action bar, an up arrow and the options-menu
        // callbacks.
        val activity = getActivity() as? InterventionDetailActivity
        if (activity != null) {
            activity.setSupportActionBar(binding.toolbar)
            activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            setHasOptionsMenu(true)
        }
        // The six FAB states are handed to q_2 in this fixed order.
        val fabs = N5_2.n(
            StatusFabState(binding.floatingActionButton),
            TravelFabState(binding.floatingActionButtonItinerary),
            CloseFabState(binding.floatingActionButtonRefused),
            PlannedFabState(binding.floatingActionButtonPlan),
            PauseFabState(binding.floatingActionButtonPause),
            SoliboxFabState(binding.floatingActionButtonSoliboxUnassign)
        )
        // Built from the FAB states, the app bar and a holder wrapping this fragment.
        // loadIntervention later sets its a flag and calls i().
        statusController = q_2(
            fabs,
            binding.appBar,
            InterventionDetailHolder(this)
        )
        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // Loads on every start, so the screen re-renders when it returns from another screen. The
        // one-shot arguments are handled only when the load succeeded.
        this.interventionId?.let {
            val intervention = loadIntervention(it)
            intervention?.let { interv ->
                val args = getArguments()
                if (args != null) {
                    val travel =
                        args.getBoolean("startTravelDirections", false)
                    // startTravelDirections takes priority over specialRequestId. The key is
                    // removed, so directions open only once.
                    if (travel) {
                        InterventionHelper.openDirections(
                            interv, this.requireContext(),
                            binding.coordinatorLayout, false
                        )
                        args.remove("startTravelDirections")
                        setArguments(args)
                    } else if (args.containsKey("specialRequestId")) {
                        val specialRequestId: Long =
                            args.getLong("specialRequestId")

                        // The key is removed even when no special request is found, so a missing
                        // row is not looked up again.
                        args.remove("specialRequestId")

                        val specialRequest: SpecialRequest? =
                            DatabaseQueries.findSpecialRequestById(specialRequestId)

                        if (specialRequest != null) {
                            val intent = Intent(requireContext(), SpecialRequestActivity::class.java)
                            // The request's rowId is assumed to be set for any row that was found.
                            intent.putExtra("id", specialRequest.rowId!!.toLong())
                            startActivity(intent)
                            setArguments(args)
                        }
                    }
                }
            }
        }

        // Subscribing after the load means the listeners only react to events that arrive once the
        // screen has been rendered.
        EventBus.getInstance().events.subscribe(eventListener)
        EventBus.getInstance().refreshEvents.subscribe(refreshCallback)
    }

    override fun onStop() {
        // The listeners are removed before super.onStop, so they do not fire while the fragment is
        // stopped.
        EventBus.getInstance().events.unsubscribe(eventListener)
        EventBus.getInstance().refreshEvents.unsubscribe(refreshCallback)
        super.onStop()
    }

    //region Dialogs Utils
    fun showPauseDialog() {
        // The itinerary banner and the main FAB are disabled while the dialog is open. When there
        // is no intervention they are re-enabled at once and no dialog is shown.
        binding.materialRippleLayoutItineraryInProgress.setEnabled(false)
        binding.floatingActionButton.setEnabled(false)
        val intervention = this.intervention
        if (intervention == null) {
            binding.materialRippleLayoutItineraryInProgress.setEnabled(true)
            binding.floatingActionButton.setEnabled(true)
            return
        }
        // isPaused picks the "pause off" or "pause on" wording. Yes goes to
        // DetailDialogClickListener kind 3, and any dismissal goes to DismissListener kind 2.
        val x = intervention.isPaused
        AlertDialogBuilder(requireContext(), 0)
            .apply {
                setTitle(if (x) R.string.intervention_pause_off_question else R.string.intervention_pause_on_question)
                setMessage(if (x) R.string.intervention_pause_off_message else R.string.intervention_pause_on_message)
                setPositiveButton(R.string.yes, DetailDialogClickListener(this@InterventionDetailFragment, 3))
                setNegativeButton(R.string.cancel, null)
                setOnDismissListener(DismissListener(this@InterventionDetailFragment, 2))
                show()
            }
    }

    fun showCloseDialog() {
        // Disables the main FAB and the return-itinerary banner. Yes goes to
        // DetailDialogClickListener kind 5, and dismissal goes to DismissListener kind 4.
        binding.floatingActionButton.setEnabled(false)
        binding.materialRippleLayoutReturnItineraryInProgress.setEnabled(false)

        AlertDialogBuilder(requireContext(), 0)
            .apply {
                setTitle(R.string.refused_intervention_question)
                setMessage(R.string.refused_intervention_message)
                setPositiveButton(R.string.yes, DetailDialogClickListener(this@InterventionDetailFragment, 5))
                setNegativeButton(R.string.cancel, null)
                setOnDismissListener(DismissListener(this@InterventionDetailFragment, 4))
                show()
            }
    }

    /**
     * Re-renders the current id and ignores the returned record. Nothing happens while
     * interventionId is null.
     */
    fun reloadIntervention() {
        interventionId?.let {
            loadIntervention(it)
        }

    }

    /**
     * Returns the stored record when the screen was rendered. Returns null when the record is
     * invalid or when the cross-company confirmation is shown.
     */
    fun loadIntervention(id: String): Intervention? {

        val fromId = InterventionDao.findInterventionByIdIntervention(id)
        val holder = AnalyticsTracker
        // A missing record, an empty idIntervention or a null status counts as not found: it is
        // logged, the timeline shows an error and is refreshed, and the method stops.
        if (fromId == null || fromId.idIntervention.isEmpty() || fromId.status == null) {
            holder.getInstance()
            AnalyticsTracker.logException(InterventionNotFoundException(id))
            timelineView?.apply {
                showStatus(getString(R.string.unableToDisplayIntervention))
                refresh()
            }
            return null
        }

        // Covers both true and null. The flag is saved as false and the timeline title updates, so
        // this happens only once per record.
        if (fromId.isNovelty != false) {
            fromId.isNovelty = false
            InterventionDao.saveIntervention(fromId)
            timelineView?.showTitle(fromId.idIntervention)
        }

        // Clears the notifications posted for the current user and for this intervention
        val user = JobApplication.currentUser
        // Notification ids are offsets: user id 5 gives 9005 and record id 42 gives 1042. A
        // failure here, such as a null record id, is logged and the load continues.
        if (user != null) try {
            JobApplication.instance.notificationHelper.cancel(
                (user.id.toInt() + 9000)
            )
            JobApplication.instance.notificationHelper.cancel(
                (fromId.id!!.toInt() + 1000)
            )
        } catch (ex: Exception) {
            ErrorLogger.log(holder, ex)
        }

        // The id is replaced with the record's own idIntervention, and the record is then read
        // again through the getter.
        this.interventionId = fromId.idIntervention
        val intervention: Intervention? = this.intervention
        if (intervention == null) {
            holder.getInstance()
            AnalyticsTracker.logException(InterventionNotFoundException(interventionId))
            timelineView?.run {
                this.showStatus(getString(R.string.unableToDisplayIntervention))
                this.refresh()
            }
        } else {

            // Reads this intervention's rows by its numeric id, newest first. use closes the
            // cursor even if mapping throws.
            val notifications: List<Notification> =
                JobApplication.instance.database.readableDatabase
                    .query(
                        "NOTIFICATION",
                        null,
                        "intervention = ?",
                        arrayOf(intervention.id.toString()),
                        null,
                        null,
                        "date_time DESC"
                    ).use { cursor ->
                        com.google.android.gms.internal.mlkit_common.o_2.w(
                            Notification::class.java,
                            cursor
                        )
                    }
            if (!notifications.isEmpty()) {
                for (n in notifications) {
                    // Every notification except plain messages is processed again. Timeline action
                    // kind 3 is then posted once when any rows existed.
                    if (n.event !== NotificationEvent.message) {
                        FcmNotifier.process(getActivity(), n)
                    }
                }
                AppEventHub.getInstance().timeline.post(
                    TimelineActionConsumer(
                        3
                    )
                )
            }

            // An empty or null address shows the placeholder. Without a context, the image is left
            // as it was.
            val address = InterventionHelper.getFullAddress(intervention)
            if (address != null && address.isNotEmpty()) {
                val context = this@InterventionDetailFragment.getContext()
                if (context != null) Glide.with(context)
                    .load(Tools.getStreetViewUrl(context, address))
                    .centerCrop()
                    .dontAnimate()
                    .into(binding.imageView)
            } else {
                binding.imageView.setImageResource(R.drawable.ph_address_no_photo)
            }

            val login = JobApplication.currentUser
            if (login != null) {
                val user2 = DatabaseQueries.findUserForCurrentUser(login)
                if (user2 != null) {
                    // The untitled detail section always comes first. The custom-field section is
                    // added, under its title, only when it has items. Without a stored user the
                    // adapter is not replaced.
                    val items = InterventionDetailItems.createItems(
                        this.requireContext(),
                        detailItemsListener,
                        intervention,
                        user2
                    )
                    val customFields = InterventionDetailItems.createCustomFieldItems(
                        intervention,
                        this.requireContext(),
                        binding.coordinatorLayout,
                        user2
                    )
                    val adapter: SectionAdapter = SectionAdapter()
                    adapter.addSection(DetailSectionAdapter(null, items))
                    if (!customFields.isEmpty()) adapter.addSection(
                        DetailSectionAdapter(
                            getString(R.string.custom_fields), customFields
                        )
                    )
                    binding.recyclerView.adapter = adapter
                }
            }

            // All four banners are hidden first, and the chain below shows at most one of them.
            binding.materialRippleLayoutSyncInProgress.visibility = View.GONE
            binding.materialRippleLayoutSyncNeeded.visibility = View.GONE
            binding.materialRippleLayoutItineraryInProgress.visibility = View.GONE
            binding.materialRippleLayoutReturnItineraryInProgress.visibility = View.GONE

            val latest = this.intervention
            if (latest != null) {
                val currentLogin = JobApplication.currentUser
                if (currentLogin != null) {
                    val userId = currentLogin.technicianId
                    if (userId != null) {
                        val type = Type.forIntervention(latest)
                        // Status actions stay available for own typed, on-call or demo interventions unless the upload was refused
                        statusController?.let {
                            // Examples: an assigned intervention with a type gives true; an
                            // on-call one without a type gives true; any intervention with status
                            // UPLOADING_REFUSED gives false.
                            it.a = ((InterventionHelper.isAssignedToTechnician(latest, userId) && type != null)
                                    || latest.isOnCall || latest.isDemo)
                                    && Intervention.Status.UPLOADING_REFUSED !== latest.status
                            it.i()
                        }
                        statusController?.i()

                        val pref = BaseTools.Pref.TypeSync
                        // The checks run in order. A missing type shows sync-needed or
                        // sync-in-progress depending on Z3_2.e, and only interventions with a type
                        // reach the travel checks.
                        if (type == null && !Z3_2.e(getContext(), pref)) {
                            binding.materialRippleLayoutSyncNeeded.visibility = View.VISIBLE
                        } else if (type == null && Z3_2.e(getContext(), pref)) {
                            binding.materialRippleLayoutSyncInProgress.visibility = View.VISIBLE
                        } else if (InterventionHelper.isInTransit(latest)) {
                            showItineraryInProgress()
                        } else if (InterventionHelper.hasReturnTravelInProgress(latest)) {
                            binding.materialRippleLayoutReturnItineraryInProgress.visibility = View.VISIBLE
                            // The return banner gets click kind 10 each time it is shown.
                            binding.materialRippleLayoutReturnItineraryInProgress.setOnClickListener(
                                DetailClickListener(this, 10)
                            )
                            statusController?.i()
                        }
                    }
                }
            }

            val title = intervention.title

            this.binding.collapsingToolbar.title = title

            // InterventionDetailActivity rebuilds the menu through its options menu. Other hosts
            // have the toolbar menu cleared and re-inflated here, so items are not duplicated.
            if (getActivity() is InterventionDetailActivity) {
                getActivity()?.invalidateOptionsMenu()
            } else {
                this.binding.toolbar.menu.clear()
                this.binding.toolbar.inflateMenu(R.menu.menu_intervention_details)
                val menu = this.binding.toolbar.menu
                this.updateMenu(menu)
            }

            val context = getContext()
            // When there is no context, or the tutorial was already shown or skipped,
            // InterventionTimelineRunnable kind 0 is posted to the view's queue instead of showing
            // the tutorial.
            if (context == null || Tools.isTutoShown(
                    context,
                    "InterventionDetailsActivity-firstTime"
                ) || Z3_2.e(
                    context, BaseTools.Pref.TutoSkipped
                )
            ) {
                binding.coordinatorLayout.post(InterventionTimelineRunnable(0, this))
            } else {
                AlertDialogBuilder(context, 0)
                    .apply {
                        setTitle(R.string.intervention_details_tuto_title)
                        setMessage(R.string.intervention_details_tuto_message)
                        setPositiveButton(
                            R.string.ok,
                            DetailDialogClickListener(this@InterventionDetailFragment, 2)
                        )
                        show()
                    }
                // The tutorial is marked as shown when it appears, not when OK is tapped, so it
                // appears at most once.
                Tools.markTutoShown(context, "InterventionDetailsActivity-firstTime")
            }
        }

        // The current user opening a record created under another company gets a confirmation first
        val idCreator = fromId.userId
        // When the creator's userId equals the login's target but the companies differ, the user
        // must confirm, because the dialog cannot be cancelled. Yes runs ClickActionHandler 14
        // with the creator, and No runs DetailDialogClickListener kind 0.
        val creator = DatabaseQueries.findUserById(idCreator)
        val creatorCheckLogin = JobApplication.currentUser
        if (creator != null && creatorCheckLogin != null
            && creator.userId == creatorCheckLogin.target
            && creator.companyId != creatorCheckLogin.companyId
        ) {
            AlertDialogBuilder(this.requireContext(), 0)
                .apply {
                    setMessage(R.string.interv_confirm_open_webview_message)
                    setCancelable(false)
                    setPositiveButton(R.string.yes, ClickActionHandler(14, this@InterventionDetailFragment, creator))
                    setNegativeButton(R.string.no, DetailDialogClickListener(this@InterventionDetailFragment, 0))
                    show()
                }

            // The screen is already populated at this point, but callers get null, so onStart
            // skips the one-shot arguments.
            return null
        }
        return fromId
    }

    fun showItineraryInProgress() {
        // Replaces the kind 0 listener set in onCreateView with kind 8 while travel is in
        // progress.
        binding.materialRippleLayoutItineraryInProgress.visibility = View.VISIBLE
        binding.materialRippleLayoutItineraryInProgress.setOnClickListener(
            DetailClickListener(
                this,
                8
            )
        )
    }
}
