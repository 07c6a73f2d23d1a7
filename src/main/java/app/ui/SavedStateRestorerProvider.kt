/*
 * Supplies a Bundle to a saved-state registry in one of two modes fixed by the constructor. The
 * registry constructor registers itself under a fixed key and saves its class-name set as a string
 * list; the host constructor calls host.delegate() on save and returns an empty Bundle.
 */
package app.ui

import android.os.Bundle
import savedstate.SavedStateProvider
import savedstate.SavedStateRegistry
import java.util.ArrayList
import java.util.LinkedHashSet

class SavedStateRestorerProvider : SavedStateProvider {
    val type: Int

    // Class names saved under "classes_to_restore"
    val classesToRestore: MutableSet<String>?
    val host: SavedStateRestorerHost?

    /**
     * @param registry The registry this provider registers itself with
     */
    constructor(registry: SavedStateRegistry) {
        this.type = TYPE_RESTARTER
        // LinkedHashSet drops duplicate names and keeps first-added order, which the saved list
        // follows.
        this.classesToRestore = LinkedHashSet()
        this.host = null
        registry.registerSavedStateProvider(
            "androidx.savedstate.Restarter", this
        )
    }

    /**
     * @param host The host class wrapping the restorer
     */
    constructor(host: SavedStateRestorerHost?) {
        this.type = TYPE_DEFAULT
        this.classesToRestore = null
        this.host = host
    }

    override fun saveState(): Bundle {
        var b: Bundle
        when (type) {
            TYPE_RESTARTER -> {
                b = Bundle()
                // The set is copied into a new ArrayList, so the Bundle holds a snapshot.
                b.putStringArrayList(
                    "classes_to_restore",
                    ArrayList<String>(classesToRestore!!
                    )
                )
            }

            else -> {
                b = Bundle()
                // host!! throws if the host constructor received null.
                host!!.delegate()
            }
        }


        return b
    }

    companion object {
        private const val TYPE_DEFAULT = 0
        private const val TYPE_RESTARTER = 1
    }
}
