/*
 * A switch setting whose content is a dialog-mode spinner of spinnerEntries. addContent preselects
 * spinnerIndex when it is 0 or more, keeps spinnerIndex updated with later picks and passes each
 * pick to spinnerListener. setContentEnabled turns the spinner on or off.
 */
package fr.cytelix.solica.settings

import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.Spinner
import app.ui.AbsenceTypeAdapter
import com.mikepenz.iconics.typeface.IIcon

/**
 * A switch setting whose content is a list of choices (spinnerEntries, preselected spinnerIndex);
 * a choice made by the user is passed to spinnerListener.
 */
class SpinnerSetting(
    title: String?,
    icon: IIcon,
    checked: Boolean,
    onChange: Any?
) : IconSwitchSetting(title, icon, checked, onChange) {

    @JvmField
    var spinnerEntries: Array<String> = arrayOf()

    /**
     * -1 keeps the spinner's own default selection.
     */
    @JvmField
    var spinnerIndex: Int = -1

    @JvmField
    var spinnerListener: ChoiceListener? = null

    @JvmField
    var spinner: Spinner? = null

    override fun addContent(parent: LinearLayout) {
        val context = parent.context
        val spinner = Spinner(context, Spinner.MODE_DIALOG)
        spinner.layoutParams = LinearLayout.LayoutParams(-1, -2)
        spinner.adapter = AbsenceTypeAdapter(context, arrayOf<Any?>(*spinnerEntries))
        if (spinnerIndex >= 0) {
            spinner.setSelection(spinnerIndex, false)
        }
        // onItemSelected compares each position with this one, so a callback that repeats the
        // position already shown is dropped. For example, with spinnerIndex 2 a callback for 2 is
        // ignored, while picking 4 reports 4.
        var shownPosition = spinner.selectedItemPosition
        // Attached after the initial selection, so only the user's choices are reported.
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position != shownPosition) {
                    shownPosition = position
                    spinnerIndex = position
                    spinnerListener?.onChoiceSelected(this@SpinnerSetting, position)
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {}
        }
        parent.addView(spinner)
        this.spinner = spinner
    }

    override fun setContentEnabled(enabled: Boolean) {
        // Null until addContent has run, so an earlier call changes nothing.
        spinner?.isEnabled = enabled
    }
}
