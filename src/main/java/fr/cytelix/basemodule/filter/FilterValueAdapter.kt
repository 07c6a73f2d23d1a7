/*
 * Displays each filter value as a card with its type's label and its display value. Rows come from
 * the values array, which FiltersActivity.applyFilterValues replaces before calling
 * notifyDataSetChanged. A click on the leading view goes to FilterValueClickListener in mode 0.
 * The trailing view opens the editor in mode 1 only for a known type whose isRemovable returns
 * true.
 */
package fr.cytelix.basemodule.filter

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.ListAdapter
import app.adapter2.PdfViewHolder
import ui.ViewInflater
import app.ui.binding.ToolbarPagerBinding
import com.google.android.material.card.MaterialCardView
import fr.cytelix.basemodule.R
import kotlinx.coroutines.y_2

class FilterValueAdapter(
    val activity: FiltersActivity
) : ListAdapter() {

    /**
     * Replaced as a whole by the activity, already sorted in filter-type order.
     */
    var values: Array<FilterValue> = emptyArray()

    override fun getItemCount(): Int {
        return this.values.size
    }

    override fun onBindViewHolder(holder: PdfViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates FilterViewHolder.
        holder as FilterViewHolder

        val value = this.values[position]
        val context = holder.itemView.context

        // The type is null when the value's class is not among this screen's filter types, and the
        // label then shows empty.
        val type = activity.findFilterType(value.filterClass)

        (holder.binding.first as TextView).text = type?.getLabel(context)
        (holder.binding.second as TextView).text = value.getDisplayValue(context)

        type?.reset(context)
        (holder.binding.image as ImageView).also { imageView ->
            imageView.setImageDrawable(null)
            // Each bind clears and hides the image, so a recycled holder cannot keep an earlier
            // drawable.
            imageView.visibility = View.GONE
        }
        holder.binding.leading.setOnClickListener(FilterValueClickListener(activity, value, 0))
        // setOnClickListener(null) leaves the view clickable, so isClickable is also reset to undo
        // a listener set while the holder showed another value.
        if (type == null || !type.isRemovable()) {
            holder.binding.trailing.also {
                it.setOnClickListener(null)
                it.isClickable = false
            }
        } else {
            holder.binding.trailing.also {
                it.setOnClickListener(FilterValueClickListener(activity, value, 1))
            }

        }
    }

    override fun onCreateViewHolder(viewType: Int, parent: RecyclerView): PdfViewHolder {
        val view = ViewInflater.inflate(parent, R.layout.hr_leave_info_manager_item, parent, false)
        // A lookup that yields null throws with the resource name of the missing id, so a layout
        // without a view fails when the row is created, not when it is bound.
        fun requireView(id: Int): View = y_2.d(view, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
        val button = requireView(2131361984) as Button
        val card = view as MaterialCardView
        val imageView = requireView(2131362339) as ImageView
        val textView1 = requireView(2131362937) as TextView
        val textView2 = requireView(2131362945) as TextView
        // The card is passed twice, as the root and as one of the content views.
        val binding = ToolbarPagerBinding(card, button, card, imageView, textView1, textView2, 5)

        return FilterViewHolder(binding)

    }

}
