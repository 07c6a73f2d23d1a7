package fr.cytelix.fluidtech.activity

/** Intent extra keys of the FLUIDTECH screens' results. */
object Const {
    /** The FluidReference picked for a container. */
    const val RESULT_FLUID_REFERENCE = "fluidReference"
}
