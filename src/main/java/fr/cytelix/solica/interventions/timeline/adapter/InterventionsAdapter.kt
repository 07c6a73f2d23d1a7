/*
 * Shows intervention cards in a RecyclerView, backed by the mutable `interventions` list.
 * `updateWith` replaces that list: it computes a diff off the main thread, swaps in a copy of the
 * new list, then sends change notifications. When `fromDatabase` is set, each bind reloads the
 * record from `InterventionDao` by id and writes it back into the list. If the record is missing,
 * the card shows the list's copy and has no click handler. Clicks otherwise go to a
 * `PdfClickListener` built from this adapter and the bound intervention.
 */
package fr.cytelix.solica.interventions.timeline.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.InterventionItemBinding
import fr.cytelix.solica.R
import fr.cytelix.solica.interventions.process.components.pdf.PdfClickListener
import fr.cytelix.solica.interventions.timeline.InterventionCardViewHolder
import fr.cytelix.solica.interventions.timeline.withdate.InterventionsDiffCallback
import fr.cytelix.solica.model.InterventionInfo
import fr.cytelix.solica.model.User
import fr.cytelix.solica.model.dao.InterventionDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import listener.EntitySelectionListener

class InterventionsAdapter(
    val itemClickListener: EntitySelectionListener,
    val user: User,
    val fromDatabase: Boolean
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var interventions = ArrayList<InterventionInfo>()

    init {
        // Stable ids let RecyclerView keep a card's view across updates, which relies on
        // `getItemId` giving the same value for the same intervention.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return interventions.size
    }

    override fun getItemId(position: Int): Long {
        // The id is derived from `interventionId` alone, so an edited copy of the same
        // intervention keeps its item id.
        return interventions[position].interventionId.hashCode().toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as InterventionCardViewHolder
        val binding = vh.binding

        val intervention = if (fromDatabase) {
            // A found record replaces the list entry, so later binds and the next diff use the
            // database version.
            InterventionDao.findInterventionByIdIntervention(interventions[position].interventionId)
                ?.also { interventions[position] = it }
                ?: run {
                    // Intervention no longer in DB: show the list's copy and disable click
                    vh.bindIntervention(interventions[position], false, user)
                    binding.root.setOnClickListener(null)
                    return
                }
        } else {
            interventions[position]
        }

        vh.bindIntervention(intervention, false, user)

        val clickListener = PdfClickListener(2, this, intervention)

        binding.root.setOnClickListener(clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return InterventionCardViewHolder(
            InterventionItemBinding.bind(
                LayoutInflater.from(parent.context).inflate(R.layout.intervention_item, parent, false)
            )
        )
    }

    suspend fun updateWith(newInterventions: List<InterventionInfo>) {
        // The diff compares the current list with the new one on the Default dispatcher.
        val diffResult = withContext(Dispatchers.Default) {
            DiffUtil.calculateDiff(InterventionsDiffCallback(interventions, newInterventions))
        }
        // Execution is back in the caller's context here, and the list is swapped before dispatch
        // so notified positions match the new size.
        interventions = ArrayList(newInterventions)
        diffResult.dispatchUpdatesTo(this@InterventionsAdapter)
    }

}
