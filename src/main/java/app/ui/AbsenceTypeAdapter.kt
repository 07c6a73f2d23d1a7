package app.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import java.util.ArrayList

/**
 * ArrayAdapter whose behaviour depends on type. Only DEFAULT_TYPE, ABSENCE_TYPE and
 * TEXT_1_PADDING_LESS change anything, and every other value behaves like a plain ArrayAdapter.
 */
class AbsenceTypeAdapter : ArrayAdapter<Any?> {
    val type: Int

    /**
     * @param context Context to use for inflating the items views
     * @param type The type of adapter to create
     */
    constructor(context: Context?, type: Int) : super(
        context!!, 2131558741, ArrayList<Any?>()
    ) {
        this.type = type
    }

    /**
     * @param context    Context to use for inflating the items views
     * @param itemLayout The layout resource to use for inflating
     * @param items      the items to list
     */
    constructor(
        context: Context?,
        itemLayout: Int,
        items: Array<CharSequence?>?
    ) : super(
        context!!, itemLayout,
        android.R.id.text1,
        items!!
    ) {
        this.type = DEFAULT_TYPE
    }

    /**
     * @param context   Context to use for inflating the items views
     * @param objectids Objects to be added as Adapter items
     */
    constructor(
        context: Context?,
        objectids: Array<Any?>?
    ) : super(
        context!!, 2131558740, objectids!!
    ) {
        this.type = TEXT_1_PADDING_LESS
    }

    /**
     * @param id Current position in the list
     * @return The absence type label for the position, or an empty string
     */
    fun getAbsenceTypeLabel(id: Int): String {
        var label = ""
        when (id) {
            // Positions other than 0 and 1 yield "".
            0 -> label = context.getString(2131820681)

            1 -> label = context.getString(2131820682)

            else -> {}
        }
        return label
    }

    override fun getItemId(position: Int): Long {
        var result: Long
        when (type) {
            DEFAULT_TYPE -> result = position.toLong()
            else -> result = super.getItemId(position)
        }

        return result
    }

    override fun getItem(position: Int): Any? {
        var item: Any?
        when (type) {
            // The absence type ignores the backing list and serves fixed labels.
            ABSENCE_TYPE -> item = getAbsenceTypeLabel(position)
            else -> item = super.getItem(position)
        }

        return item
    }

    override fun getCount(): Int {
        var count: Int
        when (type) {
            // Must match the positions getAbsenceTypeLabel handles, 0 and 1.
            ABSENCE_TYPE -> count = 2
            else -> count = super.getCount()
        }

        return count
    }

    override fun hasStableIds(): Boolean {
        var hasStableids: Boolean
        when (type) {
            DEFAULT_TYPE -> hasStableids = true
            else -> hasStableids = super.hasStableIds()
        }

        return hasStableids
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        var view: View
        when (type) {
            TEXT_1_PADDING_LESS -> {
                view = super.getView(position, convertView, parent)

                // Removes start padding
                view.setPadding(0, view.paddingTop, view.paddingRight, view.paddingBottom)
            }

            else -> view = super.getView(position, convertView, parent)
        }


        return view
    }

    companion object {
        const val DEFAULT_TYPE: Int = 0
        private const val ABSENCE_TYPE = 2
        private const val TEXT_1_PADDING_LESS = 3
    }
}
