/*
 * Takes the result of DrawerActivity's update check and passes the matching version card to the
 * fragment's showOnlyCard, doing nothing once the fragment is no longer added.
 */
package fr.cytelix.solica.settings

import com.google.android.play.core.appupdate.AppUpdateInfo
import fr.cytelix.solica.controller.DrawerActivity
import fr.cytelix.solica.controller.StatusCallback
import fr.cytelix.solica.interventions.process.components.pdf.PdfClickListener

class UpdateCheckCallback(private val fragment: SettingsFragment, private val activity: DrawerActivity): StatusCallback {
    override fun onStatus(appUpdateInfo: AppUpdateInfo) {
        if(!fragment.isAdded())
            return

        // In Play Core's UpdateAvailability, 2 means an update is available, and its card gets a
        // tap listener built from this info. 1 and 3 choose the up-to-date card, while 0 (unknown)
        // matches no branch.
        when(appUpdateInfo.updateAvailability()) {
            2 -> {
                fragment.showOnlyCard(fragment.binding.cardViewCheckVersionUpdateAvailable)
                fragment.binding.cardViewCheckVersionUpdateAvailable.setOnClickListener(
                    PdfClickListener(9, activity, appUpdateInfo)
                )
            }
            1, 3 -> {
                fragment.showOnlyCard(fragment.binding.cardViewCheckVersionUpToDate)
            }

        }
    }

    override fun onFailure(e : Throwable) {
        if(!fragment.isAdded())
            return

        // On failure the error card is chosen, and a tap on it reruns the check.
        fragment.showOnlyCard(fragment.binding.cardViewCheckVersionError)
    }
}
