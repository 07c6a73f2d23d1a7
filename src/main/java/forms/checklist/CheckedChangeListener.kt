package forms.checklist

import android.widget.CompoundButton

/** Hands the new checked state of a checklist row's box to [callback]. */
class CheckedChangeListener(@JvmField val callback: (Boolean) -> Unit) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        callback(isChecked)
    }
}
