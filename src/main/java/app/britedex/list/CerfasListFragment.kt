/*
 * Shows the current user's britedex records in a RecyclerView and lets the user select several of
 * them in an action mode. The list holds either the records of one intervention or the records
 * filtered by completed versus in-progress status. The arguments read in onCreate set the flags
 * that onCreateView, the options menu and loadCerfas all consult. onResume reloads the list each
 * time, and the reload then rebuilds the options menu so that the delete item follows the row
 * count. Selected ids are kept in selectedIds and survive recreation through onSaveInstanceState.
 */
package app.britedex.list

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import app.ui.binding.ToolbarPagerBinding
import app.events.EventHub
import com.google.android.gms.internal.mlkit_vision_barcode.T_2
import fluid.dao.FluidBritedexDao
import fr.cytelix.alia.fragment.CallbackDispatcher
import fr.cytelix.fluidtech.activity.CompanyChangeListener
import fr.cytelix.fluidtech.activity.ContainerActivity
import fr.cytelix.fluidtech.adapter.BritedexAdapter
import fr.cytelix.fluidtech.model.FluidBritedex
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.R

class CerfasListFragment : Fragment() {

    /**
     * When true, loadCerfas reads only Completed records and the delete item stays hidden; when
     * false, it reads the three in-progress statuses.
     */
    var completed: Boolean = false
    /**
     * When this is non-empty, loadCerfas lists the intervention's records in every status. Any
     * non-null value, even an empty one, also disables pull-to-refresh in onCreateView.
     */
    var interventionId: String? = null

    /**
     * Assigned only in onCreateView, so loadCerfas and the other view code must not run before the
     * view exists, or lateinit access throws.
     */
    lateinit var binding: ToolbarPagerBinding

    /**
     * onCreateOptionsMenu reads adapter.cerfas.size, so the menu must not be built before
     * onCreateView has assigned this.
     */
    lateinit var adapter: BritedexAdapter

    /**
     * Ids of the checked rows. updateTitle counts them for the action mode title, and
     * onSaveInstanceState stores them as a long array.
     */
    val selectedIds = mutableListOf<Long>()

    /**
     * When true, this hides the delete item and the empty-state tab_layout view, and it disables
     * pull-to-refresh.
     */
    var readOnly = false

    /**
     * Set by startSelection and stays null if no action mode could be started. onSaveInstanceState
     * saves whether it is set as isChecking.
     */
    var actionMode: ActionMode? = null

    val britedexSyncListener = CallbackDispatcher(3, this)

    val companyListener = CompanyChangeListener(1, this)

    /**
     * Handed to the adapter in onCreateView; updateSelectionMode asks it whether rows are
     * checkable.
     */
    val selectionTracker = BritedexSelectionTracker(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // Arguments are optional, and a missing key keeps the field's current default.
        arguments?.let { bundle ->
            completed = bundle.getBoolean("isCompleted", completed)
            interventionId = bundle.getString("interventionId")
            readOnly = bundle.getBoolean("isReadOnly", readOnly)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        T_2.h(inflater, requireContext(), R.menu.list_menu, menu)
        menu.findItem(R.id.delete).run {

            // The delete item shows only for an editable, non-completed list with at least two
            // rows; for example, a single loaded row keeps it hidden.
            isVisible = when {
                readOnly -> {
                    false
                }
                completed -> {
                    false
                }
                adapter.cerfas.size < 2 -> {
                    false
                }
                else -> {
                    true
                }
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.toolbar_pager, container, false)
        // Identifiant de la vue obligatoire en cours de recherche
        var missingId = R.id.tab_layout
        // Each required child is checked in turn. The first one found missing skips to the
        // exception at the end, which names the resource held in missingId.
        val tabLayout = ViewBindings.findChildViewById<Button>(root, R.id.tab_layout)
        if (tabLayout != null) {
            missingId = R.id.content
            val content = ViewBindings.findChildViewById<LinearLayout>(root, R.id.content)
            if (content != null) {
                missingId = R.id.app_bar
                val appBar = ViewBindings.findChildViewById<RecyclerView>(root, R.id.app_bar)
                if (appBar != null) {
                    // The root itself is the SwipeRefreshLayout, so it is passed twice, as the
                    // binding root and as the pager.
                    val pager = root as SwipeRefreshLayout
                    missingId = R.id.toolbar
                    val toolbar = ViewBindings.findChildViewById<TextView>(root, R.id.toolbar)
                    if (toolbar != null) {
                        binding = ToolbarPagerBinding(pager, tabLayout, content, appBar, pager, toolbar, 9)

                        binding.run {
                            // The adapter starts empty and loadCerfas fills it in onResume.
                            adapter = BritedexAdapter().apply {
                                cerfas = emptyArray()
                                listener = CallbackDispatcher(1, this@CerfasListFragment)
                                selectionTracker = this@CerfasListFragment.selectionTracker
                            }

                            (this.appBar as RecyclerView).adapter = adapter
                            // Refresh is offered only when the list is editable and no
                            // intervention id was given.
                            this.pager.isEnabled = readOnly.not() && this@CerfasListFragment.interventionId == null
                            // Tapping the tab_layout view opens ContainerActivity.
                            tabLayout.setOnClickListener {
                                startActivity(
                                    Intent(
                                        requireContext(),
                                        ContainerActivity::class.java
                                    )
                                )
                            }

                            pager.setOnRefreshListener {

                            }
                        }

                        // Ids are restored before selection restarts, so the title set by
                        // startSelection shows the saved count.
                        if (savedInstanceState != null) {
                            savedInstanceState.getLongArray("selectedBritedexIds")?.let { ids ->
                                selectedIds.clear()
                                selectedIds.addAll(ids.toList())
                            }

                            if (savedInstanceState.getBoolean("isChecking", false)) {
                                startSelection()
                            }
                        }

                        return binding.root
                    }
                }
            }
        }
        // Reached only when a required child is absent; for example, a layout without R.id.content
        // reports that resource's name.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The delete item does not delete anything directly; it only enters selection mode.
            R.id.delete -> {
                startSelection()
                true
            }
            else -> false
        }
    }

    /**
     * isChecking lets onCreateView restart selection after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLongArray("selectedBritedexIds", selectedIds.toLongArray())
        outState.putBoolean("isChecking", actionMode != null)
    }

    /**
     * Registered in a property initializer, which runs during construction, before the fragment is
     * created. A true result ends selection by finishing the action mode.
     */
    val resultLauncher = registerForActivityResult(
        FGDeleteBritedexContract()
    ) {
        if (it) {
            this@CerfasListFragment.actionMode?.finish()
        }
    }

    /**
     * The host activity takes precedence over the parent fragment; null when neither implements
     * SelectionCallback.
     */
    fun getListener(): SelectionCallback? {
        return when {
            activity is SelectionCallback -> activity as? SelectionCallback
            parentFragment is SelectionCallback -> parentFragment as? SelectionCallback
            else -> null
        }
    }

    override fun onStart() {
        super.onStart()
        // Listeners are added in onStart and removed in onStop, so events arrive only while the
        // fragment is started; the two calls must stay paired.
        EventHub.companyUpdates.addListener(companyListener)
        EventHub.britedexSync.addSyncListener({ }, britedexSyncListener)
    }

    override fun onStop() {
        super.onStop()
        EventHub.companyUpdates.removeListener(companyListener)
        EventHub.britedexSync.removeSyncListener(britedexSyncListener)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up records that changed while the fragment was paused.
        loadCerfas()
    }

    fun loadCerfas() {
        // Throws NullPointerException when JobApplication.currentUser is null.
        val userInfo = JobApplication.currentUser!!
        // The local copy lets the null check smart-cast the mutable property.
        val interventionId = interventionId
        val cerfas =
            if (interventionId?.isNotEmpty() == true) {
                //Cas où on affiche les cerfas pour une intervention; On va donc lire les
                //cerfas quelque soit leurs status.
                FluidBritedexDao.listForInterventionAndStatus(
                    userInfo.id.toLong(),
                    interventionId,
                    *FluidBritedex.FluidBritedexStatus.values()
                )
            } else {
                //Les status qui seront pris en compte pour la lecture des cerfas.
                val allowedStatus = if (completed) {
                    arrayOf(FluidBritedex.FluidBritedexStatus.Completed)
                } else {
                    arrayOf(
                        FluidBritedex.FluidBritedexStatus.InProgress,
                        FluidBritedex.FluidBritedexStatus.Uploading,
                        FluidBritedex.FluidBritedexStatus.UploadingFailed
                    )
                }

                // In the in-progress case this builds "USER_ID = ? AND STATUS IN (?,?,?)" with the
                // arguments userId, InProgress, Uploading and UploadingFailed. Status names go in
                // as bind arguments, not as SQL text.
                var selection = "USER_ID = ?"
                val selectionArgs = arrayListOf(userInfo.id.toLong().toString())

                // With an empty status array, the STATUS filter would be left off and every status
                // of the user would be read.
                if (allowedStatus.isNotEmpty()) {
                    selection += " AND STATUS IN (${allowedStatus.map { "?" }
                        .joinToString(
                            ","
                        )})"
                    selectionArgs.addAll(allowedStatus.map { it.name })
                }

                // Rows are sorted newest first by DATE, and use closes the cursor when the block
                // returns or throws.
                JobApplication.instance.database.readableDatabase.query(
                    "FLUID_BRITEDEX",
                    null,
                    selection,
                    selectionArgs.toTypedArray(),
                    null,
                    null,
                    "`DATE` DESC"
                ).use {
                    com.google.android.gms.internal.mlkit_common.o_2.w(FluidBritedex::class.java, it)
                }
            }

        // With no rows, the message view replaces the list, and the tab_layout view stays visible
        // unless the list is read-only.
        if (cerfas.isEmpty()) {
            //Si il n'y a pas de cerfas, on affiche un message.
            adapter.cerfas = emptyArray()
            adapter.notifyDataSetChanged()
            binding.content.visibility = View.VISIBLE
            binding.appBar.visibility = View.GONE
            binding.tabLayout.visibility = if (readOnly) View.GONE else View.VISIBLE
            binding.titleView.setText(R.string.message_field_no_intervention)
        } else {
            //Sinon, on affiche les cerfas.
            adapter.cerfas = cerfas.toTypedArray()
            adapter.notifyDataSetChanged()
            binding.content.visibility = View.GONE
            binding.appBar.visibility = View.VISIBLE
        }
        // Rebuilds the options menu so the delete item's visibility follows the new row count.
        activity?.invalidateOptionsMenu()
    }

    fun startSelection() {
        val callback = BritedexSelectionCallback(this)
        // actionMode stays null when the host is not an AppCompatActivity. Rows and title are
        // refreshed after this assignment so they see the new mode.
        actionMode = (activity as? AppCompatActivity)?.startSupportActionMode(callback)
        updateSelectionMode()
        updateTitle()
    }

    /**
     * getQuantityString picks the plural form from the count and also formats the count in; for
     * example, 3 ids gives the form for 3. Without an action mode this does nothing.
     */
    fun updateTitle() {
        actionMode?.setTitle(
            resources.getQuantityString(R.plurals.cerfas_selected, selectedIds.size, selectedIds.size)
        )
    }

    /**
     * Redraws every row so checkboxes follow the mode, tells the host listener, and drops all
     * selected ids when rows are not checkable.
     */
    fun updateSelectionMode() {
        adapter.notifyDataSetChanged()
        val checkable = selectionTracker.isCheckable()
        getListener()?.onToggled(checkable)
        if (!checkable) {
            selectedIds.clear()
        }
    }

    companion object {
        /** Read by TypeDispatcher(14) and (15), the refresh and company-state events of this screen. */
        const val ZERO = 0
    }
}
