/*
 * Refreshes the intervention behind a modal, then starts the read activity with the intervention's
 * id as the "interventionId" extra; if the refresh throws, nothing is opened.
 */
@file:JvmName("OpenInterventionReadFromFab")

package fr.cytelix.solica.controller.intervention.timeline

import android.content.Intent
import fr.cytelix.solica.interventions.read.InterventionReadActivity
import fr.cytelix.solica.model.Intervention

suspend fun InterventionDetailFragment.openInterventionReadFromFab(intervention: Intervention) {
    try {
        refreshInterventionWithModal()
        val intent = Intent(context, InterventionReadActivity::class.java)
        intent.putExtra("interventionId", intervention.idIntervention)
        startActivity(intent)
    } catch (ignored: Exception) {
        // Ne pas ouvrir l'intervention si la mise à jour a échoué
    } finally {
        // Runs on every outcome, including failure or cancellation, so the button is re-enabled.
        binding.floatingActionButton.isEnabled = true
    }
}
