/*
 * Flattens groups and their children into one row list for a RecyclerView. Each group header is
 * followed by its children unless the group's index is in collapsedGroups. Building rows, creating
 * holders and binding headers all assume this adapter is a TicketsAdapter, reading ticketInfos and
 * each group's tasks. Headers are bound here and children through bindChildViewHolder. items is
 * rebuilt only on attach, so changes to collapsedGroups or to the data need items reassigned
 * before notifying.
 */
package fr.cytelix.utils

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CardStatsBinding
import app.ui.binding.TaskLayoutBinding
import fr.cytelix.solica.interventions.aled.TaskViewHolder
import fr.cytelix.solica.interventions.aled.TicketViewHolder
import fr.cytelix.solica.interventions.aled.TicketsAdapter
import fr.cytelix.solica.interventions.process.components.pdf.PdfClickListener

abstract class ExpandableRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	/**
	 * Read by getItemCount, getItemViewType and onBindViewHolder; it stays empty until the adapter
	 * is attached to a RecyclerView.
	 */
	var items = emptyList<ElementPosition>()
	// Groups listed here are collapsed; all others are expanded
	val collapsedGroups: MutableList<Int> = ArrayList()
	abstract fun bindChildViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int, childPosition: Int)

	final override fun getItemCount(): Int = items.size

	final override fun getItemViewType(position: Int): Int {
		val element = items[position]
		return if (element.isGroup) TYPE_ROUTE_GROUP else TYPE_ROUTE_CHILD
	}

	final override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
		items = buildItems()
	}

	final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val elementData = items[position]
		// Matches the holder's exact class, so a subclass of either holder type is bound by
		// neither branch.
		if(holder.javaClass == ticketViewHolderClass) {
			val groupPosition = elementData.groupPosition
			val isExpanded = isGroupExpanded(groupPosition)
			val adapter = this as TicketsAdapter
			holder as TicketViewHolder
			val group = adapter.ticketInfos[groupPosition]
			val ticket = group.ticket
			val binding = holder.binding
			// The number shown starts at 1, so group 0 displays "1".
			binding.number.text = (groupPosition + 1).toString()
			binding.title.text = ticket.label
			val tasks = group.tasks
			val doneCount = tasks.count { it.completed }
			binding.progress.text = adapter.context.getString(R.string.aled_tasks_done, doneCount, tasks.size)
			binding.expandIcon.setImageDrawable(if (isExpanded) holder.expandedIcon else holder.collapsedIcon)
			holder.itemView.setOnClickListener(PdfClickListener(15, this, elementData))
		}
	else	if(holder.javaClass == taskViewHolderClass) {
			// Never null here, because buildItems gives every child row a childPosition.
			bindChildViewHolder(holder, elementData.groupPosition, elementData.childPosition!!)
		}
	}

	final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return when (viewType) {
			TYPE_ROUTE_GROUP -> {
				// Both view types cast to TicketsAdapter, so any other subclass throws
				// ClassCastException when creating holders.
				val view = (this as TicketsAdapter).inflater.inflate(R.layout.ticket_card, parent, false)
				TicketViewHolder(CardStatsBinding.bind(view))
			}
			TYPE_ROUTE_CHILD -> {
				val view = (this as TicketsAdapter).inflater.inflate(R.layout.task_layout, parent, false)
				TaskViewHolder(TaskLayoutBinding.bind(view))
			}
			else -> error("Invalid viewType $viewType")
		}
	}

	val ticketViewHolderClass = TicketViewHolder::class.java
	val taskViewHolderClass = TaskViewHolder::class.java


	fun buildItems(): ArrayList<ElementPosition> {
		val itemsList = ArrayList<ElementPosition>()
		val groups = (this as TicketsAdapter).ticketInfos
		for ((groupPosition, group) in groups.withIndex()) {
			itemsList.add(ElementPosition(isGroup = true, groupPosition = groupPosition, childPosition = null))
			val isExpanded = isGroupExpanded(groupPosition)
			if (isExpanded) {
				itemsList.addAll(group.tasks.mapIndexed{ i, _ ->
					ElementPosition(
						isGroup = false,
						groupPosition,
						childPosition = i)
				})
			}
		}
		return itemsList
	}

	/**
	 * Linear scan of items, which returns null when no header row exists yet, for example before
	 * the adapter is attached.
	 */
	fun findGroupIndex(groupPosition: Int): Int? {
		for ((i, item) in items.withIndex()) {
			if (item.isGroup && item.groupPosition == groupPosition) {
				return i
			}
		}
		return null
	}

	fun isGroupExpanded(groupPosition: Int): Boolean = !collapsedGroups.contains(groupPosition)

	fun notifyChildChanged(groupPosition: Int, childPosition: Int) {
		val index = if (isGroupExpanded(groupPosition)) {
			val groupIndex = findGroupIndex(groupPosition)
			// Children sit right after their header. With the header at index 4, child 2 is at 4 +
			// 2 + 1 = 7. A collapsed group has no child rows, so nothing is notified.
			groupIndex?.plus(childPosition + 1)
		} else null
		index?.let(::notifyItemChanged)
	}

	companion object {
		private const val TYPE_ROUTE_GROUP = 1
		private const val TYPE_ROUTE_CHILD = 2
	}
}
