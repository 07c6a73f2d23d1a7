/*
 * Holds one absence row; binding is lateinit and set by AbsenceAdapter after construction, and its
 * appBar view serves as the StateImageHolder state image.
 */
package fr.cytelix.alia.fragment

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ui.StateImageHolder
import app.ui.binding.ToolbarPagerBinding

class AbsenceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), StateImageHolder {
    lateinit var binding: ToolbarPagerBinding
    override fun getStateImageView(): ImageView {
        return binding.appBar as ImageView
    }
}
