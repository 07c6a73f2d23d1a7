package app.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

/**
 * The base of the app's screens: an AppCompat activity that hosts the listeners, pickers and
 * dialog fragments its views open.
 */
open class ListenerHost : AppCompatActivity() {

    /** The fragment manager the pickers and dialog fragments are shown with. */
    fun getHostFragmentManager(): FragmentManager = supportFragmentManager
}
