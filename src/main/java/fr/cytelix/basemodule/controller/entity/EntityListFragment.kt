/*
 * Shows a searchable list of entities grouped by type. onCreate reads the entities and the
 * selected entity from the arguments and creates the SectionAdapter. onCreateView binds the list
 * and fills it through refreshEntities(null), which rebuilds one EntityListAdapter section per
 * type for a query and toggles the empty message. When the arguments are missing, nothing is
 * loaded and no options menu is requested.
 */
package fr.cytelix.basemodule.controller.entity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.callback.MultiCallback
import section.SectionAdapter
import app.ui.binding.FormBinding2
import com.google.android.gms.internal.mlkit_vision_barcode.T_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import fr.cytelix.basemodule.R
import fr.cytelix.solica.model.Entity
import kotlinx.coroutines.y_2

class EntityListFragment : Fragment() {
    private lateinit var entities: List<Entity>
    private lateinit var binding: FormBinding2
    /**
     * This stays null when onCreate returned early, and refreshEntities relies on that to do
     * nothing.
     */
    private var adapter: SectionAdapter? = null
    private var selectedEntity: Entity? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        val args = getArguments()
        // setHasOptionsMenu comes after this check, so onCreateOptionsMenu never runs with
        // entities left uninitialized.
        if (args == null) return

        setHasOptionsMenu(true)

        // A missing "entities" argument falls back to an empty list, which later shows the
        // no-result message.
        entities = q0_2.n(
            args,
            "entities",
            Entity::class.java
        ) as List<Entity>? ?: emptyList()
        selectedEntity = q0_2.l(args, "selectedEntity", Entity::class.java) as Entity?

        adapter = SectionAdapter()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        T_2.h(
            inflater,
            this.requireContext(),
            R.menu.menu_searchview,
            menu
        )

        val searchItem = menu.findItem(R.id.action_search)
        // Search is offered only when there are at least two entities; with zero or one it is
        // hidden.
        if (entities.size > 1) {
            val searchView = searchItem.actionView as? SearchView
            searchView?.apply {
                queryHint = getString(R.string.entity_search)
                setOnQueryTextListener(MultiCallback(0, this@EntityListFragment))
            }

            searchItem.isVisible = true
        } else searchItem.isVisible = false

        // Sorting is always hidden; group order comes from EntityUtils instead.
        menu.findItem(R.id.action_sort).setVisible(false)
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(
            R.layout.fragment_items,
            parent,
            false
        )

        // Each required child is checked, and a missing one throws with its resource name.
        val list = y_2.d(view, R.id.recyclerView) as RecyclerView?
        if (list != null) {
            val message = y_2.d(view, R.id.textViewEmpty) as TextView?
            if (message != null) {
                binding = FormBinding2(
                    view as LinearLayout,
                    list,
                    message,
                    8
                )

                // binding must be assigned before refreshEntities runs, because that method
                // toggles the visibility of binding's views.
                list.adapter = adapter

                // A null query keeps every entity that has a type.
                refreshEntities(null)

                return binding.root
            }

            throw NullPointerException(
                "Missing required view with ID: "
                        + view.resources.getResourceName(R.id.textViewEmpty)
            )
        }

        throw NullPointerException(
            "Missing required view with ID: "
                    + view.resources.getResourceName(R.id.recyclerView)
        )
    }

    fun refreshEntities(query: String?) {
        if (adapter == null) return

        val filteredEntities = EntityUtils.filterAndGroupEntities(query, entities)

        adapter?.clearSections()

        // Sections are added in the TreeMap's key order, and each header shows the type's display
        // name.
        filteredEntities.entries.forEach { (key, items) ->
            adapter?.addSection(
                EntityListAdapter(
                    this, items, key.getDisplayName(
                        this.requireContext()
                    ), selectedEntity
                )
            )
        }

        adapter?.notifyDataSetChanged()
        // With no sections, for example when no field matches the query, the empty message
        // replaces the list.
        if (adapter!!.getItemCount() == 0) {
            (binding.textViewEmpty as TextView).text = getString(R.string.noResult)
            binding.textViewEmpty.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
        } else {
            binding.textViewEmpty.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
        }
    }
}
