package core

import android.content.Context
import fr.cytelix.solica.model.InterventionInfo

/** The screen hosting an intervention list: opens the intervention the user tapped. */
interface InterventionHost {
    fun openIntervention(intervention: InterventionInfo)

    fun requireContext(): Context
}
