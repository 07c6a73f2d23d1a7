/*
 * Rebuilds a vertical list of element rows from a string list, one inflated row per element. Each
 * row shows its text and a delete button, and every row after the first also gets a button that
 * promotes it to default. Clicks go through ElementClickListener, which passes the row's element
 * string back to the caller's callbacks.
 */
package fr.cytelix.basemodule.controller.entity

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import com.mikepenz.iconics.utils.sizeDp
import fr.cytelix.basemodule.R
import kotlinx.coroutines.y_2

object ElementRowsBuilder {
    /**
     * These setups are shared by every row, and both size their icon to 24dp.
     */
    private val deleteIconSetup: IconicsDrawable.() -> Unit = { sizeDp = 24 }
    private val collapseIconSetup: IconicsDrawable.() -> Unit = { sizeDp = 24 }

    @JvmStatic
    fun fillElementRows(
        elements: ArrayList<String>,
        elementRows: LinearLayout,
        layoutInflater: LayoutInflater,
        onDeleteClick: (String) -> Unit,
        onSetAsDefaultClick: (String) -> Unit
    ) {
        // Existing rows are cleared first, so calling this again after the list changes replaces
        // the rows instead of appending to them.
        elementRows.removeAllViews()
        for ((idx, element) in elements.withIndex()) {
            // The row is inflated with attachToRoot false so its layout params come from
            // elementRows. It is added only at the end, once it is fully configured.
            layoutInflater.inflate(R.layout.layout_associated_element, elementRows, false).apply {
                // Each lookup is null-checked, so a view missing from the row layout fails at once
                // with its resource name in the message.
                val delete = y_2.d(this, R.id.delete) as MaterialButton?
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + resources.getResourceName(R.id.delete)
                    )
                val default = y_2.d(this, R.id.default_button) as MaterialButton?
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + resources.getResourceName(R.id.default_button)
                    )
                val elementText = y_2.d(this, R.id.element) as TextView?
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + resources.getResourceName(R.id.element)
                    )

                elementText.text = element

                delete.icon = IconicsDrawable(elementRows.context, CommunityMaterial.Icon.cmd_delete_outline)
                    .apply(deleteIconSetup)

                // Mode 0 marks the delete listener; the callback receives this row's element
                // string.
                delete.setOnClickListener(
                    ElementClickListener(
                        onDeleteClick,
                        element,
                        0
                    )
                )

                // Only rows after the first get the promote button. With [a, b, c], a hides it,
                // while b and c show the collapse-up icon and call onSetAsDefaultClick with their
                // own string.
                if (idx > 0 && elements.size > 1) {
                    default.icon = IconicsDrawable(
                        elementRows.context,
                        CommunityMaterial.Icon.cmd_arrow_collapse_up
                    ).apply(collapseIconSetup)
                    default.setOnClickListener(
                        ElementClickListener(
                            onSetAsDefaultClick,
                            element,
                            1
                        )
                    )
                    default.isVisible = true
                } else default.isGone = true
                elementRows.addView(this)
            }
        }
    }
}
