package app.category

import android.content.Context

/**
 * A screen that lets the user pick the company's enabled equipment categories (ClickHandler
 * kind 15 opens the multi-choice dialog from it). A Fragment implements it with its own
 * requireContext().
 */
interface EquipmentCategoryPicker {
    fun requireContext(): Context
}
