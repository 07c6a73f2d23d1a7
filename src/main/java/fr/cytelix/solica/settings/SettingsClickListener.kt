/*
 * Handles taps on the settings screen, choosing by the action code given at construction: 0 opens
 * the fragment's activity launcher, 1 reruns the version check, and any other code asks for
 * confirmation before clearing the cache. The fragment builds one instance per view, with codes 0,
 * 1 and 2.
 */
package fr.cytelix.solica.settings

import android.view.View
import app.badge.AnalyticsTracker
import dialogs.AlertDialogBuilder
import fr.cytelix.basemodule.controller.DialogClickListener
import fr.cytelix.solica.R
import fr.cytelix.solica.model.User
import fr.cytelix.solica.utils.jobs.JobApplication
import app.json.ApiDataHelper
import app.dao.DatabaseQueries

class SettingsClickListener(private val fragment: SettingsFragment, private val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // A missing login or user ends the tap silently.
                val user : User? = JobApplication.currentUser?.let { DatabaseQueries.findUserForCurrentUser(it) }
                if(user != null){
                    try {
                        // Missing metadata, a false or absent debugMobileDownloadLocalDatabase
                        // flag, or metadata that is not a JSON object all end the tap before the
                        // launcher runs. The last case throws and is logged below.
                        val metadata = user.metadata ?: return
                        val enableChantiersManagement = ApiDataHelper.optBoolean(
                            metadata.jsonElement.asJsonObject,
                            "debugMobileDownloadLocalDatabase",
                            false
                        )

                        if (!enableChantiersManagement) {
                            return
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                        return
                    }
                    // Launched with null input, on the launcher the fragment registers at
                    // construction.
                    fragment.activityLauncher.launch(null)
                }
            }

            1 -> {
                fragment.setupVersionCheck()
            }

            else -> {
                // Reached for every code other than 0 and 1. The positive button passes code 21
                // and the fragment to DialogClickListener, and the cancel button has no listener.
                val alert =
                    AlertDialogBuilder(
                        fragment.requireContext(),
                        0
                    )
                alert.setTitle(R.string.settings_clear_cache_alert_title)
                alert.setMessage(R.string.settings_clear_cache_alert_message)
                alert.setPositiveButton(
                    R.string.settings_clear_cache_alert_button_positive,
                    DialogClickListener(21, fragment)
                )
                alert.setNegativeButton(R.string.action_cancel, null)
                alert.show()
            }
        }
    }
}
