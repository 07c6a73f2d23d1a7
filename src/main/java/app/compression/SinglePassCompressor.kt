package app.compression

import id.zelory.compressor.loadBitmap
import id.zelory.compressor.overWrite
import id.zelory.compressor.constraint.Constraint
import java.io.File

/**
 * Constraint that does a single pass to compress a picture with a custom quality factor.
 */
class SinglePassCompressor(private val quality: Int) : Constraint {
    private var compressed = false

    override fun satisfy(imageFile: File): File {
        val result = overWrite(
            imageFile,
            loadBitmap(imageFile),
            quality = quality
        )
        compressed = true
        return result
    }

    /**
     * Done after the first compress call, whatever the resulting size; the file itself is never
     * checked.
     */
    override fun isSatisfied(imageFile: File): Boolean {
        return compressed
    }
}
