/*
 * Reacts to a touch on a TouchTextInputLayout, and mode decides which kind of host it serves. Mode
 * 0 launches the activity's attachment picker with its attachments listener. Any other mode shows
 * a multi-choice dialog of fluid type codes, with boxes checked for the host's selected types, and
 * gives its choose button a DialogActionListener built on the same FluidType array.
 */
package fr.cytelix.alia.activity

import dialogs.AlertDialogBuilder
import fr.cytelix.fluidtech.activity.DetectorActivity
import fr.cytelix.fluidtech.activity.DialogActionListener
import fr.cytelix.fluidtech.model.FluidType
import fr.cytelix.solica.utils.views.TouchLayoutListener
import fr.cytelix.solica.utils.views.TouchTextInputLayout
import app.ui.ListenerHost
import fr.cytelix.alia.R

class PickerTouchListener(private val host: ListenerHost, private val mode: Int) : TouchLayoutListener, customfields.FieldListener {
    override fun onLayoutTouched(layout: TouchTextInputLayout) {
        when(mode) {
            0 -> {
                this.host as AbsenceActivity
                // Nothing is launched while attachmentsListener is null.
                this.host.attachmentsListener?.let(host.pickerLauncher::launch)
            }
            else -> {
                // items, selection and the array handed to DialogActionListener all follow
                // FluidType.values() order, so index i names the same type in each. For example,
                // the third code is checked exactly when the third FluidType is in
                // selectedFluidTypes.
                val fluidTypes = FluidType.values()
                val items = arrayListOf<String>().apply {
                    @Suppress("BooleanLiteralArgument")
                    fluidTypes.forEach {
                        add(it.code)
                    }
                }.toTypedArray()
                host as DetectorActivity
                val selection = arrayListOf<Boolean>().apply {
                    @Suppress("BooleanLiteralArgument")
                    fluidTypes.forEach {
                        add(host.selectedFluidTypes.contains(it))
                    }
                }.toBooleanArray()
                AlertDialogBuilder(host, 0).apply {
                    setTitle(R.string.title_fluid_types)
                    setMultiChoiceItems(items, selection)
                    setPositiveButton(R.string.action_choose, DialogActionListener(3, host, fluidTypes))
                    setNegativeButton(R.string.action_no, null)
                    show()
                }
            }
        }
    }
}
