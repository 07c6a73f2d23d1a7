/*
 * Returns an ML Kit barcode scanner from BarcodeScanning.getClient(), with default options, on
 * every call.
 */
package fr.cytelix.basemodule.controller

import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScanning

internal object BarcodeScannerFactory : Function0<BarcodeScanner> {

    override fun invoke(): BarcodeScanner =
        BarcodeScanning.getClient()
}
