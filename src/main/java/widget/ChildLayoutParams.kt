package widget

import android.view.ViewGroup

/** A child's layout params as SortComparator orders them: non-decor views first, then by position. */
open class ChildLayoutParams(width: Int, height: Int) : ViewGroup.LayoutParams(width, height) {
    var isDecor: Boolean = false
    var position: Int = 0
}
