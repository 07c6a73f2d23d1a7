package permission

import androidx.activity.result.ActivityResultCallback
import com.google.android.material.snackbar.Snackbar
import fr.cytelix.basemodule.controller.BaseQRCodeFragment
import fr.cytelix.solica.R

/**
 * Result of a runtime permission request; mode says whose. Mode 3: the camera permission of a
 * [BaseQRCodeFragment]: once granted, the camera starts at the fragment's next resume (its view
 * lifecycle is needed to bind the camera); refused, a message says the scanner needs it.
 */
class PermissionCallbacks(@JvmField val mode: Int, @JvmField val target: Any) : ActivityResultCallback<Boolean> {

    override fun onActivityResult(granted: Boolean) {
        when (mode) {
            else -> {
                val fragment = target as BaseQRCodeFragment
                if (granted) {
                    fragment.pendingStart = true
                } else if (fragment.view != null) {
                    Snackbar.make(fragment.getCoordinatorLayout(), R.string.grant_permission, Snackbar.LENGTH_LONG).show()
                }
            }
        }
    }
}
