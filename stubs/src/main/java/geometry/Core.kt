// Stand-in for OpenCV's Java API (org.opencv, served only with Android native libraries that the JVM host can't load): only what the document scanner calls, in plain Kotlin.
package geometry

/** Whole-matrix operations. */
object Core {

    /** normalize: scale the values linearly so that their minimum and maximum become alpha and beta. */
    const val NORM_MINMAX = 32

    /**
     * Rescales src into dst. Only NORM_MINMAX is supported: the smallest value becomes
     * min(alpha, beta) and the largest max(alpha, beta); a constant matrix becomes all
     * min(alpha, beta).
     */
    @JvmStatic
    fun normalize(src: Mat, dst: Mat, alpha: Double, beta: Double, normType: Int) {
        require(normType == NORM_MINMAX) { "unsupported norm type $normType" }
        val n = (src.total() * src.channels()).toInt()
        var smin = Double.MAX_VALUE
        var smax = -Double.MAX_VALUE
        for (i in 0 until n) {
            val v = src[i]
            if (v < smin) smin = v
            if (v > smax) smax = v
        }
        val dmin = minOf(alpha, beta)
        val dmax = maxOf(alpha, beta)
        val scale = if (n > 0 && smax - smin > 1e-12) (dmax - dmin) / (smax - smin) else 0.0
        val shift = dmin - smin * scale
        if (dst !== src) dst.create(src.rows(), src.cols(), src.type())
        for (i in 0 until n) dst[i] = src[i] * scale + shift
    }
}
