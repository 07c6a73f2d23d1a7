/*
 * Picks an object for a requested class from the Dealer entries whose clazz equals that class, and
 * calls their initializer with the given extras.
 */
package app.viewmodel

import androidx.lifecycle.P_2
import androidx.lifecycle.S_2

class ViewModelFactory(vararg initializers: Dealer) : S_2 {
    private val initializers: Array<out Dealer> = initializers

    /**
     * Every matching entry's initializer is called. A later result that is not a P_2 sets
     * viewModel back to null. If no result is usable, IllegalArgumentException is thrown.
     */
    override fun k(modelClass: Class<*>, extras: CreationExtras): P_2 {
        var viewModel: P_2? = null
        // The last initializer registered for the class wins.
        for (it in initializers) {
            if (it.clazz == modelClass) {
                viewModel = it.initializer.i(extras) as? P_2
            }
        }
        if (viewModel != null) {
            return viewModel
        }
        throw IllegalArgumentException("No initializer set for given class " + modelClass.name)
    }
}
