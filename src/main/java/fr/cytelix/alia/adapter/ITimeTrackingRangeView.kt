package fr.cytelix.alia.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The views of one time-range row that TimeTrackingRangeBinder fills, whatever layout holds them.
 */
interface ITimeTrackingRangeView {
    val label: TextView
    val container: LinearLayout
    val subtitle: TextView
    val icon: ImageView
    val statusIcon: ImageView
    val duration: TextView
    val hours: TextView
}
