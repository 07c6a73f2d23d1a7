// Stand-in for OpenCV's Java API (org.opencv, served only with Android native libraries that the JVM host can't load): only what the document scanner calls, in plain Kotlin.
package geometry

import kotlin.math.roundToInt

/**
 * A matrix of rows x cols elements, each with 1 to 4 channels, stored row by row with the
 * channels interleaved. Unsigned 8-bit matrices (images) keep bytes, with values rounded and
 * clamped to 0..255 when set; the other depths keep doubles.
 */
open class Mat() {

    private var nRows = 0
    private var nCols = 0
    private var matType = 0

    private var bytes: ByteArray? = null
    private var doubles: DoubleArray? = null

    /** A matrix of the given size (width = cols, height = rows) with every element set to s. */
    constructor(size: Size2D, type: Int, s: ScalarValue) : this() {
        create(size.height.toInt(), size.width.toInt(), type)
        val ch = channels()
        for (i in 0 until nRows * nCols) {
            for (c in 0 until ch) set(i * ch + c, s[c])
        }
    }

    fun rows(): Int = nRows

    fun cols(): Int = nCols

    fun type(): Int = matType

    fun depth(): Int = MatType.depth(matType)

    fun channels(): Int = MatType.channels(matType)

    /** The number of elements, rows x cols. */
    fun total(): Long = nRows.toLong() * nCols

    fun empty(): Boolean = nRows == 0 || nCols == 0

    /** Allocates the matrix, zero-filled, unless it already has this size and type. */
    fun create(rows: Int, cols: Int, type: Int) {
        if (rows == nRows && cols == nCols && type == matType && (bytes != null || doubles != null)) return
        nRows = rows
        nCols = cols
        matType = type
        val n = rows * cols * MatType.channels(type)
        if (MatType.depth(type) == MatType.CV_8U) {
            bytes = ByteArray(n)
            doubles = null
        } else {
            doubles = DoubleArray(n)
            bytes = null
        }
    }

    /** Frees the data; the matrix becomes empty. */
    fun release() {
        nRows = 0
        nCols = 0
        bytes = null
        doubles = null
    }

    /** Value number index of the interleaved data. */
    operator fun get(index: Int): Double {
        val b = bytes
        return if (b != null) (b[index].toInt() and 0xFF).toDouble() else doubles!![index]
    }

    operator fun set(index: Int, value: Double) {
        val b = bytes
        if (b != null) {
            b[index] = value.roundToInt().coerceIn(0, 255).toByte()
        } else {
            doubles!![index] = if (depth() == MatType.CV_32S) value.roundToInt().toDouble() else value
        }
    }

    /** The value at (row, col) in the given channel. */
    fun get(row: Int, col: Int, channel: Int): Double = get((row * nCols + col) * channels() + channel)

    fun set(row: Int, col: Int, channel: Int, value: Double) = set((row * nCols + col) * channels() + channel, value)

    /** Writes data from element (row, col) on, row by row; returns the number of values written. */
    fun put(row: Int, col: Int, data: IntArray): Int {
        val start = (row * nCols + col) * channels()
        val n = minOf(data.size, nRows * nCols * channels() - start)
        for (i in 0 until n) set(start + i, data[i].toDouble())
        return n
    }

    fun put(row: Int, col: Int, data: DoubleArray): Int {
        val start = (row * nCols + col) * channels()
        val n = minOf(data.size, nRows * nCols * channels() - start)
        for (i in 0 until n) set(start + i, data[i])
        return n
    }

    /** A copy of the data of the given size and type. */
    internal fun copyTo(dst: Mat) {
        dst.create(nRows, nCols, matType)
        for (i in 0 until nRows * nCols * channels()) dst[i] = this[i]
    }

    /** Takes over other's data (used to write a result computed in a fresh matrix). */
    internal fun assign(other: Mat) {
        nRows = other.nRows
        nCols = other.nCols
        matType = other.matType
        bytes = other.bytes
        doubles = other.doubles
    }

    override fun toString(): String = "Mat [ $nRows*$nCols*type $matType ]"

    companion object {
        /** A zero-filled matrix of the given size (width = cols, height = rows). */
        @JvmStatic
        fun zeros(size: Size2D, type: Int): Mat = Mat().apply { create(size.height.toInt(), size.width.toInt(), type) }
    }
}
