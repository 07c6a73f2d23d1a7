/*
 * Builds the settings screen and runs its cache and version-check work. onCreateView fills the
 * shared binding that the other methods and UpdateCheckCallback read, so nothing touching it may
 * run earlier; it also wires three SettingsClickListener actions and adds per-module settings
 * fragments. Cache clearing runs launchCacheDeletion, then clearCache, then clearCacheFiles on the
 * IO dispatcher, then clears Glide's memory and calls refreshCacheSize, which onStart also calls.
 * Version checking shows the loading card and lets the activity report to UpdateCheckCallback,
 * which picks a card through showOnlyCard.
 */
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
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.material.card.MaterialCardView
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import app.intents.ActivityContract
import app.dao.DatabaseQueries
import fr.cytelix.basemodule.view.TintedIconDrawable
import fr.cytelix.solica.R
import fr.cytelix.solica.controller.DrawerActivity
import fr.cytelix.solica.interventions.solibox.InterventionCallback
import fr.cytelix.solica.users.AppModule
import app.json.ApiDataHelper
import loka.LokaSettingsFragment
import sorting.SortComparator
import android.content.Context

class SettingsFragment : Fragment() {
    lateinit var binding: BritedexBinding

  companion object {
    const val defaultIndex = 0

    /** Starts clearing the cache of [fragment] (from the confirmation dialog). */
    @JvmStatic
    fun launchCacheDeletion(fragment: SettingsFragment) = fragment.launchCacheDeletion()
  }

  /**
   * Registered as a property initializer, so registration happens while the fragment is created,
   * before it reaches STARTED as the Activity Result API requires.
   */
  val activityLauncher =
      registerForActivityResult(ActivityContract(1), InterventionCallback(9, this))

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    val view = inflater.inflate(R.layout.britedex, container, false)
    binding = BritedexBinding.bind(view)

    binding.textViewDebugExportDatabase.setOnClickListener(SettingsClickListener(this, 0))

    // Ajoute les réglages propres à chaque module de l'utilisateur
    if (savedInstanceState == null) {
      val user = DatabaseQueries.findUserForCurrentUser(JobApplication.currentUser)
      if (user != null) {
        // Each matching module gets its own transaction, SOLI's before LOKA's. A user with neither
        // module adds nothing.
        val modules = user.appModules.keys.sortedWith(SortComparator(18))
        if (modules.contains(AppModule.SOLI)) {
          parentFragmentManager.beginTransaction().add(
            binding.fragmentContainer.id,
            InterventionSettingsFragment()
          ).commit()
        }
        if (modules.contains(AppModule.LOKA)) {
          parentFragmentManager.beginTransaction().add(
            binding.fragmentContainer.id,
            LokaSettingsFragment()
          ).commit()
        }
      }
    }
    val activity = this.activity

    (activity as? DrawerActivity)?.setupToolbarNew(binding.toolbarLayout, R.string.settings_title)

    val ctx = requireContext()
    binding.cachePath.setImageDrawable(TintedIconDrawable(ctx, CommunityMaterial.Icon.cmd_check, 0).apply {
      iconContext = ctx
      paddingDp = 4
      setIconSize(24)
    })
    binding.chipVersion.setImageDrawable(TintedIconDrawable(ctx, CommunityMaterial.Icon.cmd_exclamation_thick, 0).apply {
      iconContext = ctx
      paddingDp = 4
      setIconSize(24)
    })
    binding.chipSeverity.setImageDrawable(TintedIconDrawable(ctx, CommunityMaterial.Icon.cmd_alert_circle_outline, 0).apply {
      iconContext = ctx
      paddingDp = 2
      setIconSize(24)
    })

    binding.versionCheckErrorCard.setOnClickListener(SettingsClickListener(this, 1))

    // Version check
    setupVersionCheck()

    binding.btnClearCache.setOnClickListener(SettingsClickListener(this, 2))

    // L'export de la base locale n'est visible que si l'option de debug est activée pour l'utilisateur
    val shouldShow = JobApplication.currentUser?.let { login ->
      DatabaseQueries.findUserForCurrentUser(login)?.let { user ->
        try {
          // False when there is no login, no user, no metadata or no flag. Metadata that is not a
          // JSON object throws and also counts as false, so the export entry stays hidden.
          user.metadata?.let { meta ->
            ApiDataHelper.optBoolean(meta.getJsonElement().asJsonObject, "debugMobileDownloadLocalDatabase", false)
          } ?: false
        } catch (e: Exception) {
          e.printStackTrace()
          AnalyticsTracker.logException(e)
          false
        }
      } ?: false
    } ?: false
    binding.textViewDebugExportDatabase.setVisibility(if (shouldShow) View.VISIBLE else View.GONE)
    return binding.root
  }

  fun launchCacheDeletion()
  {

    // Runs in lifecycleScope, so the clearing is cancelled if the fragment's lifecycle is
    // destroyed first.
    lifecycleScope.launch(){ clearCache() }
  }

  internal suspend fun clearCache() {
    // A detached fragment has no context, so nothing is cleared.
    val ctx = context ?: return
    AnalyticsTracker.getInstance().logEvent("clearCache", null)
    AnalyticsTracker.logMessage("clearCache start")
    // Files are deleted off the main thread. Glide's clearMemory must run on the main thread, so
    // it comes only after the deletion finishes, and so does the size refresh, so the size shown
    // reflects the deletion.
    withContext(Dispatchers.IO) { clearCacheFiles(ctx) }
    Glide.get(requireContext()).clearMemory()
    AnalyticsTracker.logMessage("clearCache end")
    refreshCacheSize()
    t0_2.t(binding.root, R.string.cache_cleared_info, -1)
  }

    override fun onStart() {
        super.onStart()
        lifecycleScope.launch {
            refreshCacheSize()
        }
    }

  fun setupVersionCheck() {
    // Outside a DrawerActivity nothing happens, not even the loading card. Otherwise the loading
    // card stays until UpdateCheckCallback chooses another, and a tap on the error card calls this
    // again.
    val drawer = activity as? DrawerActivity ?: return
    showOnlyCard(binding.cardViewCheckVersionLoading)
    drawer.checkAppVersion(UpdateCheckCallback(this, drawer))
  }


  suspend fun refreshCacheSize() {
    val ctx = context ?: return
    // If computing the size throws, the error is logged and the text shown earlier stays.
    val size = try {
      withContext(Dispatchers.IO) { computeCacheSize(this@SettingsFragment, ctx) }
    } catch (e: Exception) {
      AnalyticsTracker.logException(e)
      return
    }
    // getString needs an attached fragment, so a fragment detached during the IO step throws here,
    // and the error is only logged.
    try {
      binding.bdTvCacheFilesSize.text = getString(
        R.string.cache_files_size,
        Tools.formatBytes(size)
      )
    } catch (e: Exception) {
      AnalyticsTracker.logException(e)
    }
  }


  // Affiche uniquement la carte donnée parmi les cartes de vérification de version
  fun showOnlyCard(target: MaterialCardView) {
    val cards = listOf(
        binding.cardViewCheckVersionLoading,
        binding.versionUpToDateCard,
        binding.versionUpdateAvailableCard,
        binding.versionCheckErrorCard)
    // A target outside these four leaves every card as it was. Otherwise exactly one card stays
    // visible, compared by view identity.
    if (target !in cards) return
    cards.forEach { it.visibility = if (it == target) View.VISIBLE else View.GONE }
  }

    suspend fun clearCacheFiles(ctx: Context) {
        val context = ctx
        withContext(Dispatchers.IO) {
            try {
                // Each directory is cleared only if it exists as a directory. externalCacheDir is
                // null when shared storage is unavailable.
                val cacheDir = context.cacheDir
                val externalCacheDir = context.externalCacheDir

                if (cacheDir != null && cacheDir.isDirectory) {
                    Tools.deleteRecursive(cacheDir)
                }

                if (externalCacheDir != null && externalCacheDir.isDirectory) {
                    Tools.deleteRecursive(externalCacheDir)
                }
            } catch (e: Exception) {
                // A failed file deletion is logged and does not stop the table step below.
                ErrorLogger.log(AnalyticsTracker, e)
            }

            // Empties the CONFIG table, since a null where clause matches every row. An error here
            // is not caught, so it reaches clearCache and skips its later steps.
            JobApplication.instance.database.writableDatabase.delete("CONFIG",null,null)
        }
    }

    suspend fun computeCacheSize(fragment: SettingsFragment, ctx: Context) : Long {
        val context = ctx
        return withContext(Dispatchers.IO) {
            // Sums both cache directories and skips any that is null or not a directory. For
            // example, 3 MB internal and no external cache gives 3 MB.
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
