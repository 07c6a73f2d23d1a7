/*
 * A text input layout that sends touches on itself, and on any EditText added through the overload
 * below, to one shared TouchHandler. Each such EditText is made non-focusable, so it cannot take
 * keyboard focus.
 */
package fr.cytelix.solica.utils.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import text.watchers.TouchHandler

open class TouchTextInputLayout(context: Context, attributeSet: AttributeSet?) : TextInputLayout(context, attributeSet) {

    /**
     * The JVM name keeps the property's generated setter from clashing with the explicit function
     * below, which has the same signature.
     */
    @set:JvmName("setTouchTextInputLayoutListenerProperty")
    var touchTextInputLayoutListener: TouchLayoutListener? = null

    // The Java-style setter its Kotlin callers call.
    fun setTouchTextInputLayoutListener(listener: TouchLayoutListener?) {
        touchTextInputLayoutListener = listener
    }
    /**
     * This must stay declared above the init block. Properties and init blocks run in source
     * order, so moving it lower would pass null to setOnTouchListener.
     */
    private val touchHandler = TouchHandler(2, this)

    init
    {
        setOnTouchListener(touchHandler)
    }

    /**
     * Only children added through this two-argument overload get the handler; the layout inflater
     * uses this overload for XML children.
     */
    final override fun addView(child: View?, params: ViewGroup.LayoutParams?)
    {
        super.addView(child, params)
        if (child is EditText)
        {
            child.isFocusable = false
            child.setOnTouchListener(touchHandler)
        }
    }
}
