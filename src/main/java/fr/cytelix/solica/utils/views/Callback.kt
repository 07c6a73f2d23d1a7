package fr.cytelix.solica.utils.views

import androidx.appcompat.widget.SearchView

/**
 * A search box listener in the app's terms: onTextChanged for each edit, onSubmit for the
 * keyboard's search action (set on a SearchView with setOnQueryTextListener).
 */
interface Callback : SearchView.OnQueryTextListener {
    fun onTextChanged(text: String?): Boolean

    fun onSubmit(query: String?): Boolean

    override fun onQueryTextChange(newText: String): Boolean = onTextChanged(newText)

    override fun onQueryTextSubmit(query: String): Boolean = onSubmit(query)
}
