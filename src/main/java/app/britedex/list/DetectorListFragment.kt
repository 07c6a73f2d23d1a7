/*
 * Loads the signed-in user's leak detectors into a list and rebuilds it on each search change,
 * pull-to-refresh and resume. reloadDetectors reads the company's saved FLUIDTECH_DETECTORS filter
 * values and turns them into optional fluid type, equipment type and check status arrays. It
 * queries FluidDetectorDao with those arrays and the search text, then shows either the list or
 * the empty view. The filter screen is opened through filterLauncher. userListener is subscribed
 * to detector events only between onStart and onStop.
 */
package app.britedex.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.intents.ActivityContract
import app.ui.binding.ContainerListBinding
import com.google.android.gms.internal.mlkit_vision_barcode.C0_2
import entity.EntitySelectionListener
import events.FluidtechEvents
import fr.cytelix.basemodule.filter.FilterEntry
import fr.cytelix.basemodule.filter.FilterKey
import fr.cytelix.basemodule.filter.type.FluidEquipmentTypeFilterType
import fr.cytelix.basemodule.filter.type.FluidTypeFilterType
import fr.cytelix.basemodule.filter.type.NextCheckDateFilterType
import fr.cytelix.fluidtech.activity.DetectorActivity
import fr.cytelix.fluidtech.adapter.FluidDetectorAdapter
import fr.cytelix.fluidtech.dao.FluidDetectorDao
import fr.cytelix.fluidtech.model.FluidDetector
import fr.cytelix.fluidtech.model.FluidType
import fr.cytelix.solica.R
import fr.cytelix.solica.controller.DrawerActivity
import fr.cytelix.solica.utils.jobs.JobApplication
import java.util.concurrent.Executors

/**
 * The FLUIDTECH leak detectors of the current user (drawer entry FLUIDTECH_DETECTORS): searched
 * by name and filtered by fluid type, equipment type and next check date; a tap opens
 * DetectorActivity, the add item opens it empty. Same screen layout as the container list.
 */
class DetectorListFragment : Fragment(), EntitySelectionListener {

    /**
     * Set in onCreateView; reloadDetectors reads it, so a reload must not run before the view
     * exists.
     */
    lateinit var binding: ContainerListBinding
    val adapter = FluidDetectorAdapter()
    /**
     * Null until the search field is used; clearing the field afterwards passes its empty text to
     * the DAO rather than null.
     */
    var searchQuery: String? = null
    val userListener = UserChangeListener(this)
    val backgroundExecutor = Executors.newSingleThreadExecutor()

    /**
     * Registered while the fragment is being constructed, as AndroidX requires
     * registerForActivityResult to be called before the fragment is created.
     */
    val filterLauncher = registerForActivityResult(
        ActivityContract(12),
        ActivityResultListener(this, 0)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called and the search, add and filter items
        // do not appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fluidtech_ui_list_item, menu)
        // No multi-selection of detectors.
        menu.findItem(R.id.fluidtechContainerEditItem)?.isVisible = false
        (menu.findItem(R.id.fluidtechContainerSearchItem)?.actionView as? SearchView)?.apply {
            // Both submitting and every keystroke run a full synchronous reload from the DAO.
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    searchQuery = query
                    reloadDetectors()
                    return true
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    searchQuery = newText
                    reloadDetectors()
                    return true
                }
            })
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.fluidtechContainerAddItem -> {
                DetectorClickListener(this, 0).onClick(null)
                true
            }
            R.id.action_filter -> {
                // Opens the filter screen under the same FilterKey that reloadDetectors reads the
                // saved values back with.
                filterLauncher.launch(FilterEntry(FilterKey.FLUIDTECH_DETECTORS, getString(MENU_DETECTORS_TITLE)))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_container_list, container, false)
        // Reuses the container list layout; each view is looked up by id in the inflated root.
        binding = ContainerListBinding(
            rootView,
            rootView.findViewById(R.id.actionModeButton),
            rootView.findViewById(R.id.emptyList),
            rootView.findViewById(R.id.deleteButton),
            rootView.findViewById(R.id.fluidtechContainerList),
            rootView.findViewById(R.id.swipeRefreshCategoryList),
            rootView.findViewById(R.id.emptyListTitle),
            rootView.findViewById(R.id.toolbar),
            0
        )
        (activity as? DrawerActivity)?.setupToolbar(binding.toolbar, MENU_DETECTORS_TITLE)
        // Both buttons belong to the container list's delete and selection flow, which this screen
        // does not offer.
        binding.deleteButton.visibility = View.GONE
        binding.actionModeButton.visibility = View.GONE
        // The reload has already finished when it returns, so the spinner is stopped at once.
        binding.swipeRefresh.setOnRefreshListener {
            reloadDetectors()
            binding.swipeRefresh.isRefreshing = false
        }
        adapter.listener = this
        // The list starts empty; the first reload in onResume fills it.
        adapter.detectors = emptyArray()
        binding.fluidtechContainerList.adapter = adapter
        binding.fluidtechContainerList.layoutManager = LinearLayoutManager(requireContext())
        binding.fluidtechContainerList.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The detector sync tells its end (CompanyCallbackDispatcher kind 17) on this channel.
        FluidtechEvents.detectors.register(userListener)
    }

    override fun onStop() {
        super.onStop()
        // Paired with the registration in onStart, so a stopped fragment gets no detector events.
        FluidtechEvents.detectors.unregister(userListener)
    }

    override fun onResume() {
        super.onResume()
        // Also refreshes the list when DetectorActivity returns.
        reloadDetectors()
    }

    /** Opens the picked detector. */
    override fun onItemSelected(item: Any) {
        // The non-null assertion on id throws if a detector without a row id is tapped.
        val detector = item as FluidDetector
        startActivity(
            android.content.Intent(requireContext(), DetectorActivity::class.java)
                .putExtra("detectorId", detector.id!!)
        )
    }

    fun reloadDetectors() {
        // Skips a reload once the fragment is detached, since requireContext below would throw.
        // With no signed-in user, the list keeps its previous contents.
        if (!isAdded) return
        val user = JobApplication.currentUser ?: return
        var types: Array<FluidType>? = null
        var equipmentTypes: Array<String>? = null
        var statuses: Array<FluidDetector.NextCheckDateStatus>? = null
        val filters = C0_2.a(requireContext(), user.userCompany, FilterKey.FLUIDTECH_DETECTORS)
        // Each recognised filter value sets one array; if a kind appears twice, the last value
        // wins. Other value kinds are ignored, and filters that are not set stay null.
        for (value in filters) {
            @Suppress("UNCHECKED_CAST")
            when (value) {
                is FluidTypeFilterType.Value -> types = value.getValue() as Array<FluidType>
                is FluidEquipmentTypeFilterType.Value -> equipmentTypes = (value.getValue() as Array<out String>).map { it }.toTypedArray()
                is NextCheckDateFilterType.Value -> statuses = value.getValue() as Array<FluidDetector.NextCheckDateStatus>
            }
        }
        val detectors = FluidDetectorDao.instance.findAllForUserId(user.id.toLong(), searchQuery, types, equipmentTypes, statuses)
        // With no results, the title tells an empty list apart from one emptied by filters. For
        // example, a saved fluid type filter that matches nothing gives the filter-empty title.
        if (detectors.isEmpty()) {
            binding.fluidtechContainerList.visibility = View.GONE
            binding.emptyList.visibility = View.VISIBLE
            binding.emptyListTitle.setText(
                if (filters.isNotEmpty()) R.string.general_list_filter_empty_title else R.string.general_list_empty_title
            )
        } else {
            binding.emptyList.visibility = View.GONE
            binding.fluidtechContainerList.visibility = View.VISIBLE
        }
        // The whole array is replaced, so notifyDataSetChanged rebinds every row rather than
        // animating changes.
        adapter.detectors = detectors.toTypedArray()
        adapter.notifyDataSetChanged()
    }

    companion object {
        /** R.string.fluidtechMenuDetectors, the drawer entry's title (as AppMenuItem reads it). */
        private const val MENU_DETECTORS_TITLE = 2131821442

        /** Read by TypeDispatcher(18) and its detector refresh, the events of this screen. */
        const val DEFAULT_MODE = 0
    }
}
