package fr.cytelix.solica.settings

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.jobs.JobApplication
import app.compat.ErrorLogger
import app.badge.AnalyticsTracker
import app.ui.binding.BritedexBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the binding, and the launcher that the settings click listener starts for action 0.
 */
class SettingsFragment : Fragment() {
    lateinit var binding: BritedexBinding
    lateinit var activityLauncher: ActivityResultLauncher<Intent>

    override fun onStart() {
        super.onStart()
        // The cache size is computed on the IO dispatcher inside refreshCacheSize, so launching
        // from the main thread does not block it.
        lifecycleScope.launch {
            refreshCacheSize()
        }
    }

    suspend fun clearCache() {
        // requireContext is read before switching dispatchers, so a detached fragment throws here,
        // in the caller.
        val context = requireContext()
        withContext(Dispatchers.IO) {
            try {
                val cacheDir = context.cacheDir
                val externalCacheDir = context.externalCacheDir

                // externalCacheDir can be null when external storage is unavailable, and the
                // isDirectory check skips missing folders.
                if (cacheDir != null && cacheDir.isDirectory) {
                    Tools.deleteRecursive(cacheDir)
                }

                if (externalCacheDir != null && externalCacheDir.isDirectory) {
                    Tools.deleteRecursive(externalCacheDir)
                }
            } catch (e: Exception) {
                ErrorLogger.log(AnalyticsTracker.lock, e)
            }

            // A null where clause deletes every CONFIG row. This call is outside the try, so its
            // exceptions propagate.
            JobApplication.instance.database.writableDatabase.delete("CONFIG",null,null)
        }
    }

    /**
     * Sums both cache folders, and returns 0 when neither exists. For example, 3000 plus 1000
     * gives 4000.
     */
    suspend fun refreshCacheSize() : Long {
        val context = requireContext()
        return withContext(Dispatchers.IO) {
            var size : Long = 0
            val cacheDir = context.cacheDir
            val externalCacheDir = context.externalCacheDir

            if (cacheDir != null && cacheDir.isDirectory) {
                size += Tools.getFolderSize(cacheDir)
            }

            if (externalCacheDir != null && externalCacheDir.isDirectory) {
                size += Tools.getFolderSize(externalCacheDir)
            }
            size
        }
    }

}
