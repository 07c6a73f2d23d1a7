/*
 * Registers the QR scan contract with an activity result registry when the observed lifecycle is
 * created, and keeps the resulting launcher for QRCodeClickListener to launch.
 */
package fr.cytelix.solica.interventions.process.components.qrcode;

import androidx.activity.result.ActivityResultRegistry;
import androidx.lifecycle.LifecycleOwner;

import app.dispatch.ScanCallback;

public class QRCodeComponentView$QRCodeLifecycleObserver implements androidx.lifecycle.DefaultLifecycleObserver {
    public final ActivityResultRegistry registry;
    public final ScanCallback scanCallback;
    public final String requestKey;
    public androidx.activity.result.ActivityResultLauncher resultLauncher;

    public QRCodeComponentView$QRCodeLifecycleObserver(ActivityResultRegistry registry, ScanCallback scanCallback, String requestKey) {
        this.registry = registry;
        this.scanCallback = scanCallback;
        this.requestKey = requestKey;
    }

    @Override
    public final void onCreate(LifecycleOwner lifecycleOwner) {
        // Registering with a LifecycleOwner must happen before it reaches STARTED, which onCreate
        // satisfies; until then resultLauncher is null. Results for requestKey go to a new
        // ScanCallback built from scanCallback.
        resultLauncher = registry.register(
                requestKey,
                lifecycleOwner,
                new QRCodeScanContract(),
                new ScanCallback(scanCallback)
        );
    }
}
