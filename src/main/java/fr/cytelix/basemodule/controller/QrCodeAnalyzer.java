package fr.cytelix.basemodule.controller;

import androidx.camera.core.ImageProxy;
import androidx.camera.core.ImageAnalysis;
import callbacks.CallbackListener;
import app.intervention.ResultListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.common.InputImage;

import android.media.Image;

/**
 * Feeds camera frames to the lazily obtained barcode scanner and passes decoded results to
 * resultListener. ML Kit logs the image construction stats itself, at most every 30 seconds.
 */
public final class QrCodeAnalyzer implements ImageAnalysis.Analyzer {
    public final ResultListener resultListener;
    public final kotlin.Lazy scanner;

    public QrCodeAnalyzer(ScanResultHandler resultListener) {
        this.resultListener = resultListener;
        this.scanner = kotlin.LazyKt.lazy(BarcodeScannerFactory.INSTANCE);
    }

    /**
     * A frame without an image is closed and dropped at once. Otherwise this method never closes
     * the frame; it goes to the completion listener of the detection task.
     */
    @Override
    public final void analyze(ImageProxy imageFrame) {
        Image image = imageFrame.getImage();
        if (image == null) {
            imageFrame.close();
            return;
        }
        int rotation = imageFrame.getImageInfo().getRotationDegrees();
        // ML Kit builds the input image from the frame (JPEG or YUV_420_888 only) and logs its
        // construction itself.
        InputImage inputImage = InputImage.fromMediaImage(image, rotation);
        BarcodeScanner barcodeScanner = (BarcodeScanner) this.scanner.getValue();
        // A closed scanner or an image under 32 px fails the task; the completion listener still
        // receives the frame.
        Task task = barcodeScanner.process(inputImage);
        task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new FunctionConsumer((kotlin.jvm.functions.Function1) new AnalyzeResultHandler(this), 0));
        task.addOnCompleteListener(new CallbackListener(3, imageFrame));
    }
}
