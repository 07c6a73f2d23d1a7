/*
 * Activity that hosts a scanner fragment and returns the first scanned QR code to its caller as
 * the "qrcode" extra, with RESULT_OK. onCreate applies the theme of the AppModule passed in the
 * intent, or AppModule.DEFAULT, then adds ScannerFragment only on a fresh start. ScannerFragment
 * inflates the binding that supplies the preview and coordinator views that BaseQRCodeFragment
 * asks for. It also installs its toolbar as the action bar with an Up button, which finishes the
 * activity with the default canceled result.
 */
package fr.cytelix.basemodule.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.view.PreviewView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.IntentCompat
import androidx.fragment.app.commit
import databinding.FragmentScannerBinding
import fr.cytelix.basemodule.R
import fr.cytelix.solica.users.AppModule

class QRCodeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        val appModule = IntentCompat.getParcelableExtra(intent, "appModule", AppModule::class.java)
            ?: AppModule.DEFAULT
        // The theme must be set before super.onCreate and setContentView for the inflated views to
        // use it.
        setTheme(appModule.theme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scanner)

        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would create a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                add(R.id.container, ScannerFragment())
            }
        }
    }

    class ScannerFragment : BaseQRCodeFragment() {
        /**
         * Assigned in onCreateView; reading either view getter before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var binding: FragmentScannerBinding

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            // Inflate the layout for this fragment
            binding = FragmentScannerBinding.inflate(inflater, container, false)
            return binding.root
        }

        override fun getCoordinatorLayout(): CoordinatorLayout = binding.coordinatorLayout
        override fun getPreviewView(): PreviewView = binding.previewView

        /**
         * A result that arrives after the fragment has detached is ignored, because activity is
         * then null.
         */
        override fun onResult(qrCode: String) {
            val result = Intent().also {
                it.putExtra("qrcode", qrCode)
            }
            activity?.setResult(Activity.RESULT_OK, result)
            activity?.finish()
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            val hostActivity = activity as? AppCompatActivity
            hostActivity?.setSupportActionBar(binding.toolbar)
            hostActivity?.supportActionBar?.setTitle(R.string.scan_title)
            hostActivity?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up finishes the activity without setting a result, so the caller sees RESULT_CANCELED.
        return when (item.itemId) {
            android.R.id.home -> {
                // Respond to the action bar's Up/Home button
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        /** The scan callers' default flags (FragmentResultCallback reads it). */
        @JvmField
        val DEFAULT_FLAGS = 0
    }
}
