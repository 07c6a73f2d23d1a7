// Stand-in for OpenCV's Java API (org.opencv, served only with Android native libraries that the JVM host can't load): only what the document scanner calls, in plain Kotlin.
package geometry

/**
 * Element types of a Mat: a depth (the type of one channel value) and a channel count packed
 * into one int, as makeType does: depth + (channels - 1) * 8.
 */
object MatType {

    /** unsigned 8-bit */
    const val CV_8U = 0

    /** signed 32-bit int */
    const val CV_32S = 4

    /** 32-bit float */
    const val CV_32F = 5

    /** 64-bit double */
    const val CV_64F = 6

    /** One unsigned 8-bit channel: grey images and morphology kernels. */
    const val KERNEL = 0

    /** Four unsigned 8-bit channels: RGBA images. */
    const val CV_8UC4 = 24

    @JvmStatic
    fun makeType(depth: Int, channels: Int): Int = (depth and 7) + ((channels - 1) shl 3)

    @JvmStatic
    fun depth(type: Int): Int = type and 7

    @JvmStatic
    fun channels(type: Int): Int = (type shr 3) + 1
}
