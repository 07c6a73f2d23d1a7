/*
 * Expandable list adapter whose groups are the entries of ticketInfos and whose children are their
 * tasks. Binding a task row fills its number, label, optional price and description, status label
 * and checkbox icon. It then attaches listeners: the status label opens StatusPickerClickListener,
 * the checkbox TaskCheckClickListener, and the card body a DispatchingClickListener only when the
 * ownership checks pass. Those listeners reach back through listener, ticketInfos and the notify
 * methods to save changes and redraw rows.
 */
package fr.cytelix.solica.interventions.aled

import androidx.recyclerview.widget.RecyclerView
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.card.MaterialCardView
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import com.mikepenz.iconics.utils.colorInt
import fr.cytelix.alia.activity.DispatchingClickListener
import fr.cytelix.solica.R
import fr.cytelix.solica.model.AledStatus
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.themeColor
import fr.cytelix.utils.ExpandableRecyclerAdapter
import java.text.NumberFormat
import java.util.Locale

class TicketsAdapter(val context: Context, val items2: List<AledStatus>, val showPrices: Boolean) : ExpandableRecyclerAdapter() {

    /**
     * While this is null, the status and checkbox listeners save nothing; when set, they cast it
     * to TaskCompleter.
     */
    var listener: AledTaskListener? = null
    val readOnly: Boolean = false

    /**
     * Indexed by group position; each entry's tasks list is indexed by child position and is
     * overwritten in place by the listeners.
     */
    var ticketInfos: List<TicketInfo> = emptyList()
    val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun bindChildViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int, childPosition: Int) {
        holder as TaskViewHolder

        val ticketInfo = ticketInfos[groupPosition]
        val ticket = ticketInfo.ticket
        val task = ticketInfo.tasks[childPosition]
        val binding = holder.binding
        // Rows are numbered from 1, so child 0 shows 1.
        binding.numberView.text = (childPosition + 1).toString()
        binding.nameView.text = task.label
        // A price of zero or less counts as absent and stays hidden even when showPrices is on;
        // 12.5 would show in the default locale's currency format.
        val price = task.price?.takeIf { it > 0 }
        if (showPrices && price != null) {
            binding.textViewPrice.text = context.getString(2131820613, NumberFormat.getCurrencyInstance(Locale.getDefault()).format(price))
            binding.textViewPrice.visibility = View.VISIBLE
        } else {
            binding.textViewPrice.visibility = View.GONE
        }

        task.description?.takeIf(String::isNotBlank)?.also {
            binding.textViewDescription.text = it
            binding.textViewDescription.visibility = View.VISIBLE
        } ?: run {
            binding.textViewDescription.visibility = View.GONE
        }
        // Must follow both checks above, since the details block is shown only when price or
        // description is visible.
        binding.layoutDetails.visibility = if (binding.textViewPrice.visibility == View.VISIBLE || binding.textViewDescription.visibility == View.VISIBLE) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Searches all statuses, archived included; an id matching none shows the no-state label.
        val status = items2.find { ts -> ts.statusId == task.statusId }
        binding.titleView.text = if (status != null) status.label.orEmpty() else context.getString(R.string.aledTaskNoState)
        binding.titleView.setOnClickListener(StatusPickerClickListener(this@TicketsAdapter, task, groupPosition, childPosition))
        binding.titleView.setTextColor(
                if (status != null) context.themeColor(fr.cytelix.solica.R.attr.attr_equipment_detail_fragment)
                else androidx.core.content.ContextCompat.getColor(context, 2131099727)
        )

        val statusView = binding.iconView
        statusView.setImageDrawable(
                if (task.completed) IconicsDrawable(context, CommunityMaterial.Icon.cmd_checkbox_marked).apply { colorInt = context.themeColor(fr.cytelix.solica.R.attr.attr_equipment_detail_fragment) }
                else IconicsDrawable(context, CommunityMaterial.Icon.cmd_checkbox_blank_outline).apply { colorInt = androidx.core.content.ContextCompat.getColor(context, 2131099727) }
        )

        statusView.setOnClickListener(TaskCheckClickListener(task, this@TicketsAdapter, ticketInfo, childPosition, groupPosition))
        // Both the status label and the checkbox are disabled and dimmed to half opacity together
        // when readOnly is set.
        arrayOf(binding.titleView, statusView).onEach { view ->
            view.isEnabled = !readOnly
            view.alpha = if (readOnly) 0.5f else 1f
        }

        binding.secondaryView.apply {

            // Only a mobile-created ticket and task owned by the current user can be opened.
            val userId = if (!readOnly && listener != null) JobApplication.currentUser?.target else null
            if (userId != null && ticket.id != null && ticket.id == task.ticketId
                    && ticket.ownerId == userId && ticket.origin == "solitech-mobile" && task.ownerId == userId) {
                (this as MaterialCardView).setOnClickListener(DispatchingClickListener(20, task, this@TicketsAdapter))
            } else {
                (this as MaterialCardView).setOnClickListener(null)
                // setOnClickListener marks a view clickable even when given null, so clickability
                // is reset explicitly.
                isClickable = false
            }
        }
    }
}
