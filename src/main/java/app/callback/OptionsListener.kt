package app.callback

import app.equipment.field.WearRow
import app.ui.MultiActionListener
import app.ui.RecordCardBinder
import filter.DialogResultListener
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
 * - 10 (an equipment's wear list dialog, owner the wear row's MultiActionListener, first the
 *   status ids, second their names in the same order): the picked name's status id is written
 *   under "wear" and the form reloads; a name not in the list writes nothing.
 * - 12 (settings spinner, owner the InterventionSettingsFragment, first the BaseTools.Pref to
 *   store, second the values in spinner order): stores the chosen value; for the badge setting the
 *   launcher badge is counted again with the new rule.
 */
class OptionsListener(
    @JvmField val owner: Any,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val kind: Int
) : ChoiceListener, DialogResultListener {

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

    override fun setValue(value: Any?) {
        when (kind) {
            10 -> {
                val row = (owner as MultiActionListener).data as WearRow
                val index = (second as List<*>).indexOf(value)
                if (index < 0) return
                row.jsonObject.addProperty("wear", (first as List<*>)[index] as String?)
                row.callback.update()
            }
        }
    }
}
