package cardholders

import android.graphics.drawable.Drawable
import android.view.View

/**
 * A card view as the card helpers see it: the view itself, its background drawable (a
 * cards.CardDrawable), whether content is inset to keep clear of the rounded corners, and a way
 * to set the content padding that leaves room for the shadow.
 */
interface CardHolder {
    val view: View

    val drawable: Drawable?

    fun preventCornerOverlap(): Boolean

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int)
}
