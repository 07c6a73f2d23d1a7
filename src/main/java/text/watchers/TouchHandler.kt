package text.watchers

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import fr.cytelix.solica.utils.views.TouchTextInputLayout

/**
 * Touch listener of a view, told apart by [kind]; [owner] is the view it serves.
 * - 2: TouchTextInputLayout (the layout and its EditText, which cannot take focus): the field acts
 *   as a button, a touch released on it tells the layout's touchTextInputLayoutListener, while the
 *   layout is enabled.
 */
class TouchHandler(private val kind: Int, private val owner: Any) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (kind) {
            2 -> {
                val layout = owner as TouchTextInputLayout
                if (event.action == MotionEvent.ACTION_UP && layout.isEnabled) {
                    v.performClick()
                    layout.touchTextInputLayoutListener?.onLayoutTouched(layout)
                }
                // The whole gesture is taken, so the EditText never opens a keyboard.
                return true
            }
        }
        return false
    }
}
