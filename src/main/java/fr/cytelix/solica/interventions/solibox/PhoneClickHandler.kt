/*
 * Acts on a tapped phone number. A null number shows a missing-contact message, and with
 * CALL_PHONE already granted the call is placed. Otherwise the number is stored on the fragment
 * while the permission is requested.
 */
package fr.cytelix.solica.interventions.solibox

import android.content.pm.PackageManager
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import fr.cytelix.solica.R
import fr.cytelix.solica.utils.Tools

class PhoneClickHandler(private val fragment: SoliboxInterventionDetailFragment) : Function1<String?, Unit> {
    override fun invoke(phoneNumber: String?) {
        if (phoneNumber == null) {
            t0_2.t(
                fragment.binding.titleView as CoordinatorLayout,
                R.string.missing_contact_number,
                0
            )
        } else if (ContextCompat.checkSelfPermission(fragment.requireContext(), "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED) {
            // With the permission already granted, no request is made and pendingMessage is left
            // untouched.
            Tools.callNumber(fragment.requireContext(), phoneNumber)
        } else {
            // Keep the number until the permission result arrives
            fragment.pendingMessage = phoneNumber
            fragment.permissionLauncher.launch("android.permission.CALL_PHONE")
        }
    }
}
