package fr.cytelix.solica.interventions.timeline.maps

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import com.mikepenz.iconics.IconicsDrawable

/**
 * Styles the icon of the company marker on the planned interventions map: 32 dp square, dark grey,
 * with a 2 dp padding ([c] is the shared instance).
 */
object `InterventionsPlannedMapActivity$addMarkerCompanyOnMap$1` : (IconicsDrawable) -> Unit {

    @JvmField
    val c: (IconicsDrawable) -> Unit = this

    override fun invoke(drawable: IconicsDrawable) {
        val density = Resources.getSystem().displayMetrics.density
        val size = (32 * density).toInt()
        drawable.sizeXPx = size
        drawable.sizeYPx = size
        drawable.paddingPx = (2 * density).toInt()
        drawable.colorList = ColorStateList.valueOf(Color.DKGRAY)
    }
}
