/*
 * Checkbox listener whose behavior depends on kind. For kind 0, first must be a
 * TimeTrackingRangeActivity and second an Intervention, and checking adds that intervention's id
 * to the activity's selected ids while unchecking removes it. For any other kind, first must be a
 * mutable list of statuses and second one status, which is toggled in the list; the casts fail if
 * the objects don't match the kind.
 */
package fr.cytelix.alia.activity

import android.widget.CompoundButton
import fr.cytelix.solica.model.Intervention

class CheckChangeHandler(
    @JvmField val kind: Int,
    @JvmField val first: Any,
    @JvmField val second: Any
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (kind) {
            0 -> {
                val context = (first as TimeTrackingRangeActivity)
                val intervention = second as Intervention
                when {
                    isChecked -> {
                        context.selectedInterventionIds.add(intervention.idIntervention)
                    }
                    else -> {
                        context.selectedInterventionIds.remove(intervention.idIntervention)
                    }
                }
            }
            else -> {
                val statuses = (first as MutableList<Intervention.Status>)
                val status = second as Intervention.Status
                when {
                    // The contains checks keep the list free of duplicates and make a repeated
                    // event do nothing.
                    isChecked && !statuses.contains(status) -> {
                        statuses.add(status)
                    }
                    !isChecked && statuses.contains(status) -> {
                        statuses.remove(status)
                    }
                }
            }
        }
    }
}
