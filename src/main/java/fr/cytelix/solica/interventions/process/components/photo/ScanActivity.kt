package fr.cytelix.solica.interventions.process.components.photo

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import app.badge.AnalyticsTracker
import app.clicks.ClickHandler
import app.photo.PhotoTakingListener
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import fr.cytelix.solica.R
import java.io.File
import java.util.concurrent.Executors

/**
 * Scans a document page for a photo step (the photo step's scan button). The page is taken with
 * the device's camera app and stored like the step's other photos through the
 * "photoTakingListener" extra; the result is RESULT_OK once it is stored. Without the camera
 * permission a snackbar offers the app settings (ClickHandler kind 29).
 */
class ScanActivity : AppCompatActivity() {

    private lateinit var root: CoordinatorLayout
    private var photoFile: File? = null
    private var photoUri: Uri? = null

    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            openCamera()
        } else {
            t0_2.x(root, R.string.camera_permission_required, R.string.grant_permission, ClickHandler(29, this))
        }
    }

    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        onPictureTaken(saved)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        root = CoordinatorLayout(this)
        root.addView(FrameLayout(this))
        setContentView(root)
        // After a recreation the camera app may still be open: only the file is restored.
        if (savedInstanceState != null) {
            savedInstanceState.getString("photoFile")?.let { photoFile = File(it) }
            photoUri = q0_2.l(savedInstanceState, "photoUri", Uri::class.java)
            return
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera()
        } else {
            permissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        photoFile?.let { outState.putString("photoFile", it.absolutePath) }
        photoUri?.let { outState.putParcelable("photoUri", it) }
    }

    private fun openCamera() {
        try {
            val file = File.createTempFile("scan_", ".jpg", cacheDir)
            val uri = FileProvider.getUriForFile(this, "$packageName.fileProvider", file)
            photoFile = file
            photoUri = uri
            takePicture.launch(uri)
        } catch (e: Exception) {
            AnalyticsTracker.logException(e)
            t0_2.t(root, R.string.genericError, 0)
        }
    }

    private fun onPictureTaken(saved: Boolean) {
        val file = photoFile
        if (!saved || file == null || !file.exists() || file.length() == 0L) {
            file?.delete()
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        val listener = q0_2.k(intent, "photoTakingListener", PhotoTakingListener::class.java)
        val uri = photoUri?.toString()
        // The page is stored off the main thread; the screen closes once it is done.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            var stored = false
            try {
                listener?.uploadPhoto(this, file.readBytes(), uri, null)
                stored = listener != null
            } catch (e: Exception) {
                AnalyticsTracker.logException(e)
            } finally {
                file.delete()
            }
            runOnUiThread {
                setResult(if (stored) Activity.RESULT_OK else Activity.RESULT_CANCELED)
                finish()
            }
        }
        executor.shutdown()
    }
}
