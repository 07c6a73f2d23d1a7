/*
 * A checkbox row whose label is an editable EditText, exposed as one Checkable. Checked state,
 * enabling and listeners go to the inner MaterialCheckBox, and a click on the frame toggles it
 * through ClickAction's fallback branch with mode 3. State is saved in a ToolbarSavedState that
 * holds the checked flag and the typed label, wrapped around the frame's own state.
 */
package fr.cytelix.solica.utils.views

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import fr.cytelix.solica.R
import com.google.android.material.checkbox.MaterialCheckBox
import text.watchers.DispatchingTextWatcher

class ViewEditableCheckbox : FrameLayout, Checkable {

    lateinit var checkBox: MaterialCheckBox
    lateinit var editText: EditText

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
    {
        inflate(context, R.layout.custom_editable_checkbox, this)
        checkBox = findViewById(R.id.checkBox)
        editText = findViewById(R.id.editText)
        // Index 0 of viewEditableCheckbox gives the initial text; the finally block recycles the
        // TypedArray even if reading throws.
        val typedArray = context.theme.obtainStyledAttributes(attributeSet, R.styleable.viewEditableCheckbox, DEFAULT_FLAG, DEFAULT_FLAG)
        try {
            typedArray.getString(0)?.let {
                editText.setText(it)
            }
        } finally
        {
            typedArray.recycle()
        }
        setOnClickListener(ClickAction(this, 3))
        // The watcher is registered after the XML text is set, so that initial text never reaches
        // it, but later setText calls do, including the one in onRestoreInstanceState.
        editText.addTextChangedListener(DispatchingTextWatcher(8, this))
    }

    fun getText(): String {
        return editText.text.toString()
    }

    fun setText(text: String?) {
        editText.setText(text)
    }

    override fun isChecked() = checkBox.isChecked

    override fun onRestoreInstanceState(state: Parcelable) {
        (state as? ToolbarSavedState)?.let {
            super.onRestoreInstanceState(it.superState)
            // The checked flag is restored before the label, so a checked-change listener that
            // runs here still sees the text from before the restore.
            isChecked = it.critical
            setText(it.label)
        } ?: super.onRestoreInstanceState(state)
    }

    override fun onSaveInstanceState(): Parcelable
    {
        val toolbarSavedState = ToolbarSavedState(super.onSaveInstanceState())
        toolbarSavedState.critical = isChecked
        // toString copies the Editable's content, so edits made after saving do not change the
        // stored label.
        toolbarSavedState.label = getText()
        return toolbarSavedState
    }

    override fun setChecked(checked: Boolean)
    {
        checkBox.isChecked = checked
    }

    /**
     * The frame's enabled state does not reach its children on its own, so the check box and the
     * text field are switched here as well.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        checkBox.isEnabled = enabled
        editText.isEnabled = enabled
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
