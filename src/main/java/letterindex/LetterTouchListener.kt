package letterindex

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import fr.cytelix.basemodule.view.letterexpandable.ComponentLetterExpandableListView

/**
 * Touch listener of the letter index (kind 0, the only one): the letter under the finger, A at the
 * top to Z at the bottom, is shown in the view's letter bubble and its group is selected in the
 * list. The bubble hides when the finger lifts.
 */
class LetterTouchListener(val kind: Int, private val view: ComponentLetterExpandableListView) :
    View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val letterView = view.binding.footer as TextView
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                if (v.height <= 0) return true
                val index = (event.y / v.height * 26).toInt().coerceIn(0, 25)
                letterView.text = ('A' + index).toString()
                letterView.visibility = View.VISIBLE
                if (view.adapter != null) view.expandableListView.setSelectedLetter(index + 1)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> letterView.visibility = View.GONE
        }
        return true
    }
}
