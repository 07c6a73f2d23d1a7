package V2

import app.ui.ListenerHost

/**
 * Helper over one screen ([host]) that ActionRunnable kind 11 runs: [i] has the screen rebuild its
 * options menu (toolbar actions) once the posted work runs.
 */
class z1_2(@JvmField val host: ListenerHost) {
    fun i() {
        host.invalidateOptionsMenu()
    }
}
