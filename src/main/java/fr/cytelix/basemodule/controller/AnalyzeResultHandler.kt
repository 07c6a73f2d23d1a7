/*
 * Passes the first non-null barcode raw value from a scan to the analyzer's result listener, if
 * one is set; when no barcode has a raw value, nothing is reported.
 */
package fr.cytelix.basemodule.controller

import com.google.mlkit.vision.barcode.common.Barcode

internal class AnalyzeResultHandler(
    private val analyzer: QrCodeAnalyzer,
) : Function1<List<Barcode>, Unit> {
    override fun invoke(barcodes: List<Barcode>) {
        if (analyzer.resultListener != null) {
            // Get the first QR code rawValue
            val qrCodeValue = barcodes.firstNotNullOfOrNull { barcode -> barcode.rawValue }
            if (qrCodeValue != null) {
                analyzer.resultListener?.onResult(qrCodeValue)
            }
        }
    }
}
