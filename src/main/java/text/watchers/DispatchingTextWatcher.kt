/*
 * Routes text changes from several input views to a reaction chosen by kind. The reactions
 * recompute a total weight, refresh submit buttons, sync a checkbox with whether the field has
 * text, clamp a quantity, enable a confirm button, or store a pause-reminder frequency and restart
 * its alarms.
 */
package text.watchers

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText


import app.badge.AnalyticsTracker
import app.compat.ErrorLogger
import app.equipment.EquipmentFormFragment
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2

import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.fluidtech.fragment.step.FluidStepFragment
import fr.cytelix.solica.controller.intervention.InterventionRefusedActivity
import fr.cytelix.solica.interventions.InterventionPauseActivity
import fr.cytelix.solica.receiver.InterventionOnPauseReminderReceiver
import fr.cytelix.solica.settings.DelayInputPreference
import fr.cytelix.solica.utils.views.ViewEditableCheckbox
import fr.cytelix.solica.utils.views.ViewQuantity

/**
 * One watcher class serves several views: kind selects the cast of target and the reaction, so a
 * kind paired with the wrong target throws ClassCastException. Kinds 4, 6 and 7 act only in
 * onTextChanged. Kinds 0 to 2 were the text watchers of SearchView and TextInputLayout, merged in
 * from the libraries, which register their own; the app builds kinds 3 to 9.
 */
class DispatchingTextWatcher(val kind: Int, val target: Any) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        when (kind) {
            0 -> return
            3 -> (target as FluidStepFragment).updateTotalWeight()
            4 -> return
            5 -> (target as InterventionRefusedActivity).updateSubmitButton(false)
            6 -> return
            7 -> return
            8 -> {
                val view = target as ViewEditableCheckbox
                val checked = view.checkBox.isChecked
                // isEmpty is true when the text is present, so the checkbox ends up checked
                // exactly when the field holds text. It is toggled only when the two disagree.
                val isEmpty = s?.isNotEmpty() == true
                if (checked != isEmpty) {
                    view.checkBox.isChecked = !checked
                }
            }
            else -> {
                // Any kind not listed, including 9, treats target as a ViewQuantity. Empty text is
                // left alone, and the warning is updated only when applyBounds returns false.
                val quantity = target as ViewQuantity
                try {
                    if (!TextUtils.isEmpty(s)) {
                        val value = s.toString().toDouble()
                        if (!ViewQuantity.applyBounds(quantity, value)) {
                            ViewQuantity.updateWarning(quantity, value)
                        }
                    }
                } catch (e: Exception) {
                    // Text that does not parse as a Double, such as a lone minus sign, is logged
                    // and replaced with the quantity's min written as text.
                    ErrorLogger.log(AnalyticsTracker, e)
                    (quantity.binding.quantityInput as EditText).setText(quantity.min.toString())
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Not required
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (kind) {
            4 -> {
                val source = target as EquipmentFormFragment
                // The button is enabled whenever the field holds text.
                source.binding.confirmButton.isEnabled = !TextUtils.isEmpty(s)
            }
            6 -> (target as InterventionPauseActivity).updateSubmitButton(false)
            7 -> {
                try {
                    // Empty or non-numeric text throws and is ignored. Only positive values go on:
                    // the value is multiplied by 60, so 5 becomes "300", and it is passed to
                    // Z3_2.j with the reminder-frequency key before the alarms restart.
                    val intValue = s.toString().toInt()
                    if (intValue > 0) {
                        Z3_2.j(
                            (target as DelayInputPreference).fragment.getContext(),
                            BaseTools.Pref.InterventionOnPauseReminderFrequency,
                            (intValue * 60).toString()
                        )
                        InterventionOnPauseReminderReceiver.startNotificationAlarms((target as DelayInputPreference).fragment.getContext())
                    }
                } catch (e: Exception) { /* no-op */ }
            }
            else -> {}
        }
    }
}
