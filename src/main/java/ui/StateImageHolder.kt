package ui

import android.widget.ImageView

/** A list row that shows the upload state icon of its item. */
interface StateImageHolder {
    fun getStateImageView(): ImageView
}
