package app.callback

import app.ui.RecordCardBinder
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import fr.cytelix.basemodule.utils.BaseTools
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.settings.ChoiceListener
import fr.cytelix.solica.settings.InterventionSettingsFragment
import fr.cytelix.solica.utils.jobs.JobApplication
import shortcuts.ShortcutUpdater

/**
 * Listener of a list of options, told apart by [kind]; [owner], [first] and [second] are what
 * that kind works on.
 * - 12 (settings spinner, owner the InterventionSettingsFragment, first the BaseTools.Pref to
 *   store, second the values in spinner order): stores the chosen value; for the badge setting the
 *   launcher badge is counted again with the new rule.
 */
class OptionsListener(
    @JvmField val owner: Any,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val kind: Int
) : ChoiceListener {

    override fun onChoiceSelected(host2: RecordCardBinder?, selectedIndex: Int) {
        when (kind) {
            12 -> {
                val context = (owner as InterventionSettingsFragment).requireContext()
                val pref = first as BaseTools.Pref
                @Suppress("UNCHECKED_CAST")
                val values = second as Array<String>
                Z3_2.j(context, pref, values[selectedIndex])
                if (pref == BaseTools.Pref.BadgeNumberTypeInterventionBehavior) {
                    ShortcutUpdater.update(
                        context,
                        InterventionDao.countBadgeInterventions(context, JobApplication.currentUser?.id)
                    )
                }
            }
        }
    }
}
