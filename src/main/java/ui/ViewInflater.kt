package ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** Inflates a list row layout with the inflater of the parent's context. */
object ViewInflater {
    @JvmStatic
    fun inflate(parent: ViewGroup, layoutRes: Int, root: ViewGroup?, attachToRoot: Boolean): View =
        LayoutInflater.from(parent.context).inflate(layoutRes, root, attachToRoot)
}
