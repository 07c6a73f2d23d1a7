package fr.cytelix.solica.utils

import android.content.Context
import androidx.annotation.AttrRes
import compat.ThemeColors

/** The colour the current theme gives to [attrId] (a colour attribute such as R.attr.colorPrimary). */
fun Context.getThemeColor(@AttrRes attrId: Int): Int = ThemeColors.getThemeColor(this, attrId)

/** The same colour, under the name the list adapters use. */
fun Context.themeColor(@AttrRes attrId: Int): Int = getThemeColor(attrId)
