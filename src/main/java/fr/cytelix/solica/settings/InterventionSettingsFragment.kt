/*
 * Builds a settings screen for interventions as two cards of rows and, on stop, dismisses dialogs
 * and may queue a new interventions download. onCreateView reads the stored values through Z3_2
 * for each setting key and turns them into selected indexes into resource string arrays. Each row
 * gets a listener built with this fragment and its own integer. onStart creates a fresh
 * CompositeDisposable and starts one background subscription. onStop clears it, closes any dialogs
 * still showing in dialogs, and, when filtersChanged is true, drops a cached config entry before
 * queuing the download.
 */
package fr.cytelix.solica.settings

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial

import app.ui.RecordCardBinder
import fr.cytelix.solica.settings.SwitchSettingItem

import app.ui.binding.RowContainerBinding

import app.callback.OptionsListener

import app.callbacks2.AttachmentCallback
import app.callbacks2.MultiCallback

import fr.cytelix.alia.fragment.CallbackDispatcher

import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.basemodule.utils.DirectionsApp

import fr.cytelix.solica.interventions.process.components.video.ActionClickListener

import fr.cytelix.solica.model.dao.ConfigDao

import fr.cytelix.solica.utils.jobs.JobApplication

import io.reactivex.rxjava3.disposables.CompositeDisposable

import io.reactivex.rxjava3.schedulers.Schedulers

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import io.reactivex.rxjava3.internal.functions.Functions

import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import io.reactivex.rxjava3.internal.operators.single.SingleCreate

import java.util.ArrayList

class InterventionSettingsFragment : Fragment() {

    // Event subscriptions
    lateinit var disposables: CompositeDisposable

    @JvmField
    var filtersChanged = false
    @JvmField
    var downloadLimitDuration: String? = null
    @JvmField
    val dialogs = ArrayList<Dialog>()

    @JvmField
    var deleteAttachmentItem: SpinnerActionPreference? = null

    lateinit var binding: RowContainerBinding


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(2131558648, container, false)
            ?: throw NullPointerException("rootView")
        // The cast throws ClassCastException if the inflated root is not a LinearLayout. The same
        // object is passed twice to the binding, and binding.content receives both cards.
        val layout = rootView as LinearLayout
        binding = RowContainerBinding(layout, layout, 1)

        setHasOptionsMenu(true)

        val context = requireContext()
        val content = binding.content
        val headerLabel = getString(2131821559)

        // Fetch user preferences
        val prefValues = getResources().getStringArray(2130903045)
        val prefEntries = getResources().getStringArray(2130903046)

        // Get the current setting for app behavior after intervention completion
        var savedPreference = Z3_2.g(getContext(), BaseTools.Pref.InterventionCompletedBehavior)
        // On a null result, Z3_2.j is called with the key and "20", and the local value becomes
        // "20", so the lookup below can still find a match.
        if (savedPreference == null) {
            Z3_2.j(getContext(), BaseTools.Pref.InterventionCompletedBehavior, "20")
            savedPreference = "20"
        }

        // Find the index of the current preference
        var preferenceIndex = -1
        // preferenceIndex stays -1 when no value matches; the first match wins.
        for (i in prefEntries.indices) {
            if (prefValues[i] == savedPreference) {
                preferenceIndex = i
                break
            }
        }


        // Create the completed behavior element (Block), inside a card element
        val title1 = getString(2131820910)
        val completedBehaviorElement = ChoiceDialogPreference(
            title1,
            CommunityMaterial.Icon.cmd_check_circle,
            prefEntries,
            preferenceIndex,
            AttachmentCallback(this, prefValues, 0)
        )

        // Create the timeline setting element
        val timeLineValues = arrayOf(
            getResources().getString(2131821000),
            getResources().getString(2131820998),
            getResources().getString(2131820997),
            getResources().getString(2131820999),
            getResources().getString(2131821001)
        )
        val timeLinePreference = Z3_2.g(getContext(), BaseTools.Pref.Timeline)
        // indexOfFirst yields -1 when the stored value equals none of the five labels. The labels
        // themselves are compared here, not separate values.
        val currentIndex = timeLineValues.indexOfFirst { it == timeLinePreference }
        
        val timeLineElement = SpinnerPreference(
            getString(2131821965),
            CommunityMaterial.Icon.cmd_alarm,
            timeLineValues,
            currentIndex,
            Dealer(this, timeLineValues, 0)
        )

        // Create the badge counter setting element
        val badgeCountPreference = BaseTools.Pref.BadgeNumberTypeInterventionBehavior
        val badgeCountEntries = getResources().getStringArray(2130903042)
        val badgeCountValues = getResources().getStringArray(2130903043)

        var badgeCountPrefValue = Z3_2.g(getContext(), badgeCountPreference)
        // "all" is used only for matching here; the shown code does not write it back through
        // Z3_2.
        if (badgeCountPrefValue == null) {
            badgeCountPrefValue = "all"
        }
        val badgeCountCurrentIndex = badgeCountValues.indexOfFirst { it == badgeCountPrefValue }
        
        val title2 = getString(2131820816)
        val badgeCountElement = SpinnerPreference(
            title2,
            CommunityMaterial.Icon2.cmd_information_outline,
            badgeCountEntries,
            badgeCountCurrentIndex,
            OptionsListener(this, badgeCountPreference, badgeCountValues, 12)
        )

        // Create the download duration setting element
        val durationEntries = getResources().getStringArray(2130903047)
        val durationValues = getResources().getStringArray(2130903048)

        val currentDuration =
            Z3_2.g(getContext(), BaseTools.Pref.DownloadInterventionLimitDuration).let {
                // Both branches also copy the chosen value into downloadLimitDuration, so the
                // field and currentDuration always agree, for example "default" when nothing is
                // stored.
                if (it == null) "default".also {
                    downloadLimitDuration = "default"
                } else it.also {
                    downloadLimitDuration = it
                }
            }

        val currentDurationIndex = durationValues.indexOfFirst { it == currentDuration }
        
        val title3 = getString(2131821108)
        val durationDownloadElement = SpinnerPreference(
            title3,
            CommunityMaterial.Icon.cmd_calendar_clock,
            durationEntries,
            currentDurationIndex,
            Dealer(this, durationValues, 2)
        )

        val dCE = SwitchSettingItem(
            getString(2131821104),
            CommunityMaterial.Icon3.cmd_paperclip,
            Z3_2.e(getContext(), BaseTools.Pref.DownloadAttachment),
            PreferenceToggleListener(this, 6)
        )

        val deleteAttachmentEntries = getResources().getStringArray(2130903040)
        val array = getResources().getStringArray(2130903041)
        // Defaults to the last choice: with four values and no match the index is 3; with an empty
        // array it would be -1.
        var selectedIndex = array.size - 1
        val value = Z3_2.g(requireContext(), BaseTools.Pref.DeleteAttachmentDelay)

        // Preselect the stored delay, the last choice otherwise
        for (i in array.indices) {
            if (array[i] == value) {
                selectedIndex = i
                break
            }
        }

        val deleteAttachmentElement = SpinnerActionPreference(
            getString(2131820797),
            CommunityMaterial.Icon.cmd_delete_empty
        )
        deleteAttachmentElement.entries = deleteAttachmentEntries
        deleteAttachmentElement.selectedIndex = selectedIndex

        // Setup the options selection method
        deleteAttachmentElement.listener = Dealer(this, array, 3)
        // The row has two separate hooks: listener receives selections among the delay values, and
        // clickListener handles the row's action.
        deleteAttachmentElement.clickListener = ActionClickListener(5, this)

        deleteAttachmentItem = deleteAttachmentElement

        // Add the intervention completion setting: come back to some other screen
        val backToListElement = SwitchSettingItem(
            getString(2131820814),
            CommunityMaterial.Icon.cmd_arrow_left,
            Z3_2.e(getContext(), BaseTools.Pref.BackOnIntervention),
            PreferenceToggleListener(this, 1)
        )

        // Add the direction choice settings
        val apps = DirectionsApp.values()
        // Filled in the loop below with one label per enum constant, in declaration order.
        val appChoices = Array(apps.size) { "" }

        // Retrieve user's saved settings for favorite directions app.
        // The stored value is the same as the enum Directions value,
        // So don't translate it.
        val currentDirectionApp =
            Z3_2.g(
                getContext(),
                BaseTools.Pref.DirectionsApp
            )
        var currentDir = -1

        for (i in apps.indices) {
            // Labels are chosen by ordinal: constants at ordinals 0, 1 and 2 get their own
            // strings, and any later constant gets an empty label.
            appChoices[i] = when (apps[i].ordinal) {
                0 -> requireContext().getString(2131821097)
                1 -> requireContext().getString(2131821100)
                2 -> requireContext().getString(2131821102)
                else -> ""
            }

            // Find out which one matches our stored setting.
            if (apps[i].name == currentDirectionApp) {
                currentDir = i
            }
        }

        val app1 = getString(2131820996)
        val directionsAppElement = SpinnerPreference(
            app1,
            CommunityMaterial.Icon.cmd_directions,
            appChoices,
            currentDir,
            MultiCallback(23, this, apps)
        )

        val startDirectionsElement = SwitchSettingItem(
            getString(2131821586),
            CommunityMaterial.Icon.cmd_car,
            Z3_2.e(getContext(), BaseTools.Pref.LaunchDirectionsStartTravel),
            PreferenceToggleListener(this, 2)
        )

        val t = getString(2131821831)
        val resizePhotoElement = SwitchSettingItem(
            t,
            CommunityMaterial.Icon2.cmd_image,
            Z3_2.e(getContext(), BaseTools.Pref.ResizePhoto),
            PreferenceToggleListener(this, 3)
        )

        // Create the group for these settings
        val modifyCard = RecordCardBinder.createCard(
            context, content, headerLabel,
            completedBehaviorElement,
            timeLineElement,
            badgeCountElement,
            durationDownloadElement,
            dCE,
            deleteAttachmentElement,
            backToListElement,
            directionsAppElement,
            startDirectionsElement,
            resizePhotoElement,
        )

        binding.content.addView(modifyCard)

        val context2 = requireContext()
        val content2 = binding.content
        val cardTitle = getString(2131821860)

        // Intervention late warning
        val prefEntries7 = getResources().getStringArray(2130903051)
        val prefValues7 = getResources().getStringArray(2130903052)
        val selectedPrefValue7 = Z3_2.g(
            getContext(),
            BaseTools.Pref.InterventionLateReminderFrequency
        )
        // -1 when the stored frequency is null or matches none of prefValues7; the spinner is then
        // given -1.
        val selectedPrefIndex7 = prefValues7.indexOfFirst { it == selectedPrefValue7 }

        val title7 = getString(2131821579)
        val latePlanningElement = SpinnerSetting(
            title7,
            CommunityMaterial.Icon.cmd_alarm_check,
            Z3_2.e(
                getContext(),
                BaseTools.Pref.InterventionLateReminderEnabled
            ),
            PreferenceToggleListener(this, 0)
        )
        latePlanningElement.spinnerEntries = prefEntries7
        latePlanningElement.spinnerIndex = selectedPrefIndex7
        // The spinner has its own listener, separate from the enabled toggle that uses
        // PreferenceToggleListener with 0.
        latePlanningElement.spinnerListener = Dealer(this, prefValues7, 1)


        // Intervention not completed in time reminder
        if (!Z3_2.f(getContext())
                .contains(BaseTools.Pref.InterventionUnfinishedReminderTime.getPreferenceKey(getContext()))
        ) {
            Z3_2.j(getContext(), BaseTools.Pref.InterventionUnfinishedReminderTime, "17:00")
        }

        val title9 = getString(2131822003)
        val unfinishedTimeText = getString(2131822004)
        val unfinishedPlanningElement = TimeSetting(
            title9,
            CommunityMaterial.Icon.cmd_alarm_check,
            Z3_2.e(
                getContext(),
                BaseTools.Pref.InterventionUnfinishedReminderEnabled
            ),
            PreferenceToggleListener(this, 4)
        )
        unfinishedPlanningElement.timeLabel = unfinishedTimeText
        unfinishedPlanningElement.timeValue =
            Z3_2.g(getContext(), BaseTools.Pref.InterventionUnfinishedReminderTime)
        // The same listener type as the enabled toggle, but with 5 instead of 4, serves the time
        // picker.
        unfinishedPlanningElement.timeListener = PreferenceToggleListener(this, 5)

        // Intervention on pause reminder
        val entries10 = getResources().getStringArray(2130903054)
        val values10 = getResources().getStringArray(2130903055)
        val defaultPrefValue10 =
            Z3_2.g(getContext(), BaseTools.Pref.InterventionOnPauseReminderFrequency)

        // A stored value that matches none of the choices is edited as free text
        var useEditText10 = defaultPrefValue10 != null
        var currentIndex10 = -1
        for (i in values10.indices) {
            if (values10[i] == defaultPrefValue10) {
                currentIndex10 = i
                useEditText10 = false
                break
            }
        }

        val title10 = getString(2131821748)
        val notReportedPlanningElement = DelayInputPreference(
            this,
            title10,
            CommunityMaterial.Icon.cmd_alarm_check,
            Z3_2.e(
                getContext(),
                BaseTools.Pref.InterventionOnPauseReminderEnabled
            ),
            PreferenceToggleListener(this, 8),
            entries10,
            currentIndex10,
            values10,
            defaultPrefValue10,
            useEditText10
        )


        // Create the card for 'interventions' reminder section
        val notificationSettingsCard = RecordCardBinder.createCard(
            context2, content2, cardTitle,
            latePlanningElement, unfinishedPlanningElement, notReportedPlanningElement
        )

        binding.content.addView(notificationSettingsCard)
        // Both cards are already attached to binding.content at this point, so the returned root
        // shows them.
        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // Subscribe to events
        disposables = CompositeDisposable()
        // The store must exist before this call, because subscribeInterventions adds its observer
        // to disposables.
        subscribeInterventions()
    }

    override fun onStop() {
        // Dispose the current subscriptions, the store stays usable
        val store = disposables
        run {
            // clear() disposes the current subscriptions but leaves the store usable; onStart
            // still replaces it on the next start.
            if (!store.isDisposed) {
                // The disposed flag is checked again under the lock because another thread may
                // dispose the store between the first check and entering the lock.
                // The pending set is taken and cleared under the lock but disposed outside it,
                // so disposal callbacks never run while the store is locked. The store is not
                // marked disposed, so later calls to add still work.
                store.clear()
            }
        }

        for (dialog in dialogs) {
            if (dialogs != null && dialog.isShowing) {
                dialog.dismiss()
            }
        }

        // Deleting the cached entry first means the download queued next runs without a stored
        // record for the previous filter call. For userId 12 and companyId 3, the deleted key is
        // "lastInterventionFiltersCall.12.3".
        if (filtersChanged) {
            // currentUser!! throws NullPointerException when no user is set, which aborts onStop
            // before super.onStop runs.
            val currentUser = JobApplication.currentUser!!.userCompany
            ConfigDao.deleteByKey(
                "lastInterventionFiltersCall." + currentUser.userId + "." + currentUser.companyId
            )

            JobApplication.instance.appManager
                .enqueueInterventionsDownload(JobApplication.currentUser!!.userCompany)
        }

        super.onStop()
    }

    /**
     * Subscribes to the background work and keeps the subscription in [disposables].
     */
    fun subscribeInterventions() {
        val store = disposables
        // The listener with 7 is the source of the Single. It is subscribed on the io scheduler,
        // and its result is delivered on the main thread.
        val observable = SingleCreate<Any>(PreferenceToggleListener(this, 7))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // Success goes to CallbackDispatcher with 1. Errors go to Functions.ON_ERROR_MISSING,
        // which hands them to RxJavaPlugins.onError wrapped as OnErrorNotImplementedException.
        val observer = ConsumerSingleObserver(
            CallbackDispatcher(1, this),
            Functions.ON_ERROR_MISSING
        )
        observable.subscribe(observer)
        // Adding the observer lets onStop's clear dispose it, which stops delivery to this
        // fragment once it stops.
        store.add(observer)
    }
}
