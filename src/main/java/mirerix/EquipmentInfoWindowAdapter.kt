package mirerix

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

/**
 * The info window of an equipment map marker: the marker's title (the equipment's name) in the
 * default window frame. Markers not in markerEquipmentIds (warehouses) keep the map's default
 * window.
 */
class EquipmentInfoWindowAdapter(
    val context: Context,
    val inflater: LayoutInflater,
    val markerEquipmentIds: Map<String?, String?>
) : GoogleMap.InfoWindowAdapter {

    override fun getInfoWindow(marker: Marker): View? = null

    override fun getInfoContents(marker: Marker): View? {
        if (!markerEquipmentIds.containsKey(marker.id)) return null
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val title = TextView(context)
        title.text = marker.title
        layout.addView(title)
        return layout
    }
}
