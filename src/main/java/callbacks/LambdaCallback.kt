package callbacks

import fr.cytelix.solica.utils.views.SavedStateItem

/**
 * A callback handed a checked state, doing what [kind] says:
 * - 14: a row ([item], a SavedStateItem) of a checklist field ([target]) was checked or unchecked:
 *   the row keeps the new state, read by the field's validate and save.
 *
 * Any other kind throws.
 */
class LambdaCallback(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val item: Any?
) : (Boolean) -> Unit {

    override fun invoke(checked: Boolean) {
        when (kind) {
            14 -> (item as SavedStateItem).selected = checked
            else -> throw IllegalStateException("LambdaCallback kind $kind is not a checked-state callback")
        }
    }
}
