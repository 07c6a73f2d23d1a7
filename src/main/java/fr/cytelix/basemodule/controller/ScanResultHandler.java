/*
 * Reacts to a decoded scan on the hosting fragment. It vibrates for 200 ms (on API 29 and up
 * through a one-shot effect at the default amplitude, -1), unbinds every camera use case, clears
 * the fragment's camera provider and sets its pendingStart flag. Only then does it hand the text
 * to the fragment's own onResult. So the camera is already stopped and the flag already set when
 * the fragment handles the result. requireContext throws if the fragment is detached, and a
 * missing vibrator only skips the buzz.
 */
package fr.cytelix.basemodule.controller;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import compat.ThemeColors;
import app.intervention.ResultListener;

public final class ScanResultHandler implements ResultListener {
    public final BaseQRCodeFragment fragment;

    public ScanResultHandler(BaseQRCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(String result) {
        BaseQRCodeFragment fragment = this.fragment;
        Context context = fragment.requireContext();
        Object lock = ThemeColors.lock;
        Vibrator vibrator = ThemeColors.getSystemService(context, Vibrator.class);
        if (vibrator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                vibrator.vibrate(VibrationEffect.createOneShot(200L, -1));
            } else {
                vibrator.vibrate(200L);
            }
        }
        androidx.camera.lifecycle.ProcessCameraProvider cameraProvider = fragment.cameraProvider;
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
        fragment.cameraProvider = null;
        fragment.pendingStart = true;
        fragment.onResult(result);
    }
}
