package upload

import com.mikepenz.iconics.typeface.IIcon

/**
 * An icon drawn in foregroundColor on a disc of backgroundColor (colour ints).
 */
class StatusIcon(
    @JvmField val icon: IIcon,
    @JvmField val backgroundColor: Int,
    @JvmField val foregroundColor: Int
)
