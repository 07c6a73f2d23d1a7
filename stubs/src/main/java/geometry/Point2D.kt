// Stand-in for OpenCV's Java API (org.opencv, served only with Android native libraries that the JVM host can't load): only what the document scanner calls, in plain Kotlin.
package geometry

/** A point with double coordinates (image pixels: x to the right, y down). Equal by value. */
data class Point2D(
    @JvmField var x: Double = 0.0,
    @JvmField var y: Double = 0.0
)
