package geometry

/**
 * A document outline found in an image: the approximated polygon and its four corners, ordered
 * top-left, top-right, bottom-right, bottom-left.
 */
class Quadrilateral {
    var polygon: PointList? = null

    var corners: Array<Point2D>? = null
}
