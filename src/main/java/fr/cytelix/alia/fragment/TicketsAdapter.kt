package fr.cytelix.alia.fragment

import androidx.recyclerview.widget.DiffUtil
import fr.cytelix.alia.model.Absence

/**
 * How the absence list tells rows apart (kind 0): the same local row is the same item, and it is
 * redrawn when what the row shows or its upload state changed.
 */
class TicketsAdapter(val kind: Int) : DiffUtil.ItemCallback<Absence>() {

    override fun areItemsTheSame(oldItem: Absence, newItem: Absence): Boolean =
        oldItem.rowId == newItem.rowId

    override fun areContentsTheSame(oldItem: Absence, newItem: Absence): Boolean =
        oldItem.updatedAt == newItem.updatedAt &&
            oldItem.uploadState == newItem.uploadState &&
            oldItem.confirmationState == newItem.confirmationState &&
            oldItem.startDate == newItem.startDate &&
            oldItem.endDate == newItem.endDate &&
            oldItem.type == newItem.type &&
            oldItem.absenceType == newItem.absenceType &&
            oldItem.days == newItem.days &&
            oldItem.comment == newItem.comment &&
            oldItem.needJustify == newItem.needJustify &&
            oldItem.employeeFirstName == newItem.employeeFirstName &&
            oldItem.employeeLastName == newItem.employeeLastName
}
