package common

import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import headers.CountHeaderHolder

/** View helpers the list adapters share. */
object CommonHelpers {

    /** A count header row for parent's list: one full-width line of text, padded like a list header. */
    @JvmStatic
    fun createCountHeaderHolder(parent: ViewGroup): CountHeaderHolder {
        val context = parent.context
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics).toInt()
        val text = TextView(context)
        text.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        text.setPadding(padding, padding, padding, padding / 2)
        return CountHeaderHolder(CountHeaderHolder.Binding(text, text))
    }
}
