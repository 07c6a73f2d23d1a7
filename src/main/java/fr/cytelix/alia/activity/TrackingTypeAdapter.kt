/*
 * Dropdown adapter for time-tracking types: each item shows its label next to an icon bitmap drawn
 * from its type's icon and its text and background colors. indexOfId searches filteredItems, so
 * the position it returns refers to the items that are currently shown.
 */
package fr.cytelix.alia.activity

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import fr.cytelix.alia.model.AliaTimeTrackingType
import fr.cytelix.utils.TextViewWithImageAdapter
import app.icons.IconBitmaps

class TrackingTypeAdapter constructor(context: Context, list: List<AliaTimeTrackingType>) : TextViewWithImageAdapter(context, list) {

    override fun getLabel(data: Any): String {
        val tracking = data as AliaTimeTrackingType
        return tracking.label
    }

    override fun getImage(data: Any): BitmapDrawable? {
        val tracking = data as AliaTimeTrackingType
        // Every item must have a non-null type, or this throws.
        val trackingType: AliaTimeTrackingType.Type = tracking.type!!
        val icon = trackingType.icon
        val bitmap = IconBitmaps.createIconBitmap(context, icon, trackingType.getTextColor(context),
            trackingType.getBackgroundColor(context))
        return BitmapDrawable(context.resources, bitmap)
    }

    /**
     * Returns null instead of -1 when no shown item has that id.
     */
    fun indexOfId(id: String): Int? {
        val index = filteredItems.indexOfFirst { (it as AliaTimeTrackingType).timeTrackingTypeId == id }
        return when {
            index < 0 -> null
            else -> index
        }
    }
}
