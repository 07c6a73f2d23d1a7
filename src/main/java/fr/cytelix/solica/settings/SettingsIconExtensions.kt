package fr.cytelix.solica.settings

import android.content.Context
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.utils.paddingDp as iconicsPaddingDp
import com.mikepenz.iconics.utils.sizeDp
import fr.cytelix.basemodule.view.TintedIconDrawable

// The settings icons are set up inside IconicsDrawable.apply, whose receiver is the plain
// IconicsDrawable: these give it the names the settings screen uses.

/** The context a tinted icon resolves its theme colours with. */
internal var IconicsDrawable.iconContext: Context?
    get() = (this as? TintedIconDrawable)?.context
    set(value) {
        (this as? TintedIconDrawable)?.context = value
    }

/** Padding around the glyph, in dp. */
internal var IconicsDrawable.paddingDp: Int
    get() = Math.round(paddingPx / android.content.res.Resources.getSystem().displayMetrics.density)
    set(value) {
        iconicsPaddingDp = value
    }

/** Width and height of the icon, in dp. */
internal fun IconicsDrawable.setIconSize(sizeInDp: Int) {
    sizeDp = sizeInDp
}
