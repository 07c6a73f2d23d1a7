/*
 * Builds an editable card for one time tracking range: it inflates the layout, binds its child
 * views, fills a dropdown with time tracking types and shows the custom fields of the chosen type.
 * selectedTypeIndex is the shared state: updateCustomFields writes it at construction and on each
 * dropdown click, and getSelectedType reads it back from the adapter's items. The adapter must
 * hold AliaTimeTrackingType items, because lookups cast every item to that type.
 */
package fr.cytelix.alia.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.binding.ToolbarPagerBinding2
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import fr.cytelix.alia.model.AliaTimeTrackingType
import fr.cytelix.solica.utils.views.EditingCustomFieldsView
import kotlinx.coroutines.y_2

class TimeTrackingRangeEditor(
    inflater: LayoutInflater,
    layout: LinearLayout,
    readOnly: Boolean,
    hintText: String,
    val adapter: DropdownAdapter,
    pickListener: CustomFieldValueCallback,
    typeId: String?,
    gson: JsonObject?
) {

    val binding: ToolbarPagerBinding2
    /**
     * Position in adapter.items of the chosen type, or null while none is chosen.
     */
    var selectedTypeIndex: Int? = null

    init {
        val view = inflater.inflate(2131558528, layout, false)
        // Looks up each required child in turn; the first missing one is reported
        this.binding = run {
            // id always holds the view being looked up, so the exception below names the first one
            // found missing.
            var id = 2131361924
            val dropdown = y_2.d(view, id) as MaterialAutoCompleteTextView?
            if (dropdown != null) {
                id = 2131361984
                val deleteButton = y_2.d(view, id) as Button?
                if (deleteButton != null) {
                    id = 2131362108
                    val customFieldsView = y_2.d(view, id) as EditingCustomFieldsView?
                    if (customFieldsView != null) {
                        id = 2131362396
                        val customFieldsLayout = y_2.d(view, id) as LinearLayout?
                        if (customFieldsLayout != null) {
                            id = 2131362769
                            val inputLayout = y_2.d(view, id) as TextInputLayout?
                            if (inputLayout != null) {
                                id = 2131362937
                                val titleView = y_2.d(view, id) as TextView?
                                if (titleView != null) {
                                    return@run ToolbarPagerBinding2(
                                        view as MaterialCardView,
                                        dropdown,
                                        deleteButton,
                                        customFieldsView,
                                        customFieldsLayout,
                                        inputLayout,
                                        titleView,
                                        8
                                    )
                                }
                            }
                        }
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
        }
        val layout2 = binding.toolbar as TextInputLayout
        layout2.setHint(hintText)

        (binding.contentView as MaterialAutoCompleteTextView).setAdapter(adapter)

        // Takes the first item whose id matches. indexOfFirst gives -1 when none does, which
        // becomes null, so an unknown typeId acts like none. Example: the typeId of the second
        // item gives 1.
        val typeIndex = if (typeId != null) {
            adapter.items.indexOfFirst {
                typeId == (it as AliaTimeTrackingType).timeTrackingTypeId
            }.takeIf { it > -1 }
        } else {
            null
        }
        // Passing false sets the text without filtering the suggestion list.
        if (typeIndex != null) {
            (binding.contentView as MaterialAutoCompleteTextView).setText(adapter.getLabel(typeIndex), false)
        }
        (binding.contentView as MaterialAutoCompleteTextView).setOnItemClickListener { _, _, position, _ ->
            updateCustomFields(position, null)
        }
        (binding.fab as EditingCustomFieldsView).editableCustomFieldValueListener = pickListener
        // Only this first call passes the saved values in gson; a later pick passes null, so
        // changing type shows the new type's fields without earlier values.
        updateCustomFields(typeIndex, gson)

        // Read-only disables the input and the custom fields and hides the Button; the item click
        // listener stays attached.
        if (readOnly) {
            (binding.toolbar as TextInputLayout).isEnabled = false
            (binding.fab as EditingCustomFieldsView).isEnabled = false
            (binding.headerView as Button).visibility = View.GONE
        }
    }

    fun getSelectedType(): AliaTimeTrackingType? {
        return selectedTypeIndex?.let { adapter.items[it] as AliaTimeTrackingType }
    }

    /**
     * Stores the index first, since getSelectedType below reads it.
     */
    fun updateCustomFields(index: Int?, gson: JsonObject?) {
        this.selectedTypeIndex = index
        // With no type, the fields layout is hidden but the custom fields view keeps whatever it
        // last showed.
        if (index == null) {
            (binding.menu as LinearLayout).visibility = View.GONE
        } else {
            val type = getSelectedType()
            (binding.fab as EditingCustomFieldsView).populateFields(
                type?.customFields?.jsonElement?.asJsonArray,
                gson,
            )
            // The layout shows only when populating produced at least one field.
            val visibility =
                if ((binding.fab as EditingCustomFieldsView).hasCustomFields) View.VISIBLE else View.GONE
            (binding.menu as LinearLayout).visibility = visibility
        }
    }
}
