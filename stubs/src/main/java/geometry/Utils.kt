// Stand-in for OpenCV's Java API (org.opencv, served only with Android native libraries that the JVM host can't load): only what the document scanner calls, in plain Kotlin.
package geometry

import android.graphics.Bitmap

/** Copies between Bitmaps and Mats. A Mat image is RGBA, four unsigned 8-bit channels. */
object Utils {

    /** Writes the bitmap's pixels into mat as an RGBA image of the bitmap's size. */
    @JvmStatic
    fun bitmapToMat(bitmap: Bitmap, mat: Mat) {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        mat.create(h, w, MatType.CV_8UC4)
        for (i in pixels.indices) {
            val p = pixels[i]
            mat[i * 4] = ((p shr 16) and 0xFF).toDouble()
            mat[i * 4 + 1] = ((p shr 8) and 0xFF).toDouble()
            mat[i * 4 + 2] = (p and 0xFF).toDouble()
            mat[i * 4 + 3] = ((p ushr 24) and 0xFF).toDouble()
        }
    }

    /**
     * Writes mat into the bitmap, which must have mat's size. A one-channel mat is drawn in grey,
     * an RGBA one as is.
     */
    @JvmStatic
    fun matToBitmap(mat: Mat, bitmap: Bitmap) {
        val w = mat.cols()
        val h = mat.rows()
        require(bitmap.width == w && bitmap.height == h) { "bitmap and mat sizes differ" }
        val ch = mat.channels()
        val pixels = IntArray(w * h)
        for (i in pixels.indices) {
            val r: Int
            val g: Int
            val b: Int
            var a = 255
            if (ch < 3) {
                r = clamp(mat[i * ch]); g = r; b = r
            } else {
                r = clamp(mat[i * ch]); g = clamp(mat[i * ch + 1]); b = clamp(mat[i * ch + 2])
                if (ch == 4) a = clamp(mat[i * ch + 3])
            }
            pixels[i] = (a shl 24) or (r shl 16) or (g shl 8) or b
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
    }

    private fun clamp(v: Double): Int = Math.round(v).toInt().coerceIn(0, 255)
}
