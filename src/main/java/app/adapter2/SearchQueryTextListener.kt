package app.adapter2

import androidx.appcompat.widget.SearchView
import app.dao.EquipmentTypeDao
import app.equipment.EquipmentFormFragment
import app.ui.binding.CardDiagramBinding

/**
 * The search field of the equipment type picker: each change of the text lists again the types
 * whose name or category label contains it (all types for an empty text).
 */
class SearchQueryTextListener(
    val fragment: EquipmentFormFragment,
    val binding: CardDiagramBinding
) : SearchView.OnQueryTextListener {

    override fun onQueryTextSubmit(query: String?): Boolean {
        filter(query)
        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        filter(newText)
        return true
    }

    private fun filter(query: String?) {
        val adapter = fragment.typeAdapter ?: return
        adapter.items = EquipmentTypeDao.findByFilter(query) ?: ArrayList<Any>()
        adapter.notifyDataSetChanged()
    }
}
