package app.ui

import android.content.Context

/** A part of the app that lives in a context (a screen, a card): RecordCardBinder registers its
 * broadcast receiver there. */
interface AppComponent {
    val context: Context
}
