/*
 * Serves as a single CompoundButton listener for several screens, where kind selects the action
 * and target is cast to the matching type. A wrong pairing of kind and target throws a
 * ClassCastException when the button changes.
 */
package fr.cytelix.fluidtech.fragment.step

import android.view.View
import android.widget.CompoundButton
import app.intervention.form.InterventionFormFragment
import fr.cytelix.solica.settings.IconSwitchSetting
import fr.cytelix.solica.settings.PreferenceToggleListener
import fr.cytelix.solica.settings.SwitchSettingItem
import fr.cytelix.solica.utils.views.ViewCheckbox
import fr.cytelix.solica.utils.views.ViewEditableCheckbox
import fr.cytelix.solica.widget.CreateOnCallInterventionConfigureActivity
import com.google.android.material.switchmaterial.SwitchMaterial

class CheckChangeListener(val kind: Int, val target: Any) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            // For kinds 0 and 1, a check on the button unchecks the target, and an uncheck does
            // nothing.
            0 -> (target as ViewEditableCheckbox).run { if (isChecked) setChecked(false) }
            1 -> (target as ViewCheckbox).run { if (isChecked) setChecked(false) }
            // The leak form is shown only while the button is checked.
            2 -> (target as LeaksFragment).binding.run {
                formLayout.visibility = if (isChecked) View.VISIBLE else View.GONE
            }

            3 -> (target as InterventionFormFragment).refreshViews()
            // Kinds 4 and 5 forward the new state to the setting's onChange listener, and kind 5
            // first enables or disables the setting's content.
            4 -> (target as SwitchSettingItem).run {
                (onChange as PreferenceToggleListener).applyToggle(isChecked)
            }

            5 -> (target as IconSwitchSetting).run {
                setContentEnabled(isChecked)
                (onChange as PreferenceToggleListener).applyToggle(isChecked)
            }

            else -> (target as CreateOnCallInterventionConfigureActivity).binding.run {
                colorPicker.visibility = if ((switchView as SwitchMaterial).isChecked) View.VISIBLE else View.GONE
            }
        }
    }
}
