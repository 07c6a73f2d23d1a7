/*
 * Shows the current user's fluid containers in a list, narrowed by saved filters and a search
 * query, with a selection action mode for deleting. onCreateView builds the views and binding,
 * attaches the adapter and restores the selection state. onResume then calls reloadContainers,
 * which reads the saved filters, queries FluidContainerDao and either fills the adapter or shows
 * an empty view. Menu items launch the add and filter screens through result launchers or start
 * the action mode. selectedIds and actionMode are shared by the selection code and the saved
 * instance state.
 */
package app.britedex.list

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.internal.mlkit_vision_barcode.C0_2
import com.google.android.gms.internal.mlkit_vision_barcode.T_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import app.adapters.TypeDispatcher
import app.callback.MultiCallback
import app.events.ListenerRegistry
import app.intents.ActivityContract
import app.menu.DividerFactory
import app.ui.ListenerHost
import app.ui.binding.ContainerListBinding
import androidx.appcompat.view.ActionMode
import fluid.dao.FluidContainerDao
import fr.cytelix.alia.fragment.CallbackDispatcher
import fr.cytelix.alia.fragment.CompanyStateDispatcher
import fr.cytelix.basemodule.filter.FilterEntry
import fr.cytelix.basemodule.filter.FilterKey
import fr.cytelix.basemodule.filter.type.ContentTypeFilterType
import fr.cytelix.basemodule.filter.type.FluidNatureFilterType
import fr.cytelix.basemodule.filter.type.ProviderFilterType
import fr.cytelix.basemodule.filter.type.VolumeFilterType
import fr.cytelix.fluidtech.adapter.MultiViewAdapter
import fr.cytelix.fluidtech.model.ContentType
import fr.cytelix.fluidtech.model.FluidContainer
import fr.cytelix.solica.controller.DrawerActivity
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.jobs.JobApplication
import kotlinx.coroutines.y_2
import java.util.concurrent.Executors
import fr.cytelix.solica.R

class ContainerListFragment: Fragment() {

    lateinit var binding: ContainerListBinding
    lateinit var adapter: MultiViewAdapter
    /**
     * Stays null unless an action mode is running; its nullness is saved as "isChecking".
     */
    var actionMode: ActionMode? = null
    /**
     * Passed as the name argument of every container query.
     */
    var searchQuery: String? = null
    /**
     * Ids of the checked containers; its size drives the action mode title, and it is saved and
     * restored across instance state.
     */
    val selectedIds = ArrayList<Long>()
    /**
     * Registered in onStart and unregistered in onStop, as is dataListener.
     */
    val userListener = ModelHolder(this)
    val dataListener = CompanyStateDispatcher(4, this)

    /**
     * The launchers are created as property initializers because registerForActivityResult must be
     * called before the fragment is created; each ResultCallback case number matches one launcher.
     */
    val moduleLauncher = registerForActivityResult(
        ActivityContract(8),
        ResultCallback(this, 0)
    )

    val filterLauncher = registerForActivityResult(
        ActivityContract(12),
        ResultCallback(this, 1)
    )

    val qrLauncher = registerForActivityResult(
        ActivityContract(17),
        ResultCallback(this, 2)
    )

    /**
     * Given to the adapter; its isCheckable flag decides in setSelectionMode whether the delete
     * button shows.
     */
    val selectionTracker = SelectionCallback2(this)
    /**
     * A single thread, so submitted tasks run one at a time in the order they are submitted.
     */
    val backgroundExecutor = Executors.newSingleThreadExecutor()
    private val mainLooper: Handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        T_2.h(inflater, requireContext(), R.menu.fluidtech_ui_list_item, menu)

        val searchItem = menu.findItem(R.id.fluidtechContainerSearchItem)

        (searchItem.actionView as? SearchView)?.apply {
            setQueryHint(getString(R.string.fluidtech_control_search_query_hint))
            setOnQueryTextListener(MultiCallback(1, this@ContainerListFragment))
        }

        // The badge count is the number of saved filter entries for the current company and
        // container key, the same list reloadContainers applies; the call throws if no user is
        // set.
        menu.findItem(R.id.action_filter)
            .let { DividerFactory.attachBadge(it, this@ContainerListFragment) }
            .apply {
                setCount(
                    C0_2.a(
                        requireContext(),
                        JobApplication.currentUser!!.userCompany,
                        FilterKey.FLUIDTECH_CONTAINERS
                    ).size
                )
                setIcon(CommunityMaterial.Icon2.cmd_filter)
            }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning false for unknown items lets other handlers process them.
        return when(item.itemId){

            R.id.fluidtechContainerAddItem -> {
                // The result comes back through ResultCallback case 0.
                moduleLauncher.launch(AppModule.FLUIDTECH)
                true
            }

            R.id.action_filter -> {
                filterLauncher.launch(
                    FilterEntry(
                        FilterKey.FLUIDTECH_CONTAINERS,
                        getString(R.string.fluidtech_control_filter_entry_key_container)
                    )
                )
                true
            }

            R.id.fluidtechContainerEditItem -> {
                startActionMode()
                true
            }

            else -> false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = layoutInflater.inflate(R.layout.fragment_container_list, container, false)

        // Finds a child view of the layout, failing with its resource name when it is missing
        fun <T : View> requireChild(id: Int): T = y_2.d(rootView, id) as T?
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))

        // This lookup and the one for contentFrame only check that the view exists; their results
        // are not kept.
        requireChild<AppBarLayout>(R.id.appBarLayout)
        val actionModeButton = requireChild<Button>(R.id.actionModeButton)
        val emptyList = requireChild<LinearLayout>(R.id.emptyList)
        val deleteButton = requireChild<FloatingActionButton>(R.id.deleteButton)
        requireChild<FrameLayout>(R.id.contentFrame)
        val containerList = requireChild<RecyclerView>(R.id.fluidtechContainerList)
        val swipeRefresh = requireChild<SwipeRefreshLayout>(R.id.swipeRefreshCategoryList)
        val emptyListTitle = requireChild<TextView>(R.id.emptyListTitle)
        val toolbar = requireChild<MaterialToolbar>(R.id.toolbar)

        binding = ContainerListBinding(
            rootView as CoordinatorLayout,
            actionModeButton,
            emptyList,
            deleteButton,
            containerList,
            swipeRefresh,
            emptyListTitle,
            toolbar,
            0
        )

        (activity as? DrawerActivity)?.setupToolbar(
            binding.toolbar,
            R.string.fluidtech_control_list_title
        )

        binding.swipeRefreshCategoryList.setOnRefreshListener(TypeDispatcher(17))
        binding.deleteButton.setOnClickListener(DeleteConfirmListener(this, 0))
        binding.actionModeButton.setOnClickListener(DeleteConfirmListener(this, 1))

        adapter = MultiViewAdapter().apply {
            photoIds = CallbackDispatcher(2, this@ContainerListFragment)
            contextOrTracker = selectionTracker
        }

        binding.fluidtechContainerList.apply {
            adapter = this@ContainerListFragment.adapter
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(
                DividerItemDecoration(
                    requireContext(),
                    DividerItemDecoration.VERTICAL
                )
            )
        }

        // Saved ids are restored before the action mode restarts, so the restart sees the restored
        // selection.
        savedInstanceState?.apply {
            this.getLongArray("selectedContainerIds")?.apply {
                selectedIds.clear()
                selectedIds.addAll(toTypedArray())
            }

            if (this.getBoolean("isChecking", false))
                startActionMode()
        }

        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLongArray("selectedContainerIds", selectedIds.toLongArray())
        // Read back in onCreateView to restart the action mode after recreation.
        outState.putBoolean("isChecking", actionMode != null)
    }

    override fun onStart() {
        super.onStart()
        ListenerRegistry.userListeners.register(userListener)
        // Data events reach dataListener only while the fragment is started; the reload in
        // onResume brings the list up to date afterwards.
        ListenerRegistry.dataListeners.register(TypeDispatcher(16), dataListener)
    }

    override fun onStop() {
        super.onStop()
        ListenerRegistry.userListeners.unregister(userListener)
        ListenerRegistry.dataListeners.unregister(dataListener)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume shows changes made on the add or filter screens.
        reloadContainers()
    }

    /**
     * Rebuilds the list from the DAO using the saved filters and searchQuery, and does nothing
     * when no user is set.
     */
    fun reloadContainers(){
        var natures: Array<String> = arrayOf()
        var types: Array<ContentType> = arrayOf()
        var providers: Array<String> = arrayOf()
        var volumes: ArrayList<Double> = arrayListOf()

        val user = JobApplication.currentUser ?: return

        val filters = C0_2.a(requireContext(), user.userCompany, FilterKey.FLUIDTECH_CONTAINERS)
        // A later nature, content type or provider filter replaces an earlier one of the same
        // kind, while volume filters add up: two volume values 10.0 and 20.0 give volumes [10.0,
        // 20.0].
        filters
            .forEach { value ->
                when (value) {
                    is FluidNatureFilterType.Value -> natures = arrayOf(*value.getNames())
                    is ContentTypeFilterType.Value -> types = arrayOf(*value.getTypes())
                    is ProviderFilterType.Value -> providers = value.values
                    is VolumeFilterType.Value -> volumes.add(value.amount)
                }
            }

        val containers = FluidContainerDao.listFiltered(
            userId = user.id,
            name = searchQuery,
            fluidNatures = natures,
            contentTypes = types,
            providerIds = providers,
            volumes = volumes.toTypedArray()
        ).also { containers ->

            if (containers.isEmpty()){

                // With filters saved, an empty result gets the filter-empty title and no action
                // mode button; with none, the plain empty title and the button.
                val isAnyFilter = filters.isNotEmpty()

                binding.fluidtechContainerList.setVisibility(View.GONE)
                binding.emptyList.setVisibility(View.VISIBLE)
                binding.actionModeButton.setVisibility(if (isAnyFilter) View.GONE else View.VISIBLE)
                binding.emptyListTitle.setText(if (isAnyFilter) R.string.general_list_filter_empty_title else R.string.general_list_empty_title)

                // Returning here leaves the adapter holding its previous items.
                return
            }
            else
                binding.emptyList.setVisibility(View.GONE)
                // Reached only for non-empty results, because the empty branch has already
                // returned.
                binding.fluidtechContainerList.setVisibility(View.VISIBLE)
        }

        // The whole item array is replaced, so every row is redrawn.
        adapter.items = containers.toTypedArray<FluidContainer>()
        adapter.notifyDataSetChanged()
    }


    /**
     * actionMode stays null if the activity is not a ListenerHost; updateTitle then does nothing.
     */
    fun startActionMode() {
        actionMode =  (activity as? ListenerHost?)
            ?.delegate
            ?.startSupportActionMode(SelectionCallback2(this))

        setSelectionMode(false)
        updateTitle()
    }

    /**
     * The count is both the plural quantity and the format argument, so 3 selected ids pick the
     * plural form for 3 and insert 3.
     */
    fun updateTitle() = actionMode?.setTitle(resources.getQuantityString(R.plurals.general_action_mode_selected_items_indicator, selectedIds.size, selectedIds.size))

    fun setSelectionMode(enable: Boolean) {
        // true queries the DAO again; false only redraws the current rows.
        if (enable) reloadContainers() else adapter.notifyDataSetChanged()

        // While the tracker is checkable the delete button is hidden; otherwise it shows and the
        // selection is emptied.
        if (selectionTracker.isCheckable)
            binding.deleteButton.hide()
        else {
            binding.deleteButton.show()
            selectedIds.clear()
        }
    }

    companion object {
        /** Read by TypeDispatcher(16) and (17), the company-state and refresh events of this screen. */
        const val MODE_DEFAULT = 0
    }
}
