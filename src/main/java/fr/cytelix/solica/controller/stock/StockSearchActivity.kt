/*
 * Lets the user search products and attach them as stock to one intervention, identified by
 * "interventionId" from the saved state or the intent. onCreate validates the intervention and
 * prepares the list. onResume and each successful add call refreshList, which reruns the product
 * search for the current text and rebuilds the adapter. Adding a product appends a {"stock",
 * "quantity"} entry to the intervention's relatedStocks JSON and saves it; invalidateOptionsMenu
 * then rebuilds the menu so the cart badge shows the new total. The cart action opens
 * StockActivity for the same intervention.
 */
package fr.cytelix.solica.controller.stock

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.gms.internal.mlkit_vision_barcode.y0_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial

import androidx.recyclerview.widget.DividerItemDecoration
import app.badge.AnalyticsTracker
import callbacks.CallbackListener
import app.dao.DatabaseQueries
import app.intents.ActivityContract
import app.intervention.form.SelectOrderAdapter
import app.compat.ErrorLogger
import app.menu.MenuBadges
import app.callback.MultiCallback
import app.ui.binding.CustomFieldListener
import fr.cytelix.basemodule.controller.BaseActivity
import fr.cytelix.solica.R
import fr.cytelix.solica.interventions.process.components.pdf.PdfClickListener
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.utils.exceptions.InterventionNotFoundException
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.JsonValue

import kotlinx.coroutines.y_2

import stock.StockListener

import java.util.Arrays

class StockSearchActivity : BaseActivity(), StockListener {

    companion object {
        const val NO_FLAG = 0
    }

    /**
     * Registered in a field initializer, during construction, which meets the Activity Result API
     * rule that registration happens before the activity is started.
     */
    @JvmField val intentLauncher = registerForActivityResult(ActivityContract(22), CallbackListener(19, this))

    lateinit var binding: CustomFieldListener
    @JvmField var adapter: SelectOrderAdapter? = null
    /**
     * Search text reused by every refresh; restored from saved state and defaulted to an empty
     * string in onCreate.
     */
    var currentSearch: String? = null
    /**
     * Each method looks the intervention up again by this id instead of caching it, so each one
     * reads the latest saved data.
     */
    @JvmField var interventionId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bind the layout's views; a missing view fails with its resource name
        val view = layoutInflater.inflate(R.layout.activity_stock_search, null, false)
        y_2.d(view, R.id.appbar) as AppBarLayout?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.appbar))
        val layout = view as CoordinatorLayout
        val emptyView = y_2.d(view, R.id.empty_view) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.empty_view))
        val recyclerView = y_2.d(view, R.id.list) as RecyclerView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.list))
        val toolbar = y_2.d(view, R.id.toolbar) as MaterialToolbar?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.toolbar))
        binding = CustomFieldListener(layout, layout, emptyView, recyclerView, toolbar, 0)
        setContentView(layout)
        setSupportActionBar(binding.toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        // Saved state wins over the intent, so a recreated activity keeps its intervention; the
        // saved lookup falls back to the current field when the key is absent.
        if (savedInstanceState != null) {
            interventionId =
                savedInstanceState.getString("interventionId", interventionId)
            currentSearch = savedInstanceState.getString("currentSearch", null)
        } else if (intent.hasExtra("interventionId")) {
            interventionId = intent.getStringExtra("interventionId")
        }
        // An empty id, or an id with no stored intervention, ends the activity after a message;
        // the return skips the list setup.
        if (TextUtils.isEmpty(interventionId) || InterventionDao.findInterventionByIdIntervention(
                interventionId
            ) == null
        ) {
            t0_2.t(
                binding.coordinatorLayout,
                R.string.interventionNotFound,
                0
            )
            finish()
            return
        }

        // The first refresh in onResume passes this empty string to the search instead of null.
        if (currentSearch == null) currentSearch = ""
        val layoutManager = LinearLayoutManager(this)
        val divider = DividerItemDecoration(binding.list.context, layoutManager.orientation)
        binding.list.addItemDecoration(divider)
        binding.list.layoutManager = layoutManager
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        y0_2.a(menuInflater, this, R.menu.stock_menu, menu)

        val item = menu.findItem(R.id.action_search)
        val searchView = item.actionView as SearchView
        searchView.queryHint = getString(R.string.search_stock)
        searchView.setOnQueryTextListener(MultiCallback(3, this))
        val menuItem = menu.findItem(R.id.action_cart)
        // The badge count is the intervention's total consumed stock quantity, or 0 if it no
        // longer exists; this runs again after every invalidateOptionsMenu call.
        val intervention = InterventionDao.findInterventionByIdIntervention(
            interventionId
        )
        val messageCount =
            if (intervention != null) intervention.getTotalStockQuantityConsummed() else 0
        val badge = MenuBadges.from(menuItem)
        (badge.binding.root as android.widget.LinearLayout).setOnClickListener(PdfClickListener(11, this, menuItem))
        badge.setBadgeColors(
            Tools.getThemeColor(this, R.attr.colorPrimary),
            Tools.getThemeColor(this, R.attr.colorOnPrimary)
        )
        badge.setIcon(CommunityMaterial.Icon.cmd_cart)
        badge.setBadgeColors(Color.WHITE, Color.RED)
        badge.setCount(messageCount)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            // Opens StockActivity for the same intervention, passing the id under the key this
            // screen also reads.
            R.id.action_cart -> {
                val intent = Intent(this, StockActivity::class.java)
                intent.putExtra("interventionId", interventionId)
                startActivity(intent)
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Runs after onCreate and after each return to this screen, so the list and the cart badge are
     * recomputed from stored data every time.
     */
    override fun onResume() {
        super.onResume()
        refreshList(currentSearch)
        invalidateOptionsMenu()
    }

    /**
     * Written before super so both values are in the bundle that onCreate reads back on
     * recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("currentSearch", currentSearch)
        outState.putString("interventionId", interventionId)
        super.onSaveInstanceState(outState)
    }

    /**
     * Appends one entry with quantity 1.0 and saves the whole intervention. For example,
     * [{"stock":"A","quantity":1.0}] with ref "B" becomes two entries, and adding "A" again
     * appends a second "A" entry instead of raising its quantity. A null or unreadable
     * relatedStocks starts from an empty array.
     */
    fun addStockToIntervention(ref: String?) {
        val intervention = InterventionDao.findInterventionByIdIntervention(
            interventionId
        )
        // May finish the activity, so callers check isFinishing afterwards.
        if (TextUtils.isEmpty(interventionId) || intervention == null) {
            t0_2.t(
                binding.coordinatorLayout,
                R.string.interventionNotFound,
                0
            )
            finish()
            return
        }

        val TAG = AnalyticsTracker
        var jsonArray: JsonArray? = null
        if (intervention.relatedStocks != null) {
            try {
                jsonArray = intervention.relatedStocks!!.getJsonElement().asJsonArray
            } catch (e: Exception) {
                ErrorLogger.log(TAG, e)
            }
        }

        if (jsonArray == null) jsonArray = JsonArray()

        val jsonObject = JsonObject()
        jsonObject.addProperty("stock", ref)
        jsonObject.addProperty("quantity", 1.0)
        jsonArray.add(jsonObject)
        intervention.relatedStocks = JsonValue(jsonArray)
        InterventionDao.saveIntervention(intervention)
    }

    override fun onAddProductWithRef(reference: String?) {
        try {
            addStockToIntervention(reference)
            // addStockToIntervention finishes the activity when the intervention is gone, and in
            // that case the success message and the refresh are skipped.
            if (isFinishing) return
            t0_2.t(
                binding.rootLayout,
                R.string.item_added,
                -1
            )
            refreshList(currentSearch)
            invalidateOptionsMenu()
        } catch (e: Exception) {
            ErrorLogger.log(AnalyticsTracker, e)
            t0_2.t(
                binding.rootLayout,
                R.string.item_added_failed,
                0
            )
        }
    }

    /**
     * Lists the current account's products that match search, passing the intervention's consumed
     * stock ids to the query. A missing intervention throws and lands in the catch as a generic
     * error message.
     */
    fun refreshList(search: String?) {
        try {
            val intervention = InterventionDao.findInterventionByIdIntervention(
                interventionId
            ) ?: throw InterventionNotFoundException(interventionId)

            val setIds = Arrays.asList(*intervention.getConsummedStockIds())
            val productList = DatabaseQueries.searchProducts(
                JobApplication.currentUser!!.accountId,
                search,
                setIds
            )

            // On an empty result only the visibility changes, so any previous adapter stays
            // attached but hidden.
            if (productList.size == 0) {
                binding.emptyView.visibility = View.VISIBLE
                binding.list.visibility = View.GONE
            } else {
                // A new adapter is built for each non-empty result and linked back to this
                // activity.
                adapter = SelectOrderAdapter(productList)
                adapter!!.activity = this
                binding.list.adapter = adapter
                adapter!!.notifyDataSetChanged()
                binding.emptyView.visibility = View.GONE
                binding.list.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            ErrorLogger.log(
                AnalyticsTracker,
                e
            )
            t0_2.t(binding.rootLayout, R.string.error_happened, 0)
        }
    }
}
