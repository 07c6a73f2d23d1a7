package app.compression

import id.zelory.compressor.loadBitmap
import id.zelory.compressor.overWrite
import id.zelory.compressor.constraint.Constraint
import java.io.File

/**
 * Constraint that will automatically compress the images a few times until it reaches the wanted maxium file size or a maximum number of attempts.
 */
class IterativeCompressor(
    private val sizeLimit: Long,
    private val qualityStep: Int,
    private val maxAttempts: Int
) : Constraint {
    private val minQuality = 10
    private var attempts = 0

    override fun satisfy(imageFile: File): File {
        attempts++
        val nextQuality = 100 - (attempts * qualityStep)

        return overWrite(
            imageFile,
            loadBitmap(imageFile),
            quality = nextQuality.takeIf { it >= minQuality } ?: minQuality
        )
    }

    override fun isSatisfied(imageFile: File): Boolean {
        val imageSize = imageFile.length()
        // Stops once the file fits or the attempts run out, even if it is still too large.
        return imageSize <= sizeLimit || attempts >= maxAttempts
    }
}
