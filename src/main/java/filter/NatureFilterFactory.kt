package filter

import fr.cytelix.fluidtech.adapter.FluidNatureAdapter
import fr.cytelix.fluidtech.adapter.NatureFilter

/**
 * The nature filter built by FluidNatureAdapter's filter initializer; kind 1 is the nature name
 * filter (the only kind).
 */
class NatureFilterFactory(val kind: Int, adapter: FluidNatureAdapter) : NatureFilter(adapter)
