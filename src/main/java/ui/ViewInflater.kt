package ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object ViewInflater {

    /** Inflates the layout with the inflater of the parent's context (the list rows). */
    @JvmStatic
    fun inflate(parent: ViewGroup, layoutRes: Int, root: ViewGroup?, attachToRoot: Boolean): View =
        LayoutInflater.from(parent.context).inflate(layoutRes, root, attachToRoot)
}
