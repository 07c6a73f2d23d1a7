// Stand-in for OpenCV's Java API (org.opencv, served only with Android native libraries that the JVM host can't load): only what the document scanner calls, in plain Kotlin.
package geometry

/** Up to four channel values; the channels not given are 0. */
class ScalarValue(vararg values: Double) {

    @JvmField
    val values = DoubleArray(4).also { values.copyInto(it, 0, 0, minOf(values.size, 4)) }

    operator fun get(channel: Int): Double = if (channel < 4) values[channel] else 0.0
}
