package cards

import kotlin.math.cos

/**
 * The content padding a card needs so that its shadow, and with preventCornerOverlap its rounded
 * corners, do not cover the content. The shadow falls further below than to the sides, so the
 * vertical padding takes 1.5 times the shadow size. A corner of radius r takes (1 - cos 45°) * r,
 * the distance from the corner to where the arc meets the diagonal.
 */
object CardMath {

    private const val SHADOW_MULTIPLIER = 1.5f

    private val COS_45 = cos(Math.toRadians(45.0))

    @JvmStatic
    fun horizontalPadding(cornerRadius: Float, shadowSize: Float, preventCornerOverlap: Boolean): Float =
        if (preventCornerOverlap) (shadowSize + (1 - COS_45) * cornerRadius).toFloat() else shadowSize

    @JvmStatic
    fun verticalPadding(cornerRadius: Float, shadowSize: Float, preventCornerOverlap: Boolean): Float =
        if (preventCornerOverlap) (shadowSize * SHADOW_MULTIPLIER + (1 - COS_45) * cornerRadius).toFloat()
        else shadowSize * SHADOW_MULTIPLIER
}
