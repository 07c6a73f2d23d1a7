package fr.cytelix.solica.interventions.process.components.qrcode;

import androidx.activity.result.g_2;
import androidx.lifecycle.r_2;

import app.dispatch.ScanCallback;

/**
 * Registers the scan launcher under requestKey once the lifecycle callback e fires. Until then
 * resultLauncher is null, which the click listener checks.
 */
class QRCodeComponentView$QRCodeLifecycleObserver implements androidx.lifecycle.d_2 {
    public final g_2 registry;
    public final ScanCallback scanCallback;
    public final String requestKey;
    public androidx.activity.result.c_2 resultLauncher;

    public QRCodeComponentView$QRCodeLifecycleObserver(g_2 registry, ScanCallback scanCallback, String requestKey) {
        this.registry = registry;
        this.scanCallback = scanCallback;
        this.requestKey = requestKey;
    }

    @Override
    public final void e(r_2 lifecycleOwner) {
        resultLauncher = registry.c(
                requestKey,
                lifecycleOwner,
                new QRCodeScanContract(),
                new ScanCallback(scanCallback)
        );
    }
}
