/*
 * Shows the tickets of one order with their tasks. onCreate binds the layout, requires an orderId
 * extra and a resolvable current user, wires the adapter and click and refresh listeners, then in
 * lifecycleScope shows the stored tickets before syncing them from the API. updateTicketList
 * rebuilds the adapter from the local DAOs, and downloadTickets runs the sync on the IO dispatcher
 * and, on success, calls updateTicketList again. Both read orderId and the adapter, so they are
 * only valid after onCreate has passed its checks.
 */
package fr.cytelix.solica.interventions.aled

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.progressindicator.LinearProgressIndicator
import app.ui.binding.VariantViewBinding
import fr.cytelix.alia.fragment.ResultIntentContract
import fr.cytelix.solica.R
import fr.cytelix.solica.model.dao.AledStatusDao
import fr.cytelix.solica.model.dao.AledTaskDao
import fr.cytelix.solica.model.dao.AledTicketDao
import fr.cytelix.solica.utils.helpers.UserPermissions
import fr.cytelix.solica.utils.jobs.JobApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.y_2
import app.compat.ErrorLogger
import app.dao.DatabaseQueries
import app.json.ApiDataHelper
import app.badge.AnalyticsTracker

class TicketsActivity : AppCompatActivity() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    lateinit var binding: VariantViewBinding

    private lateinit var adapter: TicketsAdapter

    var interventionId: String? = null
    /**
     * Assigned in onCreate only once the extra is known to be present; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var orderId: String
    /**
     * Created with the activity and handed to the adapter in onCreate.
     */
    private val listener = TaskCompleter(this)

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity reaches STARTED.
     */
    val resultLauncher = registerForActivityResult(ResultIntentContract(2, this), TicketsResultListener(this) as androidx.activity.result.ActivityResultCallback<Any?>)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bind view, failing on the first missing child
        val view = layoutInflater.inflate(2131558429, null, false)
        // Returns Nothing, so each elvis below yields a non-null view or throws with the missing
        // resource's name.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val appBar = y_2.d(view, 2131361912) as AppBarLayout? ?: missingView(2131361912)
        val buttonAdd = y_2.d(view, 2131361970) as Button? ?: missingView(2131361970)
        val linearLayout = y_2.d(view, 2131362099) as LinearLayout? ?: missingView(2131362099)
        // The inflated root is used both as the binding root and as the coordinator passed to the
        // error message in downloadTickets.
        val coordinatorLayout = view as CoordinatorLayout
        val fab = y_2.d(view, 2131362227) as FloatingActionButton? ?: missingView(2131362227)
        val layoutEmpty = y_2.d(view, 2131362404) as LinearLayout? ?: missingView(2131362404)
        val progress = y_2.d(view, 2131362597) as LinearProgressIndicator? ?: missingView(2131362597)
        val recyclerView = y_2.d(view, 2131362623) as RecyclerView? ?: missingView(2131362623)
        val swipeRefresh = y_2.d(view, 2131362724) as SwipeRefreshLayout? ?: missingView(2131362724)
        val toolbar = y_2.d(view, 2131362998) as MaterialToolbar? ?: missingView(2131362998)

        binding = VariantViewBinding(coordinatorLayout, appBar, buttonAdd, linearLayout, coordinatorLayout, fab,
                layoutEmpty, progress, recyclerView, swipeRefresh, toolbar).apply {
            recyclerView.addItemDecoration(DividerItemDecoration(this@TicketsActivity, LinearLayout.VERTICAL))
            val contentView = when (variant) {
                0 -> root
                else -> root
            }
            setContentView(contentView)
        }

        // The home-as-up button raised here is routed back through onOptionsItemSelected.
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val orderId = intent.getStringExtra("orderId")
        // Without an order there is nothing to list, so the activity ends before the adapter or
        // any listener is created.
        if (orderId == null) {
            finish()
            return
        }
        this.orderId = orderId
        this.interventionId = intent.getStringExtra("interventionId")

        // Check current user validity
        val currentUser = JobApplication.currentUser
        // Each missing link from current user to database user to its id ends the activity; the
        // early returns also keep the coroutine below from launching with an uninitialized
        // adapter.
        if (currentUser == null) {
            finish()
            return
        }
        val user = DatabaseQueries.findUserForCurrentUser(currentUser)
        if (user == null) {
            finish()
            return
        }
        val id = user.id
        if (id == null) {
            finish()
            return
        }

        // Bind adapter & initialize listeners
        adapter = TicketsAdapter(this, AledStatusDao.getByUserId(id), !UserPermissions.isPriceHidden(user))
        adapter.listener = listener

        binding.recyclerView.adapter = adapter

        binding.buttonAdd.visibility = View.VISIBLE
        binding.fab.show()

        // The fab and the add button share the listener class and differ only by the integer they
        // pass.
        binding.fab.setOnClickListener(ActionClickListener(this, 0))
        binding.buttonAdd.setOnClickListener(ActionClickListener(this, 1))

        binding.swipeRefresh.isEnabled = true
        // Pull-to-refresh is handled by the same listener class that receives the launcher's
        // results.
        binding.swipeRefresh.setOnRefreshListener(TicketsResultListener(this))

        // Stored tickets are shown first so the list is filled while the network sync runs; the
        // coroutine is cancelled with the activity's lifecycle.
        lifecycleScope.launch {
            updateTicketList()
            downloadTickets()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    // Load the stored tickets with their tasks and display them
    fun updateTicketList() {
        // Returns without touching the adapter when there is no user or the user has no id.
        val currentUser = JobApplication.currentUser ?: return
        val userId = currentUser.id?.toLong() ?: return

        // Each ticket is paired with a mutable copy of its tasks so TaskSelectedCallback can
        // replace entries in place; a stored ticket with a null id throws here.
        val info = AledTicketDao.findByOrderAndUser(orderId, userId).map { ticket ->
            TicketInfo(ticket, AledTaskDao.getByTicketId(ticket.id!!).toMutableList())
        }

        // ticketInfos is assigned before buildItems runs, and the whole list is then redrawn at
        // once.
        adapter.ticketInfos = info
        adapter.items = adapter.buildItems()
        adapter.notifyDataSetChanged()

        // An empty result hides the list and shows the empty layout; any ticket reverses both.
        info.isEmpty().let {
            binding.recyclerView.visibility = if (!it) View.VISIBLE else View.GONE
            binding.layoutEmpty.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    suspend fun downloadTickets() {
        // Checked again because this runs after onCreate, inside the coroutine.
        val currentUser = JobApplication.currentUser
        if (currentUser == null) {
            finish()
            return
        }

        binding.progress.show()

        // Any Exception from the sync is logged and turned into false, so this block never throws
        // to the caller.
        val success = withContext(Dispatchers.IO) {
            try {
                ApiDataHelper.syncOrderTickets(currentUser.id.toLong(), this@TicketsActivity, currentUser.userCompany, orderId)
                true
            } catch (e: Exception) {
                ErrorLogger.log(AnalyticsTracker, e)
                false
            }
        }

        // On success the list is reloaded from the database; on failure the tickets already shown
        // stay and an error message is shown on the coordinator.
        if (success) {
            // Display new list
            updateTicketList()
        } else {
            // Show error
            t0_2.v(binding.coordinator, getString(R.string.error_orders_spare_parts_api), -1)
        }

        // Reached after both outcomes, so the indicator shown above is always hidden again.
        binding.progress.hide()
    }
}
