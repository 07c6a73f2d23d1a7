/*
 * Re-encodes an image file into one target bitmap format by overwriting it in place; the
 * constraint counts as met once the file's detected format equals that target.
 */
package app.compression

import android.graphics.Bitmap
import id.zelory.compressor.compressFormat
import id.zelory.compressor.loadBitmap
import id.zelory.compressor.overWrite
import id.zelory.compressor.constraint.Constraint
import java.io.File

class FormatCompressor(private val format: Bitmap.CompressFormat) : Constraint {
    override fun satisfy(imageFile: File): File {
        return overWrite(
            imageFile,
            loadBitmap(imageFile),
            format
        )
    }

    override fun isSatisfied(imageFile: File): Boolean {
        return format == imageFile.compressFormat()
    }
}
