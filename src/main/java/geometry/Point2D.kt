package geometry

/** A point with double coordinates (image pixels: x to the right, y down). Equal by value. */
data class Point2D(
    @JvmField var x: Double = 0.0,
    @JvmField var y: Double = 0.0
)
