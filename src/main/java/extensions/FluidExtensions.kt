package extensions

import fr.cytelix.fluidtech.model.FluidType

/**
 * The fluid type this text names: its code (e.g. "HFC/HFO", as the server and FLUID_TYPES send
 * it) or else its constant name (e.g. "HFC_HFO", as FLUID_NATURE.FLUID_TYPE stores it); null for
 * an empty or unknown text.
 */
fun String.findFluidType(): FluidType? {
    if (isEmpty()) return null
    return FluidType.values().firstOrNull { it.code == this }
        ?: FluidType.values().firstOrNull { it.name == this }
}
