/*
 * Drives an entity search screen made of a search view and done item in the options menu, a
 * recycler of sections, and a progress or message area. showResults, showMessage and search each
 * leave exactly one of these three areas visible. A query of at least three characters is queued
 * on a single-thread executor as a case-insensitive literal match on label. showResults turns the
 * current entities list into sections. Query text and results are saved in the instance bundle, so
 * onCreateView can either redraw them or show the minimum-length hint.
 */
package fr.cytelix.basemodule.controller.entity

import section.SectionAdapter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CardDiagramBinding
import callbacks.CallbackListener
import com.google.android.gms.internal.mlkit_vision_barcode.T_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.gson.JsonObject
import app.intents.ActivityContract
import fr.cytelix.basemodule.R
import fr.cytelix.solica.model.Entity
import fr.cytelix.solica.users.AppModule
import kotlinx.coroutines.y_2
import listeners.SearchQueryListener
import app.dispatch.TaskRunnable
import java.util.concurrent.Executors
import java.util.regex.Pattern

/*
 * Lists the entities whose label matches the search text, grouped by entity type.
 */
class EntitySearchFragment : Fragment() {
    lateinit var binding: CardDiagramBinding
    lateinit var adapter: SectionAdapter
    /**
     * Read from the arguments and passed to every section adapter.
     */
    var selectedEntity: Entity? = null
    /**
     * This is the last query text, saved together with the results so a recreated fragment can
     * redraw without searching again.
     */
    var searchText: String? = null
    var canCreate = false
    /**
     * The executor has one worker thread, so searches run one at a time in the order they are
     * submitted. It is shut down in onDestroy.
     */
    val executor = Executors.newSingleThreadExecutor()
    val mainHandler = Handler(Looper.getMainLooper())
    var appModule = AppModule.DEFAULT
    var entities: List<Entity> = emptyList()
    /**
     * Registration happens as a field initializer, which meets the activity-result rule that
     * launchers are registered before the fragment is created.
     */
    val entityLauncher =
        registerForActivityResult(ActivityContract(9), CallbackListener(4, this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        selectedEntity = arguments?.let { q0_2.l(it, "selectedEntity", Entity::class.java) }
        // A missing argument keeps the current default instead of replacing it.
        appModule = arguments?.let { q0_2.q(it, "appModule", AppModule::class.java) } ?: appModule
        canCreate = arguments?.getBoolean("canCreate", canCreate) ?: canCreate
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        T_2.h(menuInflater, requireContext(), R.menu.menu_done, menu)

        val searchItem = menu.findItem(R.id.search)
        val actionView = searchItem.actionView

        if (actionView is SearchView) {
            actionView.queryHint = getString(R.string.search_hint)

            // Blank or whitespace-only text is passed as a null query instead of being restored.
            val queryText = searchText?.let { search ->
                if (search.trim().isNotEmpty()) search else null
            }

            actionView.isIconified = true
            // The view is set iconified and then expanded, so it opens already expanded when the
            // menu is built.
            actionView.onActionViewExpanded()

            actionView.setQuery(queryText, false)

            actionView.isFocusable = true
            actionView.setOnQueryTextListener(SearchQueryListener(this, actionView, 0))
        }

        // The done item appears only when the arguments allowed creation.
        menu.findItem(R.id.done).isVisible = canCreate
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflate = layoutInflater.inflate(R.layout.layout_recycler_view_titled, parent, false)

        val progressLayout = y_2.d(inflate, 2131362436) as RelativeLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(2131362436)
            )
        val recyclerView = y_2.d(inflate, 2131362623) as RecyclerView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(2131362623)
            )
        val messageText = y_2.d(inflate, 2131362878) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflate.resources.getResourceName(2131362878)
            )

        binding = CardDiagramBinding(inflate as LinearLayout, progressLayout, recyclerView, messageText, 9)
        adapter = SectionAdapter()
        binding.recyclerView.adapter = adapter

        // Restores the previous query and results; if the list is missing, it falls back to empty.
        savedInstanceState?.apply {
            searchText = getString("searchText")
            entities = q0_2.n(this, "entities", Entity::class.java)
                ?: mutableListOf()
        }

        // A restored valid query redraws the saved results without a new request. Otherwise
        // search(null) fails validation again, so only the minimum-length hint is shown.
        if (isValidQuery(searchText)) {
            showResults()
        } else {
            search(null)
        }

        return binding.root
    }

    override fun onOptionsItemSelected(item: MenuItem) =
        when (item.itemId) {
            R.id.done -> {
                if (canCreate) {
                    // The item counts as handled even when creation is disabled, because true is
                    // returned either way.
                    entityLauncher.launch(appModule)
                }
                true
            }

            else -> false
        }

    override fun onDestroy() {
        executor.shutdown()
        super.onDestroy()
    }

    /**
     * The results and the query are stored so that onCreateView can redraw them after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.run {
            putParcelableArrayList(
                "entities",
                ArrayList(entities)
            )
            putString("searchText", searchText)
        }
    }

    fun showResults() {
        // Sections are always cleared and notifyDataSetChanged always runs, so an empty result
        // also removes the old rows.
        adapter.removeAllSections()
        if (entities.isEmpty()) {
            showMessage(getString(R.string.noResult))
        } else {
            binding.messageText.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
            binding.progressLayout.visibility = View.GONE
            // Each group becomes one section titled by its key's display name, and the selected
            // entity goes to every section.
            val filteredMap = EntityUtils.filterAndGroupEntities(null, entities)
            for ((key, value) in filteredMap) {
                val title: String = key.getDisplayName(requireContext())
                val sectionAdapter = EntityListAdapter(this, value, title, selectedEntity)
                adapter.addSection(sectionAdapter)
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Invalid input only shows the hint, through isValidQuery. Valid input switches to the
     * progress view and queues the request.
     */
    fun search(words: String?) {
        if (isValidQuery(words)) {
            binding.messageText.visibility = View.GONE
            binding.recyclerView.visibility = View.GONE
            binding.progressLayout.visibility = View.VISIBLE
            // The filter has the form {label: {$regex: ..., $options: "i"}}. Pattern.quote wraps
            // the words in \Q...\E, so "a.b" matches the literal text a.b, ignoring case.
            executor.execute(TaskRunnable(12, this, JsonObject().apply {
                add("label", JsonObject().also {
                    it.addProperty("\$regex", Pattern.quote(words!!))
                    it.addProperty("\$options", "i")
                })
            }))
        }
    }

    fun showMessage(message: String) {
        with(binding) {
            messageText.text = message
            messageText.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            progressLayout.visibility = View.GONE
        }
    }

    /**
     * When it fails, it also shows the hint, so callers don't need to. For example, "ab" has
     * length 2 < 3 and is rejected, while "abc" passes. Spaces count toward the length.
     */
    fun isValidQuery(words: String?): Boolean {
        val minimumLength = 3
        return if (words == null || words.length < minimumLength) {
            showMessage(getString(R.string.hintSearchMinChars, minimumLength))
            false
        } else true
    }

    companion object
}
