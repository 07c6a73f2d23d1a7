/*
 * Exposes the views of a RecyclerView row through ITimeTrackingRangeView so
 * TimeTrackingRangeBinder can fill it. Each property reads the nested FormLayoutBinding again on
 * every access.
 */
package fr.cytelix.alia.adapter

import androidx.recyclerview.widget.RecyclerView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.binding.FormBinding2
import app.ui.binding.FormLayoutBinding

class TimeTrackingRangeViewHolder(
    val binding: FormBinding2,
) : RecyclerView.ViewHolder(binding.linearLayout), ITimeTrackingRangeView {

    override val label: TextView
        get() = (binding.viewRange as FormLayoutBinding).textViewStart as TextView

    override val container: LinearLayout
        get() = (binding.viewRange as FormLayoutBinding).layoutCustomFields as LinearLayout

    /**
     * Property and view names differ: subtitle is textViewDuration, which the binder fills with
     * the formatted duration.
     */
    override val subtitle: TextView
        get() = (binding.viewRange as FormLayoutBinding).textViewDuration as TextView

    override val icon: ImageView
        get() = (binding.viewRange as FormLayoutBinding).imageViewType as ImageView

    override val statusIcon: ImageView
        get() = (binding.viewRange as FormLayoutBinding).imageViewNight as ImageView

    /**
     * duration is textViewType, which the binder fills with the type label.
     */
    override val duration: TextView
        get() = (binding.viewRange as FormLayoutBinding).textViewType as TextView

    override val hours: TextView
        get() = (binding.viewRange as FormLayoutBinding).textViewEnd as TextView
}
