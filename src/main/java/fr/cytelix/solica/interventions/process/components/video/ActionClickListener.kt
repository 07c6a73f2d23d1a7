/*
 * Dispatches view clicks for several unrelated screens from one listener type: the integer action
 * picks a branch, and target is cast to the screen type that branch expects. Each action must
 * therefore be paired with a matching target, or the cast throws ClassCastException. The branches
 * rename the current fullscreen video, open map settings, start an on-call intervention, reset
 * intervention filters, confirm account deletion, save a widget configuration, clear a date field
 * or clear a dropdown. Nothing is stored between clicks; each branch reads the current state from
 * its target.
 */
package fr.cytelix.solica.interventions.process.components.video

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.ContextThemeWrapper
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputLayout
import customfields.DropdownField
import fr.cytelix.basemodule.controller.DialogClickListener
import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.solica.R
import fr.cytelix.solica.interventions.CreateInterventionActivity
import fr.cytelix.solica.interventions.timeline.maps.BaseInterventionsMapActivity
import fr.cytelix.solica.interventions.timeline.oncall.OnCallFragment
import fr.cytelix.solica.interventions.timeline.withdate.InterventionWithDateFragment
import fr.cytelix.solica.interventions.timeline.withoutdate.InterventionWithoutDateFragment
import fr.cytelix.solica.model.Type
import fr.cytelix.solica.settings.InterventionSettingsFragment
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.views.DateInputLayout
import fr.cytelix.solica.utils.views.FloatingActionMenu
import fr.cytelix.solica.widget.CreateOnCallInterventionConfigureActivity
import fr.cytelix.solica.widget.CreateOnCallInterventionWidgetProvider
import fr.cytelix.utils.customfields.DateFieldEditableValue
import dialogs.AlertDialogBuilder
import config.WidgetConfig
import top.defaults.colorpicker.ColorPickerView

/**
 * Click handler shared by several screens: [action] selects the behaviour and [target] is the owning screen.
 */
class ActionClickListener(val action: Int, val target: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val activity = target as FullscreenVideoActivity
                // The pager's current page is used directly as an index into pagerAdapter.videos,
                // so the rename applies to the id of the visible video.
                val currentPosition = (activity.binding.pager as ViewPager2).currentItem
                val pagerAdapter = activity.pagerAdapter
                val videoId = pagerAdapter.videos[currentPosition]
                // When run, the TimeUpdateRunnable with action 0 rebinds the page holding videoId,
                // so a new title can show without rebuilding the pager. The menu collapses right
                // after the dialog is requested.
                FullscreenVideoActivity.showRenameDialog(
                    activity,
                    videoId,
                    TimeUpdateRunnable(activity, videoId, 0)
                )
                (activity.binding.menu as FloatingActionMenu).collapse()
            }
            1 -> {
                val activity = target as BaseInterventionsMapActivity
                activity.settingsLauncher.launch(activity.packageName)
            }
            2 -> {
                val fragment: OnCallFragment.MasterFragment = target as OnCallFragment.MasterFragment
                var intent = Intent(fragment.requireContext(), CreateInterventionActivity::class.java)
                intent.putExtra("defaultView", "OnCall")
                fragment.startActivity(intent)
            }
            3 -> {
                val fragment: InterventionWithDateFragment.MasterFragment = target as InterventionWithDateFragment.MasterFragment
                // Both the dated and undated screens reset the same two preference keys, status
                // filter to null and hide-teammate to false. refreshData then reloads the list,
                // and invalidating the options menu makes it be recreated.
                Z3_2.j(fragment.context, BaseTools.Pref.InterventionFilterStatus, null)
                Z3_2.k(fragment.context, BaseTools.Pref.InterventionsFilterHideTeammate, false)
                fragment.refreshData()
                // Safe call: if the fragment is detached, the menu is simply not invalidated.
                fragment.activity?.invalidateOptionsMenu()
            }
            4 -> {
                val fragment: InterventionWithoutDateFragment.MasterFragment = target as InterventionWithoutDateFragment.MasterFragment
                Z3_2.j(fragment.context, BaseTools.Pref.InterventionFilterStatus, null)
                Z3_2.k(fragment.context, BaseTools.Pref.InterventionsFilterHideTeammate, false)
                fragment.refreshData()
                // Unlike action 3, requireActivity throws IllegalStateException when the fragment
                // is no longer attached.
                fragment.requireActivity().invalidateOptionsMenu()
            }
            5 -> {
                val fragment: InterventionSettingsFragment = target as InterventionSettingsFragment
                // Wrapping the fragment context in WarningDialog applies that theme to the dialog
                // views, on top of the WarningAlertDialog style given to the builder.
                val context: Context = ContextThemeWrapper(fragment.requireContext(), R.style.WarningDialog)
                // Only the positive button acts, handing the fragment to DialogClickListener with
                // action 22; cancel has no listener.
                val builder = AlertDialogBuilder(context, R.style.WarningAlertDialog).setTitle(R.string.warning).setMessage(R.string.warning_delete_account_text).setNegativeButton(R.string.cancel, null as? DialogInterface.OnClickListener).setPositiveButton(R.string.delete_account, DialogClickListener(22, fragment))
                builder.show()
            }
            6 -> {
                val activity = target as CreateOnCallInterventionConfigureActivity
                val selectedIndex: Int = activity.selectedIndex
                // A negative index means no type has been picked, so the error is shown on the
                // type field and the activity stays open.
                if (selectedIndex < 0) {
                    (activity.binding.typeLayout as TextInputLayout).setError(activity.getString(R.string.choose_an_option))
                } else {
                    // Throws NullPointerException if no current user is set.
                    val userId = JobApplication.currentUser!!.email
                    val companyId = activity.onCallUser.companyId
                    val typeId = (activity.users[selectedIndex] as Type).typeId
                    // The color goes into the config only when the toggle is on; otherwise null is
                    // stored.
                    val color = if ((activity.binding.colorToggle as SwitchMaterial).isChecked) {
                        (activity.binding.colorPicker as ColorPickerView).color
                    } else {
                        null
                    }
                    val widgetConfig = WidgetConfig(userId, companyId, typeId, color)
                    // Saving before updateWidget means the refresh runs after the config for
                    // appWidgetId is stored.
                    CreateOnCallInterventionConfigureActivity.saveWidgetConfig(activity, activity.appWidgetId, widgetConfig)
                    val appWidgetManager = AppWidgetManager.getInstance(activity)
                    CreateOnCallInterventionWidgetProvider.updateWidget(activity, appWidgetManager, activity.appWidgetId)
                    // Under the app widget configuration contract, the host keeps the widget only
                    // when the activity finishes with RESULT_OK and an intent carrying
                    // EXTRA_APPWIDGET_ID.
                    val resultValue = Intent()
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.appWidgetId)
                    activity.setResult(Activity.RESULT_OK, resultValue)
                    activity.finish()
                }
            }
            7 -> {
                val valueView = target as DateFieldEditableValue
                (valueView.binding.dateInput as DateInputLayout).setDateInMillis(null)
                valueView.updateClearButtonVisibility()
            }
            else -> {
                // Any action outside 0 to 7 ends up here, so the target must then be a
                // DropdownField; selecting null clears its value.
                val dropdownField = target as DropdownField
                dropdownField.selectValue(null)
            }
        }
    }
}
