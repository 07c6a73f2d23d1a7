package geometry

/** A width and a height, in pixels. */
data class Size2D(
    @JvmField var width: Double = 0.0,
    @JvmField var height: Double = 0.0
)
