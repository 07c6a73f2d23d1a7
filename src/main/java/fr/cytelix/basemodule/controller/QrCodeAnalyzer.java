package fr.cytelix.basemodule.controller;

import androidx.camera.core.ImageProxy;
import androidx.camera.core.ImageAnalysis;
import common.LogRunnable;
import detection.DetectCallable;
import eventdata.EventMetadata;
import events.LogEvent;
import imageinfo.ImageInfoBuilder;
import lazy.LazyValue;
import callbacks.CallbackListener;
import app.intervention.ResultListener;
import tasks.PendingTask;
import tasks.TaskExecutors;
import versions.VersionRegistry;
import vision.ScanImage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.media.Image;
import android.os.SystemClock;

import com.google.android.gms.internal.mlkit_vision_barcode.O_2;
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;
import com.google.android.gms.internal.mlkit_vision_barcode.t6_2;
import com.google.android.gms.internal.mlkit_vision_common.J4_2;
import com.google.android.gms.internal.mlkit_vision_common.M4_2;
import com.google.android.gms.internal.mlkit_vision_common.P4_2;
import com.google.android.gms.internal.mlkit_vision_common.R4_2;
import com.google.android.gms.internal.mlkit_vision_common.h3_2;
import com.google.android.gms.internal.mlkit_vision_common.zzii;
import com.google.android.gms.internal.mlkit_vision_common.zzio;
import com.google.android.gms.internal.mlkit_vision_common.zziv;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.barcode.internal.BarcodeScannerImpl;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Feeds camera frames to the lazily obtained barcode scanner and passes decoded results to
 * resultListener. Image construction stats are logged at most every 30 seconds.
 */
public final class QrCodeAnalyzer implements ImageAnalysis.Analyzer {
    public final ResultListener resultListener;
    public final LazyValue scanner;

    public QrCodeAnalyzer(ScanResultHandler resultListener) {
        this.resultListener = resultListener;
        this.scanner = kotlin.LazyKt.lazy(BaseQRCodeFragment$QrCodeAnalyzer$scanner$2.INSTANCE);
    }

    /**
     * A frame without an image is closed and dropped at once. Otherwise this method never closes
     * the frame; it goes to the completion listener of the detection task.
     */
    @Override
    public final void analyze(ImageProxy imageFrame) {
        ScanImage inputImage;
        int limit;

        Image image = imageFrame.getImage();
        if (image == null) {
            imageFrame.close();
            return;
        }
        int rotation = imageFrame.getImageInfo().getRotationDegrees();
        // Start time for the construction duration that is logged below.
        long elapsedRealtime = SystemClock.elapsedRealtime();

            ScanImage.checkRotation(rotation);
            t6_2.d("Only JPEG and YUV_420_888 are supported now", image.getFormat() == ImageFormat.JPEG || image.getFormat() == ImageFormat.YUV_420_888);
            Image.Plane[] imagePlanes = image.getPlanes();
            // JPEG frames are decoded and rotated into a bitmap here, so the ScanImage gets
            // upright pixels. The other branch passes the rotation along instead.
            if (image.getFormat() == ImageFormat.JPEG) {
                limit = image.getPlanes()[0].getBuffer().limit();
                t6_2.d("Only JPEG is supported now", image.getFormat() == ImageFormat.JPEG);
                Image.Plane[] planes = image.getPlanes();
                if (planes != null && planes.length == 1) {
                    ByteBuffer buffer = planes[0].getBuffer();
                    // Rewind so the whole encoded buffer is copied even if it was read before.
                    buffer.rewind();
                    int remaining = buffer.remaining();
                    byte[] bytes = new byte[remaining];
                    buffer.get(bytes);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, remaining);
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    if (rotation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotation);
                        // The final true turns on filtering while rotating. A 90 or 270 rotation
                        // swaps width and height, and the 32 px check below sees the rotated size.
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                    } else {
                        // Rotation 0 still copies into a new bitmap.
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                    }
                    inputImage = new ScanImage(bitmap);
                } else {
                    throw new IllegalArgumentException("Unexpected image format, JPEG should have exactly 1 image plane");
                }
            } else {
                // Any non-JPEG frame is handled as YUV_420_888 here. Each plane is rewound so the
                // scanner reads it from position 0.
                for (Image.Plane plane : imagePlanes) {
                    if (plane.getBuffer() != null) {
                        plane.getBuffer().rewind();
                    }
                }
                inputImage = new ScanImage(image, image.getWidth(), image.getHeight(), rotation);
                // Size estimate is the luma plane limit times 1.5, since the two chroma planes add
                // half again. Example: a limit of 307200 gives 460800.
                limit = image.getPlanes()[0].getBuffer().limit() * 3 / 2;
            }
            int format = image.getFormat();
            int height2 = image.getHeight();
            int width2 = image.getWidth();

            M4_2 logger;
            synchronized (P4_2.class) {
                // Both required logger options are always set here
                byte setFlags = (byte) ((byte) 1 | 2);
                if (setFlags != 3) {
                    StringBuilder missing = new StringBuilder();
                    if ((setFlags & 1) == 0) {
                        missing.append(" enableFirelog");
                    }
                    if ((setFlags & 2) == 0) {
                        missing.append(" firelogEventType");
                    }
                    throw new IllegalStateException("Missing required properties:".concat(missing.toString()));
                }
                J4_2 options = new J4_2("vision-common", true, 1);
                synchronized (P4_2.class) {
                    if (P4_2.a == null) {
                        P4_2.a = new com.google.android.gms.internal.mlkit_common.n_2(2);
                    }
                    logger = (M4_2) P4_2.a.y(options);
                }
            }

            // Taken after the logger is obtained, so the duration also counts the time spent in
            // that synchronized block.
            long constructionTime = SystemClock.elapsedRealtime() - elapsedRealtime;
            zziv event = zziv.INPUT_IMAGE_CONSTRUCTION;
            long now = SystemClock.elapsedRealtime();
            HashMap lastLogTimes = logger.i;
            // Log the image construction event at most once every 30 seconds
            if (lastLogTimes.get(event) == null || now - (Long) lastLogTimes.get(event) > TimeUnit.SECONDS.toMillis(30L)) {
                // The window is tracked per event key. A gap of exactly 30000 ms does not log
                // again; it must be longer.
                lastLogTimes.put(event, now);
                ImageInfoBuilder imageDetails = new ImageInfoBuilder();
                // Maps ImageFormat codes 16 to NV16, 17 to NV21, 35 to YUV_420_888 and 842094169
                // to YV12. -1 maps to BITMAP, anything else to UNKNOWN_FORMAT.
                imageDetails.format = format != -1 ? format != 16 ? format != 17 ? format != 35 ? format != 842094169 ? zzii.UNKNOWN_FORMAT : zzii.YV12 : zzii.YUV_420_888 : zzii.NV21 : zzii.NV16 : zzii.BITMAP;
                imageDetails.source = zzio.ANDROID_MEDIA_IMAGE;
                // Masking with MAX_VALUE clears the sign bit. Non-negative values are unchanged; a
                // negative one becomes a large positive number.
                imageDetails.byteSize = limit & Integer.MAX_VALUE;
                imageDetails.height = height2 & Integer.MAX_VALUE;
                imageDetails.width = width2 & Integer.MAX_VALUE;
                imageDetails.durationMs = constructionTime & Long.MAX_VALUE;
                imageDetails.rotation = rotation & Integer.MAX_VALUE;
                h3_2 imageLog = new h3_2(imageDetails);
                O_2 visionEvent = new O_2();
                visionEvent.c = imageLog;
                LogEvent logEvent = new LogEvent();
                logEvent.metadata = new EventMetadata();
                logEvent.info = visionEvent;
                R4_2.w();
                PendingTask versionTask = logger.e;
                // The task result is used only once it has succeeded; until then the version comes
                // from VersionRegistry.
                String version = versionTask.isSuccessful() ? (String) versionTask.getResult() : VersionRegistry.INSTANCE.getVersion(logger.g);
                // The log event is handed to an executor instead of being sent inline.
                com.google.mlkit.common.sdkinternal.a_2.c().execute(new LogRunnable(logger, logEvent, event, version, 5, 0));
            }

        BarcodeScannerImpl barcodeScanner = (BarcodeScannerImpl) this.scanner.getValue();
        PendingTask task;
        // The closed check and the submission happen under the same lock on the scanner.
        synchronized (barcodeScanner) {
            // A closed scanner gives a failed task with code 14, and a side under 32 px gives code
            // 3. In both cases the completion listener still receives the frame.
            if (barcodeScanner.c.get()) {
                task = t0_2.g(new MlKitException("This detector is already closed!", 14));
            } else if (inputImage.width >= 32 && inputImage.height >= 32) {
                task = barcodeScanner.x.g(barcodeScanner.X, new DetectCallable(barcodeScanner, inputImage), barcodeScanner.y.a);
            } else {
                task = t0_2.g(new MlKitException("InputImage width and height should be at least 32!", 3));
            }
        }
        task.addOnSuccessListener(TaskExecutors.DEFAULT, new FunctionConsumer(new BaseQRCodeFragment$QrCodeAnalyzer$analyze$1(this), 0));
        task.addOnCompleteListener(new CallbackListener(3, imageFrame));
    }
}
