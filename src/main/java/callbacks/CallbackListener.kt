package callbacks

import android.app.Activity
import android.content.Intent
import android.widget.Button
import app.ui.MultiActionListener
import filter.DialogResultListener
import androidx.activity.result.ActivityResultCallback
import androidx.camera.core.ImageProxy
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.intervention.form.CreateInterventionFragment
import app.registry.ActivityEventObserver
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import events.LoadingObserver
import fr.cytelix.alia.fragment.WeekTimeTrackingFragment
import fr.cytelix.basemodule.controller.entity.EntitySearchFragment
import fr.cytelix.basemodule.utils.UserCompanyWorker
import fr.cytelix.solica.model.Entity
import fr.cytelix.solica.controller.intervention.specialRequest.SpecialRequestsActivity
import fr.cytelix.solica.controller.intervention.timeline.contact.ContactListActivity
import fr.cytelix.solica.interventions.process.components.audio.AudioRecordActivity
import fr.cytelix.solica.controller.stock.StockSearchActivity
import fr.cytelix.solica.utils.views.CompletionCallback
import fr.cytelix.solica.utils.views.IntFilter
import app.interventions.ui.StepAudioFragment
import fr.cytelix.utils.ItemConsumer
import mirerix.EquipmentMapFragment

/**
 * The callback a screen or worker ([target]) hands out, doing what [kind] says:
 * - 1, 2, 9 (event): the worker's company data changed (absence downloaded or uploaded, britedex
 *   uploaded): the company listeners are told.
 * - 3 (task completion): the camera frame the scan ran on is closed.
 * - 4 (activity result): an entity created from the entity search is the one picked: it goes back
 *   to the caller.
 * - 0 (activity result): the time trackings of the selected day are shown again.
 * - 10 (permission result): with a location permission granted the map shows the user's
 *   position; the equipment markers are loaded either way.
 * - 17 (pull to refresh): the special requests are downloaded again.
 * - 18 (activity result): a contact was added: the contacts are loaded again.
 * - 19 (activity result): the stock reference picked is added to the intervention.
 * - 21 (completion): the intervention creation is over: its submit button is enabled again.
 * - 20 (tab titles): the tabs of the intervention creation pages, after their page tag.
 * - 23 (activity result): the intervention was paused from the process screen: the process
 *   screen closes.
 * - 25 (permission result): microphone granted: the audio screen starts recording.
 * - 24 (row filter): the audio step's list draws dividers under audio rows only, not under its
 *   header and summary.
 *
 * Any other kind, or a target of another type, throws (as the casts below do).
 */
class CallbackListener(@JvmField val kind: Int, @JvmField val target: Any?) :
    ItemConsumer,
    OnCompleteListener<Any?>,
    ActivityResultCallback<Any?>,
    SwipeRefreshLayout.OnRefreshListener,
    CompletionCallback,
    IntFilter,
    DialogResultListener,
    com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy {

    override fun accept(value: Int): Boolean = when (kind) {
        24 -> (target as StepAudioFragment).audioAdapter.getItemViewType(value).let { it != 1 && it != 3 }
        else -> throw IllegalStateException("CallbackListener kind $kind is not a row filter")
    }

    /** An event of the bus, handed each listener. */
    override fun accept(item: Any?) {
        when (kind) {
            1, 2, 9 -> {
                val company = (target as UserCompanyWorker).userCompany ?: return
                when (item) {
                    is LoadingObserver -> item.onUserCompanyChanged(company)
                    is ActivityEventObserver -> item.onCompanyChanged(company)
                    else -> throw ClassCastException("${item?.javaClass?.name} does not listen to company changes")
                }
            }
            else -> throw IllegalStateException("CallbackListener kind $kind is not an event")
        }
    }

    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            3 -> (target as ImageProxy).close()
            else -> throw IllegalStateException("CallbackListener kind $kind is not a task listener")
        }
    }

    override fun onActivityResult(result: Any?) {
        when (kind) {
            0 -> {
                val fragment = target as WeekTimeTrackingFragment
                fragment.selectedDate?.let { fragment.refreshTimeTrackings(it) }
            }
            10 -> {
                val fragment = target as EquipmentMapFragment
                val grants = result as Map<*, *>
                fragment.locationEnabled = grants.values.any { it == true }
                fragment.loadEquipmentMarkers()
            }
            4 -> (result as Entity?)?.let { entity ->
                val activity = (target as EntitySearchFragment).requireActivity()
                activity.setResult(Activity.RESULT_OK, Intent().putExtra("entity", entity))
                activity.finish()
            }
            18 -> if (result == true) (target as ContactListActivity).loadContacts()
            23 -> if (result == true) (target as fr.cytelix.solica.interventions.process.InterventionActivity).finish()
            25 -> if (result == true) (target as AudioRecordActivity).resumeRecording()
            19 -> (result as String?)?.let { (target as StockSearchActivity).addStockToIntervention(it) }
            else -> throw IllegalStateException("CallbackListener kind $kind is not an activity result callback")
        }
    }

    override fun onRefresh() {
        when (kind) {
            17 -> (target as SpecialRequestsActivity).refreshRequests()
            else -> throw IllegalStateException("CallbackListener kind $kind is not a refresh listener")
        }
    }

    /**
     * The value picked in an equipment detail row's dialog, handed to the row's MultiActionListener
     * (target): kinds 11, 13 and 14 a typed or picked text (date, name, serial number), 12 and 15 a
     * picked location.
     */
    override fun setValue(value: Any?) {
        when (kind) {
            11, 13, 14 -> (target as MultiActionListener).onTextEntered(value as String?)
            12, 15 -> (target as MultiActionListener).onMapChanged(value as Map<*, *>?)
            else -> throw IllegalStateException("CallbackListener kind $kind is not a dialog result listener")
        }
    }

    override fun onComplete() {
        when (kind) {
            21 -> ((target as CreateInterventionFragment).binding.submitButton as Button).isEnabled = true
            // The full-screen drawing's signature changed: its delete button follows it.
            26 -> (target as fr.cytelix.solica.interventions.process.components.drawing.DrawingComponentActivity).updateDeleteButtonVisibility()
            else -> throw IllegalStateException("CallbackListener kind $kind is not a completion callback")
        }
    }

    override fun onConfigureTab(tab: com.google.android.material.tabs.TabLayout.Tab, position: Int) {
        when (kind) {
            20 -> {
                val activity = target as fr.cytelix.solica.interventions.CreateInterventionActivity
                val tag = activity.pagerAdapter.tabs[position]
                tab.setText(
                    if (tag == "OnCall") fr.cytelix.solica.R.string.on_call
                    else fr.cytelix.solica.R.string.create_intervention_tab_with_order
                )
            }
            else -> throw IllegalStateException("CallbackListener kind $kind is not a tab configuration")
        }
    }
}
