/*
 * Shows the current user's absences in a tabbed ViewPager2, but only when the user's company
 * matches the "alia" entry of their stored default-company JSON; otherwise it shows a panel
 * offering to switch company. onCreateView binds the views, wires the pager, tabs and swipe
 * refresh, then calls refreshContent, which picks the layout and tells the adapter whether a page
 * of other people's absences exists. onStart and onStop subscribe and unsubscribe listeners on
 * AppEventHub, and the sync listener calls back into refreshContent. The nested fragments supply
 * the pages: own absences read straight from SQLite, others' absences from AbsenceDao.
 */
package fr.cytelix.alia.fragment

import androidx.activity.result.ActivityResultCallback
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
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.android.material.tabs.TabLayout
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import app.adapters.TypeDispatcher
import app.badge.AnalyticsTracker
import app.compat.ErrorLogger
import app.dao.DatabaseQueries
import events.AppEventHub
import fr.cytelix.alia.R
import fr.cytelix.alia.activity.AbsenceActivity
import fr.cytelix.alia.model.Absence
import fr.cytelix.basemodule.view.TintedIconDrawable
import fr.cytelix.solica.controller.DrawerActivity
import fr.cytelix.solica.model.CurrentUser
import fr.cytelix.solica.utils.jobs.JobApplication
import app.intents.ActivityContract
import kotlinx.coroutines.y_2
import app.dao2.AbsenceDao
import app.dao2.EmployeeDao
import com.google.android.material.tabs.TabLayoutMediator
import app.ui.binding.VariantViewBinding

/**
 * Fragment that handle absences list
 */
class AbsenceFragment : Fragment() {

    /**
     * KEY_ABSENCE is both the argument key read in onViewCreated and the extra key passed to
     * AbsenceActivity, so the two must stay equal.
     */
    companion object {
        const val DEFAULT_MODE = 0
        private const val KEY_ABSENCE = "absenceId"
    }

    /**
     * Both are assigned in onCreateView; refreshContent and onOptionsItemSelected use binding, so
     * calling them before the view exists throws UninitializedPropertyAccessException.
     */
    lateinit var binding: VariantViewBinding
    lateinit var adapter: ViewPagerAdapter
    /**
     * Filled in refreshContent only when EmployeeDao finds an employee, so an earlier value is
     * kept when the lookup returns null; employeeLabel receives the employee's companyId.
     */
    var employeeKey: String? = null
    var employeeLabel: String? = null
    /**
     * Stays false until refreshContent runs, so the refresh menu item is hidden until then.
     */
    private var isCurrentCompany = false

    /**
     * Created once per fragment so onStop unsubscribes the very instances onStart subscribed.
     */
    private val companyChangeListener = UserCompanyListener(DEFAULT_MODE, this)
    private val absenceListener = CompanyStateDispatcher(DEFAULT_MODE, this)

    /**
     * Registered as a field initializer, which satisfies the AndroidX rule that result launchers
     * be registered before the fragment is created.
     */
    val absenceResultLauncher = registerForActivityResult(ActivityContract(20), AbsencesCallbacks(this) as ActivityResultCallback<Any?>)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // refreshContent calls invalidateOptionsMenu after updating isCurrentCompany, so this
        // check is rerun each time.
        if (!isCurrentCompany) {
            return
        }
        menu.add(Menu.NONE, R.id.action_refresh_absences, Menu.NONE, R.string.sync_refresh)
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
                .setIcon(TintedIconDrawable(requireContext(), CommunityMaterial.Icon3.cmd_refresh, true))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root must be a LinearLayout because of the cast below, otherwise a
        // ClassCastException is thrown.
        val view = inflater.inflate(R.layout.fragment_absence_variant_view, container, false)

        // bind required views
        val appBarLayout: AppBarLayout = requireChildView(view, R.id.appBarLayout)
        val btSwitchCompany: Button = requireChildView(view, R.id.btSwitchCompany)
        val layoutBadCompany: LinearLayout = requireChildView(view, R.id.layoutBadCompany)
        val progressIndicator: LinearProgressIndicator = requireChildView(view, R.id.progressIndicator)
        val swipeRefreshLayout: SwipeRefreshLayout = requireChildView(view, R.id.swipeRefreshLayout)
        val tabLayout: TabLayout = requireChildView(view, R.id.tabLayout)
        val textViewBadCompany: TextView = requireChildView(view, R.id.textViewBadCompany)
        val textViewCompanyName: TextView = requireChildView(view, R.id.textViewCompanyName)
        val toolbar: MaterialToolbar = requireChildView(view, R.id.toolbar)
        val pager: ViewPager2 = requireChildView(view, R.id.viewPager)
        binding = VariantViewBinding(view as LinearLayout, appBarLayout, btSwitchCompany, layoutBadCompany,
                progressIndicator, swipeRefreshLayout, tabLayout, textViewBadCompany, textViewCompanyName,
                toolbar, pager)
        // Kept in a field so refreshContent can reattach it after a wrong-company state cleared
        // pager.adapter.
        adapter = ViewPagerAdapter(this, this)

        // setup pager and tabs
        binding.pager.adapter = adapter
        TabLayoutMediator(binding.tabLayout, binding.pager, AbsencesCallbacks(this)).attach()

        // sync refresh
        binding.swipeRefreshLayout.setOnRefreshListener(AbsencesCallbacks(this))

        // refresh content
        refreshContent()

        return binding.getRoot()
    }

    /**
     * Casts the lookup result to the requested type and throws NullPointerException naming the
     * resource when it is null; the cast is unchecked, so a view of the wrong type fails only
     * where the result is assigned.
     */
    private fun <T : View> requireChildView(view: View, id: Int): T {
        @Suppress("UNCHECKED_CAST")
        return y_2.d(view, id) as T?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_refresh_absences -> {
                // The indicator is hidden by UserCompanyListener when the sync for the current
                // company completes; if there is no current user, nothing is enqueued and the
                // indicator stays visible.
                binding.progressIndicator.show()
                JobApplication.currentUser?.let { userCompany ->
                    JobApplication.instance.appManager.enqueueDownloadAbsences(userCompany.userCompany)
                }
                return true
            }
            else -> false
        }
    }

    override fun onStart() {
        super.onStart()

        // bind event hub
        AppEventHub.syncCompleted.subscribe(companyChangeListener)
        // Subscribing only between onStart and onStop means events raised while the fragment is
        // stopped are not delivered to it.
        AppEventHub.dataChanged.subscribe(TypeDispatcher(10), absenceListener)
    }

    override fun onStop() {
        super.onStop()

        // unbind from events
        AppEventHub.syncCompleted.unsubscribe(companyChangeListener)
        AppEventHub.dataChanged.unsubscribe(absenceListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Deep link: a positive id under KEY_ABSENCE opens AbsenceActivity for that absence. The
        // key is then removed, even for ids of 0 or below, and the bundle stored back, so a
        // recreated fragment does not open the activity again.
        arguments
                ?.takeIf { it.containsKey(KEY_ABSENCE) }
                ?.run {
                    this.getLong(KEY_ABSENCE, 0L)
                            .takeIf { it > 0L }
                            ?.let {
                                Intent(requireContext(), AbsenceActivity::class.java)
                                        .apply { this.putExtra(KEY_ABSENCE, it) }
                                        .let { intent -> startActivity(intent) }
                            }

                    this.remove(KEY_ABSENCE)

                    setArguments(this)
                }
    }

    fun refreshContent() {
        val userCompany: CurrentUser? = JobApplication.currentUser
        if (userCompany == null) {
            return
        }

        // Without a stored user record the method returns early and leaves the views as they were.
        val currentUser = DatabaseQueries.findUserById(userCompany.id) ?: return

        // company of the user for alia
        val companyIds = currentUser.defaultCompany
        // Example: defaultCompany {"alia":"42"} gives "42"; a missing key gives null, and a parse
        // error is logged and also treated as null.
        val currentCompany: String? = if (companyIds != null) {
            try {
                val json = companyIds.toJsonElement().asJsonObject
                if (json.has("alia")) json.get("alia").asString else null
            } catch (e: Exception) {
                ErrorLogger.log(AnalyticsTracker, e)
                null
            }
        } else {
            null
        }

        // wrong company
        isCurrentCompany = userCompany.companyId == currentCompany
        if (!isCurrentCompany) {
            (getActivity() as? DrawerActivity)
                    ?.setupToolbar(binding.toolbar, R.string.title_absences)

            binding.tabLayout.visibility = View.GONE
            binding.layoutBadCompany.visibility = View.VISIBLE
            binding.swipeRefreshLayout.visibility = View.GONE

            // The company name is shown only when a user record exists for that company and its
            // name is non-empty; otherwise the label is hidden.
            val user = DatabaseQueries.findUserByUserId(currentUser.userId, currentCompany)
            user?.companyName
                    ?.takeIf { it.isNotEmpty() }
                    ?.let {
                        binding.textViewCompanyName.text = getString(R.string.label_absence_bad_company, it)
                        binding.textViewCompanyName.visibility = View.VISIBLE
                    }
                    ?: run { binding.textViewCompanyName.visibility = View.GONE }

            // The switch button appears only when the user also has a record in the target
            // company, and its listener receives that company id.
            val switchCompanyUser = currentCompany?.let { DatabaseQueries.findUserByUserId(currentUser.userId, it) }
            if (currentCompany != null && switchCompanyUser != null) {
                binding.btSwitchCompany.visibility = View.VISIBLE
                binding.btSwitchCompany.setOnClickListener(ActionClickListener(this, userCompany, currentCompany, 0))
            } else {
                binding.btSwitchCompany.visibility = View.GONE
            }

            // Detaching the adapter removes the pages while the wrong-company panel is shown; the
            // adapter is reattached below once the company matches.
            binding.pager.adapter = null

            // Menu rebuild hides the refresh action now that isCurrentCompany is false.
            getActivity()?.invalidateOptionsMenu()

            return
        }

        binding.layoutBadCompany.visibility = View.GONE
        binding.swipeRefreshLayout.visibility = View.VISIBLE
        if (binding.pager.adapter == null) {
            binding.pager.adapter = adapter
        }

        // employee key
        EmployeeDao
                .findEmployeeByUserId(userCompany.id.toLong())
                ?.let {
                    employeeKey = it.employeeId
                    employeeLabel = it.companyId
                }

        // check for others absences
        val hasOtherAbsences = employeeKey
                ?.let { AbsenceDao.findOthersByUser(it, userCompany.id.toLong()).isNotEmpty() }
                ?: false

        // remove tab if no others absences
        if (!hasOtherAbsences) {
            binding.tabLayout
                    .visibility = View.GONE

            (getActivity() as? DrawerActivity)
                    ?.setupToolbar(binding.toolbar, R.string.title_absence_my_absences)
        } else {
            binding.tabLayout
                    .visibility = View.VISIBLE

            (getActivity() as? DrawerActivity)
                    ?.setupToolbar(binding.toolbar, R.string.title_absences)
        }

        // notifyDataSetChanged makes the pager rebuild its pages after the page count may have
        // changed.
        adapter.hasExtraPage = hasOtherAbsences
        adapter.notifyDataSetChanged()

        getActivity()?.invalidateOptionsMenu()
    }

    /**
     * Page listing the user's own absences; its refresh starts AbsenceActivity without an absence
     * id.
     */
    class LocalAbsencesFragment : AbsenceListFragment() {

        override fun refresh() {
            Intent(requireContext(), AbsenceActivity::class.java).apply { startActivity(this) }
        }

        override fun shouldShowEmployee() = false
        override fun isAddAllowed() = true

        /**
         * Returns an empty list when there is no current user or employee id.
         */
        override fun loadAbsences(): List<Absence> {
            val userCompany = JobApplication.currentUser
            val employeeId = employeeId

            if (employeeId == null || userCompany == null) {
                return emptyList()
            }

            val searchArgs = arrayOf(employeeId, userCompany.id.toLong().toString())
            // Keeps only rows that are not deleted or archived for this employee and user, newest
            // start first, with ties broken by end, update and creation times; use closes the
            // cursor even on the early return.
            JobApplication.instance.database.readableDatabase
                    .query("ABSENCE", null,
                            "EMPLOYEE_ID = ? AND USER_ID = ? AND IS_DELETED = 0 AND IS_ARCHIVED = 0", searchArgs,
                            null, null, "START DESC, END DESC, UPDATED_AT DESC, CREATED_AT DESC")
                    .use { cursor -> return o_2.w(Absence::class.java, cursor) }
        }
    }

    /**
     * Page listing other people's absences, built from the same AbsenceDao lookup that
     * refreshContent uses to decide whether this page exists.
     */
    class RemoteAbsencesFragment : AbsenceListFragment() {

        override fun refresh() {
            // Nothing to show in remote absences fragment
        }

        override fun shouldShowEmployee() = true
        override fun isAddAllowed() = false

        override fun loadAbsences(): List<Absence> {
            val userCompany = JobApplication.currentUser
            val employeeId = employeeId

            return when {
                employeeId == null || userCompany == null -> emptyList()
                else -> AbsenceDao.findOthersByUser(employeeId, userCompany.id.toLong())
            }
        }
    }
}
