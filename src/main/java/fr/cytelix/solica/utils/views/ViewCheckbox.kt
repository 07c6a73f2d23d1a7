/*
 * A row made of a MaterialCheckBox and a label that acts as one Checkable. Checked state, enabling
 * and change listeners are passed to the inner check box, and a click anywhere on the row toggles
 * it through ClickAction mode 2. The checked flag is saved in a BooleanSavedState that wraps the
 * frame's own state, and it is restored from there.
 */
package fr.cytelix.solica.utils.views

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView
import fr.cytelix.solica.R
import com.google.android.material.checkbox.MaterialCheckBox

class ViewCheckbox : FrameLayout, Checkable {

    lateinit var checkBox: MaterialCheckBox
    lateinit var textView: TextView

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
    {
        init(context, attributeSet)
    }

    /**
     * This constructor skips init, so checkBox and textView stay unset until init is called, and
     * any member that touches them throws before then.
     */
    constructor(context: Context) : super(context)

    fun init(context: Context, attributeSet: AttributeSet?) {
        inflate(context, R.layout.custom_checkbox, this)
        checkBox = findViewById(R.id.checkBox)
        textView = findViewById(R.id.textView)
        // Index 0 of the viewCheckbox styleable holds the label. When it is missing, the text from
        // the inflated layout stays.
        val typedArray = context.theme.obtainStyledAttributes(attributeSet, R.styleable.viewCheckbox, DEFAULT_FLAG, DEFAULT_FLAG)
        try {
            typedArray.getString(0)?.let {
                setText(it)
            }
        } finally
        {
            // Recycling sits in finally, so the TypedArray goes back to the pool even if reading
            // throws.
            typedArray.recycle()
        }
        setOnClickListener(ClickAction(this, 2))
    }

    fun getText(): String {
        return textView.text.toString()
    }

    fun setText(text: String?) {
        textView.text = text
    }

    override fun isChecked() = checkBox.isChecked

    override fun onRestoreInstanceState(state: Parcelable) {
        (state as? BooleanSavedState)?.let {
            super.onRestoreInstanceState(it.superState)
            // This goes through setChecked, so a listener set with setOnCheckedChangeListener
            // fires if the value changes.
            isChecked = it.critical
        } ?: super.onRestoreInstanceState(state)
    }

    override fun onSaveInstanceState(): Parcelable
    {
        val booleanSavedState = BooleanSavedState(super.onSaveInstanceState())
        booleanSavedState.critical = isChecked
        return booleanSavedState
    }

    override fun setChecked(checked: Boolean)
    {
        checkBox.isChecked = checked
    }

    /**
     * FrameLayout does not pass its enabled state to its children, so both inner views are updated
     * here.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        checkBox.isEnabled = enabled
        textView.isEnabled = enabled
    }

    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?)
    {
        checkBox.setOnCheckedChangeListener(listener)
    }

    override fun toggle()
    {
        checkBox.toggle()
    }

    private companion object { const val DEFAULT_FLAG = 0 }
}
