// Stand-in for OpenCV's Java API (org.opencv, served only with Android native libraries that the JVM host can't load): only what the document scanner calls, in plain Kotlin.
package geometry

import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

/**
 * The image operations of the document scanner, on Mats: smoothing, thresholds, edge detection,
 * morphology, contours and polygons, and the perspective correction of a photographed page.
 * Border pixels are handled as follows: blur mirrors the image at its edge (the edge pixel itself
 * not repeated), Canny repeats the edge pixel, morphology ignores what lies outside, and warps
 * read black outside the source.
 */
object Imgproc {

    const val THRESH_BINARY = 0
    const val THRESH_BINARY_INV = 1
    const val THRESH_TRUNC = 2
    const val THRESH_TOZERO = 3
    const val THRESH_TOZERO_INV = 4

    const val MORPH_ERODE = 0
    const val MORPH_DILATE = 1
    const val MORPH_OPEN = 2
    const val MORPH_CLOSE = 3

    /** findContours: every border, outer and hole, with no nesting information. */
    const val RETR_LIST = 1

    /** findContours: every border pixel. */
    const val CHAIN_APPROX_NONE = 1

    /** findContours: only the ends of straight (horizontal, vertical, diagonal) runs. */
    const val CHAIN_APPROX_SIMPLE = 2

    // 8-neighbour directions, counter-clockwise on screen: E, NE, N, NW, W, SW, S, SE
    private val DR = intArrayOf(0, -1, -1, -1, 0, 1, 1, 1)
    private val DC = intArrayOf(1, 1, 0, -1, -1, -1, 0, 1)

    private fun direction(dr: Int, dc: Int): Int {
        for (d in 0 until 8) if (DR[d] == dr && DC[d] == dc) return d
        return -1
    }

    /** Mirror index for a position outside 0 until n: -1 -> 1, n -> n - 2. */
    private fun reflect101(i: Int, n: Int): Int {
        if (n == 1) return 0
        var p = i
        while (p < 0 || p >= n) p = if (p < 0) -p else 2 * n - 2 - p
        return p
    }

    /** Box filter: each value becomes the mean of the ksize window around it, per channel. */
    @JvmStatic
    fun blur(src: Mat, dst: Mat, ksize: Size2D) {
        val kw = max(1, ksize.width.toInt())
        val kh = max(1, ksize.height.toInt())
        val rows = src.rows()
        val cols = src.cols()
        val ch = src.channels()
        val ax = kw / 2
        val ay = kh / 2
        val tmp = DoubleArray(rows * cols * ch)
        for (r in 0 until rows) for (c in 0 until cols) for (k in 0 until ch) {
            var sum = 0.0
            for (d in 0 until kw) sum += src[(r * cols + reflect101(c - ax + d, cols)) * ch + k]
            tmp[(r * cols + c) * ch + k] = sum
        }
        val out = Mat().apply { create(rows, cols, src.type()) }
        val area = (kw * kh).toDouble()
        for (r in 0 until rows) for (c in 0 until cols) for (k in 0 until ch) {
            var sum = 0.0
            for (d in 0 until kh) sum += tmp[(reflect101(r - ay + d, rows) * cols + c) * ch + k]
            out[(r * cols + c) * ch + k] = sum / area
        }
        dst.assign(out)
    }

    /**
     * Applies a fixed threshold to every value: BINARY gives maxval above thresh and 0 otherwise,
     * BINARY_INV the reverse, TRUNC caps values at thresh, TOZERO zeroes values not above thresh,
     * TOZERO_INV zeroes values above it. For 8-bit images thresh is rounded down first. Returns
     * the threshold used.
     */
    @JvmStatic
    fun threshold(src: Mat, dst: Mat, thresh: Double, maxval: Double, type: Int): Double {
        val t = if (src.depth() == MatType.CV_8U) floor(thresh) else thresh
        if (dst !== src) dst.create(src.rows(), src.cols(), src.type())
        val n = (src.total() * src.channels()).toInt()
        for (i in 0 until n) {
            val v = src[i]
            dst[i] = when (type and 7) {
                THRESH_BINARY -> if (v > t) maxval else 0.0
                THRESH_BINARY_INV -> if (v > t) 0.0 else maxval
                THRESH_TRUNC -> if (v > t) t else v
                THRESH_TOZERO -> if (v > t) v else 0.0
                THRESH_TOZERO_INV -> if (v > t) 0.0 else v
                else -> throw IllegalArgumentException("unsupported threshold type $type")
            }
        }
        return t
    }

    /**
     * Canny edge detection into a one-channel 0/255 image: 3x3 Sobel gradients (on a
     * multi-channel image, the channel with the strongest gradient counts), thinning to the local
     * maxima along the gradient, then hysteresis: pixels above the higher threshold are edges,
     * and pixels above the lower one are edges when connected to one.
     */
    @JvmStatic
    fun Canny(image: Mat, edges: Mat, threshold1: Double, threshold2: Double) {
        val rows = image.rows()
        val cols = image.cols()
        val ch = image.channels()
        val low = min(threshold1, threshold2)
        val high = max(threshold1, threshold2)
        val gx = IntArray(rows * cols)
        val gy = IntArray(rows * cols)
        val mag = IntArray(rows * cols)
        fun px(r: Int, c: Int, k: Int): Int =
            image[(r.coerceIn(0, rows - 1) * cols + c.coerceIn(0, cols - 1)) * ch + k].toInt()
        for (r in 0 until rows) for (c in 0 until cols) {
            var bestX = 0
            var bestY = 0
            var best = -1
            for (k in 0 until ch) {
                val dx = (px(r - 1, c + 1, k) + 2 * px(r, c + 1, k) + px(r + 1, c + 1, k)) -
                    (px(r - 1, c - 1, k) + 2 * px(r, c - 1, k) + px(r + 1, c - 1, k))
                val dy = (px(r + 1, c - 1, k) + 2 * px(r + 1, c, k) + px(r + 1, c + 1, k)) -
                    (px(r - 1, c - 1, k) + 2 * px(r - 1, c, k) + px(r - 1, c + 1, k))
                val m = abs(dx) + abs(dy)
                if (m > best) {
                    best = m; bestX = dx; bestY = dy
                }
            }
            val i = r * cols + c
            gx[i] = bestX; gy[i] = bestY; mag[i] = best
        }
        fun magAt(r: Int, c: Int): Int = if (r < 0 || r >= rows || c < 0 || c >= cols) 0 else mag[r * cols + c]
        // 0 = not an edge, 1 = weak candidate, 2 = edge
        val state = ByteArray(rows * cols)
        val stack = ArrayDeque<Int>()
        val tan22 = 0.4142135623730951
        val tan67 = 2.414213562373095
        for (r in 0 until rows) for (c in 0 until cols) {
            val i = r * cols + c
            val m = mag[i]
            if (m <= low) continue
            val ax = abs(gx[i]).toDouble()
            val ay = abs(gy[i]).toDouble()
            val isMax = if (ay <= ax * tan22) {
                m > magAt(r, c - 1) && m >= magAt(r, c + 1)
            } else if (ay >= ax * tan67) {
                m > magAt(r - 1, c) && m >= magAt(r + 1, c)
            } else {
                val s = if ((gx[i] xor gy[i]) < 0) -1 else 1
                m > magAt(r - 1, c - s) && m > magAt(r + 1, c + s)
            }
            if (!isMax) continue
            if (m > high) {
                state[i] = 2
                stack.addLast(i)
            } else {
                state[i] = 1
            }
        }
        while (stack.isNotEmpty()) {
            val i = stack.removeLast()
            val r = i / cols
            val c = i % cols
            for (d in 0 until 8) {
                val nr = r + DR[d]
                val nc = c + DC[d]
                if (nr < 0 || nr >= rows || nc < 0 || nc >= cols) continue
                val n = nr * cols + nc
                if (state[n].toInt() == 1) {
                    state[n] = 2
                    stack.addLast(n)
                }
            }
        }
        val out = Mat().apply { create(rows, cols, MatType.KERNEL) }
        for (i in 0 until rows * cols) if (state[i].toInt() == 2) out[i] = 255.0
        edges.assign(out)
    }

    /**
     * Morphology with the non-zero elements of kernel as the structuring element, anchored at
     * anchor ((-1, -1) = the kernel's centre): ERODE takes the minimum under the element, DILATE
     * the maximum, OPEN erodes then dilates, CLOSE dilates then erodes (filling small gaps).
     */
    @JvmStatic
    fun morphologyEx(src: Mat, dst: Mat, op: Int, kernel: Mat, anchor: Point2D) {
        val kr = kernel.rows()
        val kc = kernel.cols()
        val ax = if (anchor.x < 0) kc / 2 else anchor.x.toInt()
        val ay = if (anchor.y < 0) kr / 2 else anchor.y.toInt()
        val offsets = ArrayList<IntArray>()
        for (r in 0 until kr) for (c in 0 until kc) {
            if (kernel[(r * kc + c) * kernel.channels()] != 0.0) offsets.add(intArrayOf(r - ay, c - ax))
        }
        val rect = offsets.size == kr * kc
        fun pass(m: Mat, dilate: Boolean): Mat =
            if (rect) morphRect(m, kr, kc, ay, ax, dilate) else morphGeneral(m, offsets, dilate)
        val out = when (op) {
            MORPH_ERODE -> pass(src, false)
            MORPH_DILATE -> pass(src, true)
            MORPH_OPEN -> pass(pass(src, false), true)
            MORPH_CLOSE -> pass(pass(src, true), false)
            else -> throw IllegalArgumentException("unsupported morphology operation $op")
        }
        dst.assign(out)
    }

    private fun morphGeneral(src: Mat, offsets: List<IntArray>, dilate: Boolean): Mat {
        val rows = src.rows()
        val cols = src.cols()
        val ch = src.channels()
        val out = Mat().apply { create(rows, cols, src.type()) }
        for (r in 0 until rows) for (c in 0 until cols) for (k in 0 until ch) {
            var v = if (dilate) -Double.MAX_VALUE else Double.MAX_VALUE
            var any = false
            for (o in offsets) {
                val rr = r + o[0]
                val cc = c + o[1]
                if (rr < 0 || rr >= rows || cc < 0 || cc >= cols) continue
                val s = src[(rr * cols + cc) * ch + k]
                v = if (dilate) max(v, s) else min(v, s)
                any = true
            }
            out[(r * cols + c) * ch + k] = if (any) v else src[(r * cols + c) * ch + k]
        }
        return out
    }

    /** A full rectangular element: a row pass, then a column pass. */
    private fun morphRect(src: Mat, kr: Int, kc: Int, ay: Int, ax: Int, dilate: Boolean): Mat {
        val rows = src.rows()
        val cols = src.cols()
        val ch = src.channels()
        val tmp = DoubleArray(rows * cols * ch)
        for (r in 0 until rows) for (c in 0 until cols) for (k in 0 until ch) {
            var v = src[(r * cols + c) * ch + k]
            for (d in 0 until kc) {
                val cc = c + d - ax
                if (cc < 0 || cc >= cols) continue
                val s = src[(r * cols + cc) * ch + k]
                v = if (dilate) max(v, s) else min(v, s)
            }
            tmp[(r * cols + c) * ch + k] = v
        }
        val out = Mat().apply { create(rows, cols, src.type()) }
        for (r in 0 until rows) for (c in 0 until cols) for (k in 0 until ch) {
            var v = tmp[(r * cols + c) * ch + k]
            for (d in 0 until kr) {
                val rr = r + d - ay
                if (rr < 0 || rr >= rows) continue
                val s = tmp[(rr * cols + c) * ch + k]
                v = if (dilate) max(v, s) else min(v, s)
            }
            out[(r * cols + c) * ch + k] = v
        }
        return out
    }

    /**
     * Finds the borders of the non-zero regions of a one-channel image (Suzuki-Abe border
     * following): outer borders and hole borders, each as a Contour of pixel positions. Only
     * RETR_LIST is supported; hierarchy gets one [next, previous, -1, -1] entry per contour.
     */
    @JvmStatic
    fun findContours(image: Mat, contours: MutableList<Contour>, hierarchy: Mat, mode: Int, method: Int) {
        require(mode == RETR_LIST) { "unsupported retrieval mode $mode" }
        val h = image.rows()
        val w = image.cols()
        val ch = image.channels()
        val stride = w + 2
        // The image framed by a row and column of zeros on each side.
        val f = IntArray(stride * (h + 2))
        for (r in 0 until h) for (c in 0 until w) {
            if (image[(r * w + c) * ch] != 0.0) f[(r + 1) * stride + c + 1] = 1
        }
        val found = ArrayList<Contour>()
        var nbd = 1
        for (i in 1..h) for (j in 1..w) {
            val v = f[i * stride + j]
            if (v == 0) continue
            val startDir = when {
                v == 1 && f[i * stride + j - 1] == 0 -> 4 // outer border, coming from the west
                v >= 1 && f[i * stride + j + 1] == 0 -> 0 // hole border, coming from the east
                else -> -1
            }
            if (startDir < 0) continue
            nbd++
            val points = ArrayList<Point2D>()
            var first = -1
            for (k in 0 until 8) {
                val d = (startDir - k + 8) % 8
                if (f[(i + DR[d]) * stride + j + DC[d]] != 0) {
                    first = d
                    break
                }
            }
            if (first < 0) {
                // a lone pixel
                f[i * stride + j] = -nbd
                points.add(Point2D((j - 1).toDouble(), (i - 1).toDouble()))
            } else {
                val i1 = i + DR[first]
                val j1 = j + DC[first]
                var i2 = i1
                var j2 = j1
                var i3 = i
                var j3 = j
                while (true) {
                    val back = direction(i2 - i3, j2 - j3)
                    var eastZero = false
                    var i4 = i3
                    var j4 = j3
                    for (k in 1..8) {
                        val d = (back + k) % 8
                        val ni = i3 + DR[d]
                        val nj = j3 + DC[d]
                        if (f[ni * stride + nj] != 0) {
                            i4 = ni
                            j4 = nj
                            break
                        }
                        if (d == 0) eastZero = true
                    }
                    if (eastZero) f[i3 * stride + j3] = -nbd
                    else if (f[i3 * stride + j3] == 1) f[i3 * stride + j3] = nbd
                    points.add(Point2D((j3 - 1).toDouble(), (i3 - 1).toDouble()))
                    if (i4 == i && j4 == j && i3 == i1 && j3 == j1) break
                    i2 = i3
                    j2 = j3
                    i3 = i4
                    j3 = j4
                }
            }
            val kept = if (method == CHAIN_APPROX_SIMPLE) compressRuns(points) else points
            found.add(Contour().apply { setPoints(kept) })
        }
        contours.addAll(found)
        val n = found.size
        if (n == 0) {
            hierarchy.release()
        } else {
            hierarchy.create(1, n, MatType.makeType(MatType.CV_32S, 4))
            for (k in 0 until n) {
                hierarchy.put(0, k, intArrayOf(if (k + 1 < n) k + 1 else -1, k - 1, -1, -1))
            }
        }
    }

    /** Keeps only the points where the direction along the closed outline changes. */
    private fun compressRuns(points: List<Point2D>): List<Point2D> {
        val n = points.size
        if (n <= 2) return points
        val kept = ArrayList<Point2D>()
        for (k in 0 until n) {
            val prev = points[(k - 1 + n) % n]
            val cur = points[k]
            val next = points[(k + 1) % n]
            val d1x = cur.x - prev.x
            val d1y = cur.y - prev.y
            val d2x = next.x - cur.x
            val d2y = next.y - cur.y
            if (d1x != d2x || d1y != d2y) kept.add(cur)
        }
        return if (kept.isEmpty()) listOf(points[0]) else kept
    }

    /** The convex hull of the contour's points, as indices into them, in order around the hull. */
    @JvmStatic
    fun convexHull(points: Contour, hull: PointList) {
        val pts = points.points()
        val n = pts.size
        if (n < 3) {
            hull.setIndices(IntArray(n) { it })
            return
        }
        val order = (0 until n).sortedWith(compareBy<Int>({ pts[it].x }, { pts[it].y }))
        fun cross(o: Int, a: Int, b: Int): Double =
            (pts[a].x - pts[o].x) * (pts[b].y - pts[o].y) - (pts[a].y - pts[o].y) * (pts[b].x - pts[o].x)
        val chain = IntArray(2 * n)
        var k = 0
        for (idx in order) {
            while (k >= 2 && cross(chain[k - 2], chain[k - 1], idx) <= 0) k--
            chain[k++] = idx
        }
        val lowerEnd = k + 1
        for (m in order.indices.reversed().drop(1)) {
            val idx = order[m]
            while (k >= lowerEnd && cross(chain[k - 2], chain[k - 1], idx) <= 0) k--
            chain[k++] = idx
        }
        // The last point repeats the first.
        hull.setIndices(chain.copyOf(max(1, k - 1)))
    }

    /** The area enclosed by the contour (shoelace formula), always positive. */
    @JvmStatic
    fun contourArea(contour: Mat): Double {
        val pts = when (contour) {
            is Contour -> contour.points()
            is PointList -> contour.toPointArray()
            else -> return 0.0
        }
        var sum = 0.0
        for (k in pts.indices) {
            val a = pts[k]
            val b = pts[(k + 1) % pts.size]
            sum += a.x * b.y - b.x * a.y
        }
        return abs(sum) / 2
    }

    /** The length of the polyline through the points; closed adds the edge back to the start. */
    @JvmStatic
    fun arcLength(curve: PointList, closed: Boolean): Double {
        val pts = curve.toPointArray()
        var length = 0.0
        for (k in 1 until pts.size) length += hypot(pts[k].x - pts[k - 1].x, pts[k].y - pts[k - 1].y)
        if (closed && pts.size > 1) length += hypot(pts[0].x - pts.last().x, pts[0].y - pts.last().y)
        return length
    }

    /**
     * Simplifies the polyline (Douglas-Peucker): the result keeps only points farther than
     * epsilon from the simplified shape. A closed curve is first split at two points far apart.
     */
    @JvmStatic
    fun approxPolyDP(curve: PointList, approxCurve: PointList, epsilon: Double, closed: Boolean) {
        val pts = curve.toPointArray()
        val n = pts.size
        if (n <= 2) {
            approxCurve.setPoints(*pts)
            return
        }
        val keep = BooleanArray(n)
        fun farthestFrom(p: Point2D): Int {
            var best = 0
            var bestD = -1.0
            for (k in 0 until n) {
                val d = hypot(pts[k].x - p.x, pts[k].y - p.y)
                if (d > bestD) {
                    bestD = d; best = k
                }
            }
            return best
        }

        // Simplifies the run from index a to index b (going forward, wrapping around).
        fun simplify(a: Int, b: Int) {
            val stack = ArrayDeque<IntArray>()
            stack.addLast(intArrayOf(a, b))
            while (stack.isNotEmpty()) {
                val (s, e) = stack.removeLast()
                val ps = pts[s]
                val pe = pts[e]
                val dx = pe.x - ps.x
                val dy = pe.y - ps.y
                val len = hypot(dx, dy)
                var maxD = -1.0
                var maxK = -1
                var k = (s + 1) % n
                while (k != e) {
                    val d = if (len == 0.0) hypot(pts[k].x - ps.x, pts[k].y - ps.y)
                    else abs(dy * (pts[k].x - ps.x) - dx * (pts[k].y - ps.y)) / len
                    if (d > maxD) {
                        maxD = d; maxK = k
                    }
                    k = (k + 1) % n
                }
                if (maxK >= 0 && maxD > epsilon) {
                    keep[maxK] = true
                    stack.addLast(intArrayOf(s, maxK))
                    stack.addLast(intArrayOf(maxK, e))
                }
            }
        }

        val start: Int
        if (closed) {
            val a = farthestFrom(pts[0])
            val b = farthestFrom(pts[a])
            keep[a] = true
            keep[b] = true
            if (a != b) {
                simplify(a, b)
                simplify(b, a)
            }
            start = a
        } else {
            keep[0] = true
            keep[n - 1] = true
            simplify(0, n - 1)
            start = 0
        }
        val result = ArrayList<Point2D>()
        for (k in 0 until n) {
            val idx = (start + k) % n
            if (keep[idx]) result.add(pts[idx])
        }
        approxCurve.setPoints(*result.toTypedArray())
    }

    /**
     * The 3x3 perspective transform (a one-channel double Mat) that maps the four src points onto
     * the four dst points, in the same order.
     */
    @JvmStatic
    fun getPerspectiveTransform(src: PointList, dst: PointList): Mat {
        val s = src.toPointArray()
        val d = dst.toPointArray()
        require(s.size == 4 && d.size == 4) { "four points are needed on each side" }
        val a = Array(8) { DoubleArray(9) }
        for (k in 0 until 4) {
            val x = s[k].x
            val y = s[k].y
            val u = d[k].x
            val v = d[k].y
            a[k] = doubleArrayOf(x, y, 1.0, 0.0, 0.0, 0.0, -x * u, -y * u, u)
            a[k + 4] = doubleArrayOf(0.0, 0.0, 0.0, x, y, 1.0, -x * v, -y * v, v)
        }
        val c = solve(a)
        val m = Mat().apply { create(3, 3, MatType.CV_64F) }
        for (k in 0 until 8) m[k] = c[k]
        m[8] = 1.0
        return m
    }

    /** Gaussian elimination with partial pivoting on an augmented n x (n + 1) matrix. */
    private fun solve(a: Array<DoubleArray>): DoubleArray {
        val n = a.size
        for (col in 0 until n) {
            var pivot = col
            for (r in col + 1 until n) if (abs(a[r][col]) > abs(a[pivot][col])) pivot = r
            require(abs(a[pivot][col]) > 1e-12) { "the points are degenerate" }
            val t = a[col]; a[col] = a[pivot]; a[pivot] = t
            for (r in 0 until n) {
                if (r == col) continue
                val factor = a[r][col] / a[col][col]
                if (factor == 0.0) continue
                for (k in col..n) a[r][k] -= factor * a[col][k]
            }
        }
        return DoubleArray(n) { a[it][n] / a[it][it] }
    }

    /**
     * Applies the perspective transform m (source to destination) to src, giving an image of
     * dsize in dst. Each destination pixel is read from the source by the inverse transform, with
     * bilinear interpolation; what falls outside the source is black.
     */
    @JvmStatic
    fun warpPerspective(src: Mat, dst: Mat, m: Mat, dsize: Size2D) {
        val inv = invert3x3(DoubleArray(9) { m[it] })
        val rows = dsize.height.toInt()
        val cols = dsize.width.toInt()
        val ch = src.channels()
        val sr = src.rows()
        val sc = src.cols()
        val out = Mat().apply { create(rows, cols, src.type()) }
        fun sample(r: Int, c: Int, k: Int): Double =
            if (r < 0 || r >= sr || c < 0 || c >= sc) 0.0 else src[(r * sc + c) * ch + k]
        for (y in 0 until rows) for (x in 0 until cols) {
            val w = inv[6] * x + inv[7] * y + inv[8]
            if (w == 0.0) continue
            val sx = (inv[0] * x + inv[1] * y + inv[2]) / w
            val sy = (inv[3] * x + inv[4] * y + inv[5]) / w
            val x0 = floor(sx).toInt()
            val y0 = floor(sy).toInt()
            val fx = sx - x0
            val fy = sy - y0
            for (k in 0 until ch) {
                val v = sample(y0, x0, k) * (1 - fx) * (1 - fy) + sample(y0, x0 + 1, k) * fx * (1 - fy) +
                    sample(y0 + 1, x0, k) * (1 - fx) * fy + sample(y0 + 1, x0 + 1, k) * fx * fy
                out[(y * cols + x) * ch + k] = v
            }
        }
        dst.assign(out)
    }

    private fun invert3x3(m: DoubleArray): DoubleArray {
        val det = m[0] * (m[4] * m[8] - m[5] * m[7]) - m[1] * (m[3] * m[8] - m[5] * m[6]) +
            m[2] * (m[3] * m[7] - m[4] * m[6])
        require(abs(det) > 1e-12) { "the transform cannot be inverted" }
        return doubleArrayOf(
            (m[4] * m[8] - m[5] * m[7]) / det, (m[2] * m[7] - m[1] * m[8]) / det, (m[1] * m[5] - m[2] * m[4]) / det,
            (m[5] * m[6] - m[3] * m[8]) / det, (m[0] * m[8] - m[2] * m[6]) / det, (m[2] * m[3] - m[0] * m[5]) / det,
            (m[3] * m[7] - m[4] * m[6]) / det, (m[1] * m[6] - m[0] * m[7]) / det, (m[0] * m[4] - m[1] * m[3]) / det
        )
    }
}
