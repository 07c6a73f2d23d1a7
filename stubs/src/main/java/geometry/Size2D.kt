// Stand-in for OpenCV's Java API (org.opencv, served only with Android native libraries that the JVM host can't load): only what the document scanner calls, in plain Kotlin.
package geometry

/** A width and a height, in pixels. */
data class Size2D(
    @JvmField var width: Double = 0.0,
    @JvmField var height: Double = 0.0
)
