package app.adapter

import android.widget.ImageView
import app.ui.binding.EquipmentChildBinding
import ui.StateImageHolder

/**
 * The views of one equipment row of EquipmentExpandableAdapter; its state image shows the
 * equipment's upload state.
 */
class EquipmentChildViewHolder(@JvmField val binding: EquipmentChildBinding) : StateImageHolder {
    override fun getStateImageView(): ImageView = binding.imageViewState
}
