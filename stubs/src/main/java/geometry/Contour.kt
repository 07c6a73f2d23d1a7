// Stand-in for OpenCV's Java API (org.opencv, served only with Android native libraries that the JVM host can't load): only what the document scanner calls, in plain Kotlin.
package geometry

/**
 * The outline of a shape as a column of int points (two int channels per row), as
 * Imgproc.findContours writes it. Fill it with create(n, 1, MatType.makeType(4, 2)) and
 * put(0, 0, [x0, y0, x1, y1, ...]).
 */
class Contour : Mat() {

    /** The points, in order along the outline. */
    fun points(): Array<Point2D> {
        if (empty()) return emptyArray()
        return Array(rows()) { Point2D(get(it * 2), get(it * 2 + 1)) }
    }

    /** Replaces the content by the given points (coordinates truncated to ints). */
    fun setPoints(points: List<Point2D>) {
        if (points.isEmpty()) {
            release()
            return
        }
        create(points.size, 1, MatType.makeType(MatType.CV_32S, 2))
        val coordinates = IntArray(points.size * 2)
        for (i in points.indices) {
            coordinates[i * 2] = points[i].x.toInt()
            coordinates[i * 2 + 1] = points[i].y.toInt()
        }
        put(0, 0, coordinates)
    }
}
