/*
 * Bundles three nullable image files: the original, the cropped and the transformed one.
 */
package scanner

import java.io.File

data class ScannerResults(
    val originalImageFile: File?,
    val croppedImageFile: File?,
    val transformedImageFile: File?,
)
