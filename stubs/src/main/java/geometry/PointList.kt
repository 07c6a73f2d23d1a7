// Stand-in for OpenCV's Java API (org.opencv, served only with Android native libraries that the JVM host can't load): only what the document scanner calls, in plain Kotlin.
package geometry

/**
 * A column of points or of indices, as a Mat: kind 1 holds Point2D values (two double channels),
 * kind 0 holds int indices (one channel), such as the hull indices Imgproc.convexHull writes.
 * rows() is the number of entries.
 */
class PointList(val kind: Int) : Mat() {

    /** A point list (kind 1) holding the given points. */
    constructor(vararg points: Point2D) : this(1) {
        setPoints(*points)
    }

    /** Replaces the content by the given points. */
    fun setPoints(vararg points: Point2D) {
        if (points.isEmpty()) {
            release()
            return
        }
        create(points.size, 1, MatType.makeType(MatType.CV_64F, 2))
        for (i in points.indices) {
            set(i * 2, points[i].x)
            set(i * 2 + 1, points[i].y)
        }
    }

    /** Replaces the content by the given indices. */
    fun setIndices(indices: IntArray) {
        if (indices.isEmpty()) {
            release()
            return
        }
        create(indices.size, 1, MatType.makeType(MatType.CV_32S, 1))
        put(0, 0, indices)
    }

    /** The points as an array; an index list gives none. */
    fun toPointArray(): Array<Point2D> {
        if (empty() || channels() < 2) return emptyArray()
        return Array(rows()) { Point2D(get(it * 2), get(it * 2 + 1)) }
    }

    /** The entries as a list: Point2D values for a point list, Int values for an index list. */
    fun toPointList(): List<Any> {
        if (empty()) return emptyList()
        return if (channels() >= 2) toPointArray().asList() else List(rows()) { get(it).toInt() }
    }
}
