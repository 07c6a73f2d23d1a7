/*
 * Counts down 1.5 seconds in 100 ms ticks against a ScanSurfaceView, copying each remaining time
 * onto the view while it runs; when it finishes it clears one view flag and calls the view's
 * method e unless another flag is set.
 */
package app.scan;

import android.os.CountDownTimer;

import com.zynksoftware.documentscanner.ui.components.scansurface.ScanSurfaceView;

public final class ScanFocusTimer extends CountDownTimer {

    public final ScanSurfaceView surface;

    public ScanFocusTimer(ScanSurfaceView scanSurfaceView) {
        // A total of 1500 ms with a tick every 100 ms gives about fifteen onTick calls before
        // onFinish.
        super(1500L, 100L);
        this.surface = scanSurfaceView;
    }

    @Override
    public final void onFinish() {
        ScanSurfaceView scanSurfaceView = this.surface;
        scanSurfaceView.f0 = false;
        if (!scanSurfaceView.g0) {
            scanSurfaceView.e();
        }
    }

    @Override
    public final void onTick(long j) {
        ScanSurfaceView scanSurfaceView = this.surface;
        if (j != scanSurfaceView.e0) {
            scanSurfaceView.e0 = j;
        }
    }
}
