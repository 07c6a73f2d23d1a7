/*
 * Handles three kinds of event for an AbsenceFragment: naming its two tabs, pull-to-refresh, and a
 * string result from a launched activity. A refresh swaps the swipe spinner for the fragment's
 * linear progress indicator and queues an absences download for the current user's company;
 * CompanyStateDispatcher can later hide that indicator. A result with text is shown on screen,
 * while a null or empty result relaunches the app on the absence list.
 */
package fr.cytelix.alia.fragment

import android.os.Bundle
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.material.progressindicator.LinearProgressIndicator
import fr.cytelix.alia.R
import fr.cytelix.authenticator.controller.drawer.AppMenuItem
import fr.cytelix.solica.controller.DrawerActivity
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.jobs.JobApplication
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class AbsencesCallbacks(val fragment: AbsenceFragment) : SwipeRefreshLayout.OnRefreshListener, TabLayoutMediator.TabConfigurationStrategy,
    ActivityResultCallback<String?> {
    override fun onConfigureTab(
        tab: TabLayout.Tab,
        position: Int
    ) {
        val adapter = fragment.adapter
        // Labels are read through the adapter's parent fragment; any position other than 0 or 1
        // gets an empty label.
        val label = adapter.parentFragment.run {
            when (position) {
                0 -> getString(R.string.aliaMyAbsencesTitle)
                1 -> getString(R.string.aliaAbsencesValidatorTitle)
                else -> ""
            }
        }
        tab.setText(label)
    }

    override fun onRefresh() {
        (fragment.binding.swipeRefresh as SwipeRefreshLayout).isRefreshing = false
        (fragment.binding.progressIndicator as LinearProgressIndicator).show()
        // When currentUser is null, nothing is queued, although the indicator has already been
        // shown.
        JobApplication.currentUser?.run {
            JobApplication.instance.appManager.enqueueDownloadAbsences(this.userCompany)
        }
    }

    override fun onActivityResult(
        message: String?
    ) {
        // Null and empty messages both take the relaunch branch.
        if (!message.isNullOrEmpty()) {
            t0_2.u(fragment.binding.swipeRefresh as SwipeRefreshLayout, message, 0)
        } else {
            // The stored module is cleared before the new intent is built, and the current
            // activity is finished only after the new one starts.
            DrawerActivity.lastAppModule = null
            val intent = N5_2.k(fragment.requireContext())
            intent.putExtra("appModule", AppModule.ALIA)

            val menuSelection = Bundle().apply {
                putSerializable("menuSelected", AppMenuItem.ALIA_ABSENCE_LIST)
            }
            intent.putExtra("redirect", menuSelection)
            fragment.startActivity(intent)

            fragment.activity?.finish()
        }
    }

}
