/*
 * Lists the special requests of the intervention given by the "interventionId" extra. An optional
 * "read" extra removes the add and refresh actions. onCreate builds the DrawPdfScreenBinding view
 * by view. showRequests then sets up the RecyclerView with a SpecialRequestPresenter and queues an
 * ActivityTask on a single background thread. refreshRequests reloads the list from the database
 * on every onResume. openSpecialRequest, handed to the presenter, opens SpecialRequestActivity
 * with the row id, and a RequestUpdateListener stays on the EventBus from onStart to onStop.
 */
package fr.cytelix.solica.controller.intervention.specialRequest

import androidx.recyclerview.widget.DividerItemDecoration
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.adapter2.ScrollListener
import app.clicks.ClickHandler
import app.dao.DatabaseQueries
import app.ui.ListenerHost
import app.ui.binding.DrawPdfScreenBinding
import events.EventBus
import fr.cytelix.solica.model.SpecialRequest
import kotlinx.coroutines.y_2
import callbacks.CallbackListener
import requests.ActivityTask
import requests.RequestUpdateListener
import requests.SpecialRequestPresenter
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Classe SpecialRequestsActivity
 */
class SpecialRequestsActivity : ListenerHost() {
    /**
     * Set in onCreate before any layout work, so refreshRequests can read it from onResume.
     */
    lateinit var interventionId: String

    /**
     * Assigned in showRequests. onResume relies on it, which holds because the only early exit
     * from onCreate finishes the activity, and Android then skips onStart and onResume.
     */
    lateinit var adapter: SpecialRequestPresenter

    lateinit var binding: DrawPdfScreenBinding

    /**
     * One worker thread runs queued tasks one at a time, in submission order. handler is bound to
     * the main looper, so anything posted through it runs on the UI thread.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ID de l'intervention
        val interventionId = this.intent.getStringExtra("interventionId") ?: run {
            this.finish()
            return
        }

        this.interventionId = interventionId

        // Lecture seulement
        val readOnly = this.intent.getBooleanExtra("read", false)

        // missingId is set before each lookup, so the exception below names the first absent view.
        val view = this.layoutInflater.inflate(2131558466, null, false)
        // Identifiant de la vue recherchée, pour le message d'erreur
        var missingId = 2131361914
        val appBarLayout = y_2.d(view, 2131361914) as AppBarLayout?
        if (appBarLayout != null) {
            val coordinatorLayout = view as CoordinatorLayout
            missingId = 2131362227
            val addButton = y_2.d(view, 2131362227) as FloatingActionButton?
            if (addButton != null) {
                missingId = 2131362623
                val recyclerView = y_2.d(view, 2131362623) as RecyclerView?
                if (recyclerView != null) {
                    missingId = 2131362724
                    val swipeRefreshLayout = y_2.d(view, 2131362724) as SwipeRefreshLayout?
                    if (swipeRefreshLayout != null) {
                        missingId = 2131362878
                        val emptyText = y_2.d(view, 2131362878) as TextView?
                        if (emptyText != null) {
                            missingId = 2131362998
                            val toolbar = y_2.d(view, 2131362998) as MaterialToolbar?
                            if (toolbar != null) {
                                binding = DrawPdfScreenBinding(
                                    coordinatorLayout, appBarLayout, coordinatorLayout, addButton,
                                    recyclerView, swipeRefreshLayout, emptyText, toolbar
                                )
                                showRequests(readOnly)
                                return
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    private fun showRequests(readOnly: Boolean) {
        this.setContentView(binding.coordinatorLayout)

        setSupportActionBar(binding.toolbar as MaterialToolbar)

        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Read-only mode attaches no listeners at all, so this screen can start neither an add nor
        // a manual refresh.
        if (readOnly) {
            (binding.secondView as FloatingActionButton).hide()
            (binding.bodyView as SwipeRefreshLayout).isEnabled = false
        } else {
            (binding.secondView as FloatingActionButton).setOnClickListener(ClickHandler(20, this))
            (binding.bodyView as SwipeRefreshLayout).setOnRefreshListener(CallbackListener(17, this))
        }

        // The presenter can reach openSpecialRequest only through differ, since the method is
        // private.
        adapter =
            SpecialRequestPresenter(this)
                .apply {
                    differ = this@SpecialRequestsActivity::openSpecialRequest
                }

        (binding.thirdView as RecyclerView).layoutManager = LinearLayoutManager(this)
        (binding.thirdView as RecyclerView).addItemDecoration(DividerItemDecoration(this, 1))

        (binding.thirdView as RecyclerView).adapter = adapter

        // Afficher l'indicateur de rafraîchissement pendant le chargement
        (binding.bodyView as SwipeRefreshLayout).isRefreshing = true

        // Queued on the single worker, so tasks from repeated calls run one after another, never
        // in parallel.
        executor.execute(ActivityTask(this, 0))
    }

    /**
     * rowId must be set or the !! throws. The value is sent as a Long under "id", the key and type
     * that SpecialRequestActivity reads with getLongExtra.
     */
    private fun openSpecialRequest(specialRequest: SpecialRequest) {
        val intent = Intent(this, SpecialRequestActivity::class.java)
        intent.putExtra("id", specialRequest.rowId!!.toLong())

        this.startActivity(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            this.onBackPressedDispatcher.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Runs on every return to the foreground, for example after the detail or create screen
     * closes, so the list reflects the current database. The query runs on the UI thread.
     */
    override fun onResume() {
        super.onResume()

        // Reconstruire la liste
        this.refreshRequests()
    }

    /**
     * The listener stays on the bus only while the screen is visible.
     */
    override fun onStart() {
        super.onStart()

        EventBus.getInstance().listeners.register(dataListener)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getInstance().listeners.unregister(dataListener)
    }

    /**
     * shutdown lets a queued or running task finish but refuses new ones. Any execute call made
     * after this throws RejectedExecutionException.
     */
    override fun onDestroy() {
        executor.shutdown()
        super.onDestroy()
    }

    fun refreshRequests() {
        // Trouver les demandes spéciaux par ID de l'intervention
        val specialRequests = DatabaseQueries.findSpecialRequestsByIntervention(this.interventionId)

        // An empty result shows the empty-state text and hides the list; a non-empty one does the
        // reverse.
        if (specialRequests.isEmpty()) {
            (binding.fourthView as TextView).visibility = View.VISIBLE
            (binding.thirdView as RecyclerView).visibility = View.GONE
        } else {
            (binding.fourthView as TextView).visibility = View.GONE
            (binding.thirdView as RecyclerView).visibility = View.VISIBLE
        }

        // Mettre à jour l'adaptateur
        adapter.items = specialRequests
        // notifyDataSetChanged rebinds every row, since the whole item list was replaced.
        adapter.notifyDataSetChanged()
    }

    /**
     * Initialized at construction, so it already exists when onStart registers it.
     */
    private val dataListener =
        RequestUpdateListener(this, 1)

}
