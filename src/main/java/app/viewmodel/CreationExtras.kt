/*
 * Starts the new extras with every entry copied from another BaseExtras.
 */
package app.viewmodel

class CreationExtras(initialExtras: BaseExtras) : BaseExtras() {
    init {
        val map = this.map
        map.putAll(initialExtras.map)
    }
}
