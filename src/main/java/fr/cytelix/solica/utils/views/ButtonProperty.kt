package fr.cytelix.solica.utils.views

import android.graphics.drawable.Drawable

/**
 * The two looks of a ButtonsBottomToolbar button, normal and critical: text, icon, text colour
 * (also the icon tint) and background colour.
 */
data class ButtonProperty(
    val text: String?,
    val icon: Drawable?,
    val color: Int,
    val backgroundColor: Int,
    val criticalText: String?,
    val criticalIcon: Drawable?,
    val criticalColor: Int,
    val criticalBackgroundColor: Int
)
