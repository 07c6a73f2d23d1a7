/*
 * Base fragment for an intervention list. Subclasses supply the root layout, an optional progress
 * indicator and the suspend loading body. This class wires the EventBus listeners and the filter
 * dialog. Between onStart and onStop it keeps a mode 0 InterventionEventListener and a
 * FilterCallback registered, so bus callbacks reach this fragment only while it is started. Filter
 * state is a comma-joined list of status values and a hide-teammate flag, stored under
 * BaseTools.Pref keys through Z3_2. applyFilters writes that state, and loadCheckedStatuses,
 * countActiveFilters and showFilterDialog read it back.
 */
package fr.cytelix.solica.controller.intervention.timeline

import app.badge.AnalyticsTracker
import android.content.Context
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import app.ui.binding.CardDiagramBinding
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.gms.internal.mlkit_vision_common.P4_2
import com.google.android.gms.internal.mlkit_vision_barcode.N3_2
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.progressindicator.LinearProgressIndicator
import dialogs.AlertDialogBuilder
import events.EventBus
import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.alia.activity.CheckChangeHandler
import fr.cytelix.fluidtech.activity.DetectorSaveClickListener
import fr.cytelix.solica.R
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.dao.InterventionDao
import kotlinx.coroutines.Job
import kotlinx.coroutines.y_2

/**
 * To display a list of fragmentListIntervention
 */
abstract class InterventionListFragment : Fragment(), TimelineListener {
    var scope: Job? = null

    /**
     * DEFAULT_CODE is 0, which makes the listener treat this fragment as a list host. It is
     * created once per instance so that onStop unregisters the same object that onStart
     * registered.
     */
    val interventionListener = InterventionEventListener(DEFAULT_CODE, this)
    val refreshListener = FilterCallback(this)

    companion object {
        const val DEFAULT_CODE = 0

        // The spinner's selected position is used as an index into sortByItems, so the spinner's
        // entries must be in the same order as sortByItems, as showFilterDialog builds them. An
        // empty status list is stored as null rather than as the joined text.
        @JvmStatic
        fun applyFilters(sortByItems: Array<InterventionDao.SortBy>, dialogBinding: CardDiagramBinding, fragment: InterventionListFragment, checkedStatuses: MutableList<Intervention.Status>, context: Context, onListener: SortOrderController) {
            val selectedSortBy = sortByItems[(dialogBinding.spinner as Spinner).selectedItemPosition]
            // For two checked statuses whose values are x and y, the stored text is x,y.
            val statues = checkedStatuses.map { it.value }.joinToString(",")
            Z3_2.j(fragment.getContext(), BaseTools.Pref.InterventionFilterStatus, if(checkedStatuses.isEmpty()) null else statues)
            Z3_2.k(context, BaseTools.Pref.InterventionsFilterHideTeammate, (dialogBinding.checkBox as MaterialCheckBox).isChecked)
            // The sort order is handed to the controller only after both filter values have been
            // stored.
            onListener.setSortOrder(selectedSortBy)
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop keeps bus callbacks, which cast and use
        // this fragment, from arriving while it is stopped.
        EventBus.getInstance().interventionListeners.register(interventionListener) // enable listener
        EventBus.getInstance().refreshListeners.register(this.refreshListener)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getInstance().interventionListeners.unregister(interventionListener) // disable listener
        EventBus.getInstance().refreshListeners.unregister(this.refreshListener)
    }

    /**
     * Get the root layout used to show snack bar message
     * @return the root layout used to show snack bar message
     */
    abstract val rootLayout: CoordinatorLayout

    /**
     * Get the progress indicator layout used to show loading progress
     * @return the progress indicator layout used to show loading progress
     */
    abstract val progressIndicator: LinearProgressIndicator?

    /**
     * Loading is launched through N3_2.g with the view's lifecycle owner. Without a view (before it
     * is created, or after it is gone, as for a search's delayed reload) there is nothing to load.
     */
    fun refreshData() {
        val owner = getViewLifecycleOwnerLiveData().value ?: return
        N3_2.g(P4_2.e(owner), null, { doRefreshData() }, 3)
    }

    /** Reloads the list once the search query has changed. */
    fun applyFilter() {
        refreshData()
    }

    /**
     * Implement this to load the local interventions
     */
    abstract suspend fun doRefreshData()

    /**
     * Splits the stored text on commas and keeps each piece that equals some Status.value,
     * dropping any unknown piece through mapNotNull. For example, stored text x,zz where only x
     * matches gives one status. addAll runs after its argument is fully built, so an exception
     * leaves the list empty; it is then logged and an empty list is returned.
     */
    fun loadCheckedStatuses(): List<Intervention.Status> {
        val checkedStatuses = mutableListOf<Intervention.Status>()
        try {
            val statues = Z3_2.g(getContext(), BaseTools.Pref.InterventionFilterStatus)?.split(",")
            checkedStatuses.addAll(statues
                ?.mapNotNull { s -> Intervention.Status.values().firstOrNull { it.value == s }}
                ?: emptyList()
            )
        } catch (e: Exception) {
            e.printStackTrace()
            AnalyticsTracker.logException(e)
        }
        return checkedStatuses.toList()
    }

    /**
     * Counts filter groups, not statuses: any number of checked statuses adds 1 and the
     * hide-teammate flag adds 1, so the result is 0, 1 or 2. Three checked statuses with the flag
     * off gives 1. requireContext throws if the fragment is detached.
     */
    fun countActiveFilters(): Int {
        val statuses = loadCheckedStatuses()
        val hideOther = Z3_2.e(this.requireContext(), BaseTools.Pref.InterventionsFilterHideTeammate)
        var count = 0
        if(statuses.isNotEmpty()) {
            count = count.inc()
        }
        if(hideOther) {
            count = count.inc()
        }
        return count
    }

    /**
     * Builds and shows the filter dialog. The chips work on a local copy of the checked statuses,
     * and that copy goes with the binding to the positive button's listener.
     */
    fun showFilterDialog(onListener: SortOrderController) {
        val context = this.requireContext()
        val layoutInflater = LayoutInflater.from(context)
        // The layout is inflated without a parent, and its root must be a LinearLayout for the
        // cast when the binding is built.
        val dialogContent = layoutInflater.inflate(2131558735, null, false)

        // Each required view is looked up by id, and a missing one fails at once with its resource
        // name before any part of the dialog is filled.
        val hideOther = y_2.d<MaterialCheckBox>(dialogContent, R.id.hide_other)
            ?: throw NullPointerException("Missing required view with ID: " + dialogContent.resources.getResourceName(R.id.hide_other))
        val state = y_2.d<ChipGroup>(dialogContent, R.id.state)
            ?: throw NullPointerException("Missing required view with ID: " + dialogContent.resources.getResourceName(R.id.state))
        val sortBy = y_2.d<Spinner>(dialogContent, R.id.sort_by)
            ?: throw NullPointerException("Missing required view with ID: " + dialogContent.resources.getResourceName(R.id.sort_by))

        val dialogBinding = CardDiagramBinding(dialogContent as LinearLayout, hideOther, state, sortBy, 11)

        val sortByItems = onListener.getSortOrders()

        // Titles are picked by each SortBy's ordinal and kept in the same order as sortByItems, so
        // a spinner position maps back to the same index. Ordinals 0 to 4 get fixed ids; any other
        // ordinal gives null.
        val sortByTitles = sortByItems.map { when (it.ordinal) {
            0 -> context.getString(2131821566)
            1 -> context.getString(2131821562)
            2 -> context.getString(2131821563)
            3 -> context.getString(2131821560)
            4 -> context.getString(2131821561)
            else -> null
        }}

        // Null when the controller has no current sort order, in which case the spinner keeps its
        // default selection.
        val selectedSortOrderPosition = onListener.getSortOrder()?.let { sortByItems.indexOf(it) }

        val adapter = ArrayAdapter(
            context,
            2131558741, sortByTitles)

        (dialogBinding.spinner as Spinner).adapter = adapter

        // The false argument to setSelection turns off its animation.
        if(selectedSortOrderPosition != null) {
            (dialogBinding.spinner as Spinner).setSelection(selectedSortOrderPosition, false)
        }

        // Only these three statuses get chips. labels is indexed in parallel with statuses, so
        // both arrays must keep the same order and a length that matches the 0..2 loop.
        val statuses = arrayOf(Intervention.Status.PLANNED, Intervention.Status.IN_PROGRESS, Intervention.Status.PAUSED)
        val labels = arrayOf(getString(2131821234), getString(2131821232), getString(2131821233))
        // This same list instance goes to each chip's CheckChangeHandler and to
        // DetectorSaveClickListener.
        val checkedStatuses = loadCheckedStatuses().toMutableList()

        (0..2).forEach {
            val status = statuses[it]
            val inflater = LayoutInflater.from(context)
            val chipGroup = dialogBinding.chipGroup as ChipGroup
            val chip = (inflater.inflate(2131558736, chipGroup, false)
                ?: throw NullPointerException("rootView")) as Chip
            chip.text = labels[it]
            // A chip starts checked only if its status was among the stored ones.
            chip.isChecked = checkedStatuses.contains(status)
            chip.setOnCheckedChangeListener(CheckChangeHandler(1, checkedStatuses, status))
            chipGroup.addView(chip)
        }

        (dialogBinding.checkBox as MaterialCheckBox).isChecked = Z3_2.e(this.requireContext(), BaseTools.Pref.InterventionsFilterHideTeammate)

        val dialog = AlertDialogBuilder(context, 0)
        dialog.setTitle(2131821235)
        dialog.setView(dialogBinding.root)
        // The positive listener receives every argument applyFilters takes, plus a trailing 1.
        dialog.setPositiveButton(2131821743, DetectorSaveClickListener(sortByItems, dialogBinding, this, checkedStatuses, context, onListener, 1))
        dialog.setNegativeButton(2131820833, null)
        dialog.show()
    }
}
