package com.zynksoftware.documentscanner.ui.components.scansurface;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;

import app.scan.ScanFocusTimer;

/**
 * The camera surface of the document scanner: a live preview (CameraX) and the capture of the
 * page. With auto-capture, a detected page starts a countdown (ScanFocusTimer, 1.5 s); when it
 * ends and no capture is running, the picture is taken (e()).
 * Fields kept under the scanner's names: e0 the countdown's last remaining time (ms), f0 whether a
 * countdown is running, g0 whether a capture is running.
 */
public class ScanSurfaceView extends FrameLayout {

    /** Told about each captured page, or the error that stopped the capture. */
    public interface CaptureListener {
        void onPictureTaken(File file);

        void onCaptureError(Exception error);
    }

    public long e0;
    public boolean f0;
    public boolean g0;

    public final PreviewView previewView;
    public ImageCapture imageCapture;
    public CaptureListener listener;
    public boolean autoCapture = true;

    private ScanFocusTimer timer;

    public ScanSurfaceView(Context context) {
        this(context, null);
    }

    public ScanSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        previewView = new PreviewView(context);
        addView(previewView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Starts the back camera's preview and capture, for the owner's lifecycle. */
    public void start(LifecycleOwner owner) {
        ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(getContext());
        future.addListener(() -> {
            try {
                ProcessCameraProvider provider = future.get();
                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(previewView.getSurfaceProvider());
                imageCapture = new ImageCapture.Builder()
                        .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                        .build();
                provider.unbindAll();
                provider.bindToLifecycle(owner, androidx.camera.core.CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture);
            } catch (Exception e) {
                if (listener != null) {
                    listener.onCaptureError(e);
                }
            }
        }, ContextCompat.getMainExecutor(getContext()));
    }

    /** A page is in view: with auto-capture on, starts the countdown unless one is running. */
    public void onPageDetected() {
        if (!autoCapture || f0 || g0) {
            return;
        }
        f0 = true;
        timer = new ScanFocusTimer(this);
        timer.start();
    }

    /** The page left the view: stops the countdown. */
    public void onPageLost() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        f0 = false;
    }

    /** Takes the picture of the page into the cache, then reports it to the listener. */
    public void e() {
        ImageCapture capture = imageCapture;
        if (capture == null || g0) {
            return;
        }
        g0 = true;
        File file = new File(getContext().getCacheDir(), "scan_" + System.currentTimeMillis() + ".jpg");
        ImageCapture.OutputFileOptions options = new ImageCapture.OutputFileOptions.Builder(file).build();
        capture.takePicture(options, ContextCompat.getMainExecutor(getContext()), new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(ImageCapture.OutputFileResults results) {
                g0 = false;
                if (listener != null) {
                    listener.onPictureTaken(file);
                }
            }

            @Override
            public void onError(ImageCaptureException error) {
                g0 = false;
                if (listener != null) {
                    listener.onCaptureError(error);
                }
            }
        });
    }
}
