package fr.cytelix.solica.utils.views

import app.ui.binding.InflatedLayoutBinding

/**
 * One row of a checklist field: its label ([key]), its description ([value]), whether it is
 * checked ([selected]) and whether it must be checked ([isReadOnly] holds the "required" flag),
 * with the row's views once bound ([attachment]).
 */
class SavedStateItem(
    var key: String?,
    var value: String?,
    var selected: Boolean,
    var isReadOnly: Boolean,
) {
    var attachment: InflatedLayoutBinding? = null
}
