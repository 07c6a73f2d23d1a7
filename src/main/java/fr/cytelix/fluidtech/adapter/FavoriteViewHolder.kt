/*
 * Wraps a FavoriteItemBinding as a RecyclerView holder whose favourite image is set to a white
 * heart icon when the holder is created.
 */
package fr.cytelix.fluidtech.adapter

import androidx.recyclerview.widget.RecyclerView
import android.graphics.Color
import app.ui.binding.FavoriteItemBinding
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import com.mikepenz.iconics.utils.colorInt

class FavoriteViewHolder(val binding: FavoriteItemBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Set in init, so the drawable is built once per holder rather than on every bind.
     */
    init {
        binding.imageViewFavorite.apply {
            setImageDrawable(
                IconicsDrawable(context, CommunityMaterial.Icon2.cmd_heart).apply {
                    colorInt = Color.WHITE
                }
            )
        }
    }
}
