/*
 * Each invoke returns a new NatureFilterFactory built from 1 and the adapter.
 */
package fr.cytelix.fluidtech.adapter

import filter.NatureFilterFactory

internal class FluidNatureAdapterTheFilter2(private val adapter: FluidNatureAdapter) : Function0<NatureFilterFactory> {
    override fun invoke(): NatureFilterFactory = NatureFilterFactory(1, adapter)
}
