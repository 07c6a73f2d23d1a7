package fr.cytelix.solica.controller.intervention.timeline

import androidx.activity.result.ActivityResultCallback

/**
 * Result of a screen opened from the intervention detail (launcher [code] 0..5 of
 * InterventionDetailFragment): when that screen gave a result, the intervention is reloaded so the
 * detail shows what it changed.
 */
class LauncherResultCallback(
    private val fragment: InterventionDetailFragment,
    private val code: Int
) : ActivityResultCallback<Any?> {

    override fun onActivityResult(result: Any?) {
        if (result == null || result == false) return
        if (!fragment.isAdded) return
        fragment.reloadIntervention()
    }
}
