/*
 * Base fragment that shows the back camera in a preview and feeds its frames to a QR-code
 * analyzer. onCreate gets the CameraX provider future and then either starts the camera, if the
 * camera permission is granted, or launches a permission request. startCamera waits for the
 * provider on the main thread, unbinds everything, and binds a preview to the subclass's
 * PreviewView plus an ImageAnalysis that runs the analyzer on a single background thread. A failed
 * bind sets pendingStart, and onResume then retries once. The permission launcher is a property
 * initializer, so it is registered during construction, before the fragment is created, as
 * registerForActivityResult requires.
 */
package fr.cytelix.basemodule.controller

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.util.Size
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import app.intervention.ResultListener
import permission.PermissionCallbacks

abstract class BaseQRCodeFragment : Fragment(), ResultListener {

    lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    /**
     * Null until the provider future's listener runs, and set again on each startCamera.
     */
    @JvmField var cameraProvider: ProcessCameraProvider? = null
    /**
     * Set only when binding fails; onResume clears it and calls startCamera once.
     */
    @JvmField var pendingStart = false

    /**
     * A single thread, so frames reach the analyzer one at a time and in order; it is shut down in
     * onDestroy.
     */
    val cameraExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    fun startCamera() {
        // The block runs on the main thread once the provider future has completed, so the get()
        // below returns without blocking.
        cameraProviderFuture.addListener({
            // Used to bind the lifecycle of cameras to the lifecycle owner
            cameraProvider = cameraProviderFuture.get()

            // Clears earlier bindings, so a retried start never binds the use cases a second time.
            cameraProvider?.unbindAll() // Unbind all use cases before binding

            // Preview
            val cameraPreview = Preview.Builder().build()
            getPreviewView().let {
                it.scaleType = PreviewView.ScaleType.FILL_CENTER
                cameraPreview.setSurfaceProvider(it.surfaceProvider)
            }

            // Image Analysis
            val imageAnalyzer = ImageAnalysis.Builder()
                .setTargetResolution(Size(1280, 720))
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
            // With KEEP_ONLY_LATEST, frames that arrive while the analyzer is busy are dropped in
            // favour of the newest one.
            imageAnalyzer.setAnalyzer(cameraExecutor, analyzer)

            try {
                // Bind use cases to camera
                val lifecycleOwner = viewLifecycleOwner
                // If the fragment has no view yet, viewLifecycleOwner throws and the catch below
                // defers the start to onResume.
                cameraProvider?.bindToLifecycle(
                    lifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, cameraPreview, imageAnalyzer
                )
            } catch (e: Exception) {
                // A failed binding is logged and retried on the next resume
                Log.e("BaseQRCodeFragment", "Camera use case binding failed", e)
                pendingStart = true
            }
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must be assigned before startCamera runs, because startCamera reads this lateinit
        // future.
        cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())

        // Without the permission, the camera is not started here and the launcher asks for it
        // instead.
        if (ContextCompat.checkSelfPermission(
                requireContext(), Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            startCamera()
        } else {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
    }

    override fun onResume() {
        super.onResume()
        if (pendingStart) {
            // Cleared before the call, so a new failure inside startCamera can set it again.
            pendingStart = false
            startCamera()
        }
    }

    /**
     * Built during construction; this fragment, which is the ResultListener, is passed to
     * ScanResultHandler.
     */
    val analyzer = QrCodeAnalyzer(ScanResultHandler(this))

    /**
     * Launcher for Camera permission.
     */
    val cameraPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), PermissionCallbacks(3, this))

    /**
     * Called inside startCamera's listener, so a subclass's view must already exist by then.
     */
    abstract fun getPreviewView(): PreviewView
    abstract fun getCoordinatorLayout(): CoordinatorLayout
}
