/*
 * Holds one britedex list row and sets four fixed icons once, when the holder is created: a
 * factory, a single map marker, multiple map markers and a calendar. Each drawable goes through
 * the same N5_2.A call with 18 before it is set on its image view in the binding.
 */
package fr.cytelix.fluidtech.adapter

import android.widget.ImageView
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import app.ui.binding.BritedexBinding
import app.adapter2.PdfViewHolder
import ui.StateImageHolder

/**
 * Row holder for a britedex item. It exposes imageViewState so StateImageHolder users can update the
 * state icon.
 */
class BritedexViewHolder(val binding: BritedexBinding) : PdfViewHolder(binding.root), StateImageHolder
{
    override fun getStateImageView(): ImageView = binding.imageViewState

    // Runs once per holder, not on each bind, so these icons are not rebuilt when a row is
    // rebound.
    init {
        val context = binding.root.context
        val factoryIcon = IconicsDrawable(context, CommunityMaterial.Icon2.cmd_factory).apply {
            N5_2.A(this, 18)
        }
        binding.factoryIcon.setImageDrawable(factoryIcon)

        val positionIcon = IconicsDrawable(context, CommunityMaterial.Icon3.cmd_map_marker).apply {
            N5_2.A(this, 18)
        }
        binding.markerIcon.setImageDrawable(positionIcon)

        val positionsIcon = IconicsDrawable(context, CommunityMaterial.Icon3.cmd_map_marker_multiple).apply {
            N5_2.A(this, 18)
        }
        binding.markersIcon.setImageDrawable(positionsIcon)

        val dateIcon = IconicsDrawable(context, CommunityMaterial.Icon.cmd_calendar).apply {
            N5_2.A(this, 18)
        }
        binding.calendarIcon.setImageDrawable(dateIcon)

    }
}
