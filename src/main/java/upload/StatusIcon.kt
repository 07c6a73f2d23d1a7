package upload

import com.mikepenz.iconics.typeface.IIcon

/**
 * An icon drawn in foregroundColor on a disc of backgroundColor (colour ints).
 */
class StatusIcon(
    @JvmField val icon: IIcon,
    @JvmField val backgroundColor: Int,
    @JvmField val foregroundColor: Int
) {
    // SOLI builds it as (icon, icon colour, status colour): Intervention.Status.iconFor passes
    // (icon, white, status colour), and the maps paint the marker in `color` with the icon or text
    // in `textColor`/`iconColor`.
    val color: Int get() = foregroundColor
    val textColor: Int get() = backgroundColor
    val iconColor: Int get() = backgroundColor
}
