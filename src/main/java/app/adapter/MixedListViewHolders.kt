package app.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CardItemBinding
import app.ui.binding.SingleTextBinding
import ui.StateImageHolder

// The view holders of MixedListAdapter, one per view type: each keeps the binding its
// onCreateViewHolder built, and onBindViewHolder reads the views through it.

/** A category row (item_category): title and count. */
class CategoryViewHolder(@JvmField val binding: CardItemBinding) : RecyclerView.ViewHolder(binding.root)

/** An equipment-type row (item_equipment_type): one label. */
class EquipmentTypeViewHolder(@JvmField val binding: SingleTextBinding) : RecyclerView.ViewHolder(binding.root)

/**
 * An intervention row (item_intervention): the card is passed first, its binding set right after.
 * Its icon shows the intervention's upload state.
 */
class InterventionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), StateImageHolder {
    lateinit var binding: CardItemBinding

    override fun getStateImageView(): ImageView = binding.iconView
}
