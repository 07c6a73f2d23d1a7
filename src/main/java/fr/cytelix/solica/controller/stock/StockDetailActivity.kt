/*
 * Shows a read-only detail screen for one product, found by the "productId" intent extra, and
 * closes with a toast when no such product exists. onCreate does all the work in order: it
 * inflates and binds the layout, sets the toolbar title to the product label and loads the product
 * image for the current user's account. It then turns the plain product fields and the JSON-backed
 * categories, dealer prices and custom fields into DetailItem rows. Those rows are grouped into up
 * to three DetailSectionAdapter sections inside one SectionAdapter shown by the RecyclerView. The
 * only shared state is the binding and the product, both set once in onCreate.
 */
package fr.cytelix.solica.controller.stock

import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.widget.ImageView
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial

import app.compat.ErrorLogger
import app.badge.AnalyticsTracker
import app.dao.DatabaseQueries
import app.json.ApiDataHelper
import section.SectionAdapter
import androidx.core.content.ContextCompat
import app.ui.binding.ToolbarPagerBinding
import fr.cytelix.basemodule.controller.BaseActivity
import fr.cytelix.solica.R
import fr.cytelix.solica.interventions.details.CustomFieldItems
import fr.cytelix.solica.interventions.details.DetailItem
import fr.cytelix.solica.interventions.details.DetailSectionAdapter
import fr.cytelix.solica.model.Product
import fr.cytelix.solica.model.User
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.jobs.JobApplication

import kotlinx.coroutines.y_2

import java.util.Locale

class StockDetailActivity : BaseActivity() {

    /**
     * Assigned in onCreate only after the product lookup succeeds, so nothing reached after the
     * early finish may read it.
     */
    lateinit var binding: ToolbarPagerBinding
    /**
     * Null until the lookup in onCreate; later steps use !! because the early return below
     * guarantees a value past that point.
     */
    var product: Product? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing or unknown id yields null here, which ends the activity before any view is
        // inflated.
        product = DatabaseQueries.findProduct(intent.getStringExtra("productId"))
        if (product == null) {
            Toast.makeText(this, R.string.product_not_found, Toast.LENGTH_SHORT).show()
            // finish alone does not stop onCreate, so the return is needed to skip the layout
            // setup and every later non-null use of product.
            finish()
            return
        }

        // Setup layout and views; a missing view fails with its resource name
        val view = layoutInflater.inflate(R.layout.activity_stock_detail, null, false)
        val appBarLayout = y_2.d(view, R.id.appbar) as AppBarLayout?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.appbar))
        val collapsingToolbarLayout = y_2.d(view, R.id.collapsing_toolbar) as CollapsingToolbarLayout?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.collapsing_toolbar))
        val imageView = y_2.d(view, R.id.image) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.image))
        val recyclerView = y_2.d(view, R.id.list) as RecyclerView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.list))
        val toolbar = y_2.d(view, R.id.toolbar) as MaterialToolbar?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.toolbar))
        // Later code reads the image view back through binding.tabLayout and the list through
        // binding.pager, casting each, so these arguments must keep that pairing or those casts
        // throw.
        binding = ToolbarPagerBinding(
            view as CoordinatorLayout,
            appBarLayout,
            collapsingToolbarLayout,
            imageView,
            recyclerView,
            toolbar,
            3
        )
        setContentView(binding.coordinatorLayout)
        setSupportActionBar(binding.toolbar as MaterialToolbar)
        // Shows the up arrow, whose click arrives as android.R.id.home in onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val productLabel = product!!.label
        supportActionBar!!.title = productLabel
        val layoutManager = LinearLayoutManager(this)
        (binding.pager as RecyclerView).layoutManager = layoutManager

        // Use Glide
        if (TextUtils.isEmpty(product!!.getImage(JobApplication.currentUser!!.accountId))) {
            (binding.tabLayout as ImageView).setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.default_icon)
            )
        } else {
            // The default icon is shown while the image loads and again if the load fails.
            Glide.with(this)
                .load(product!!.getImage(JobApplication.currentUser!!.accountId))
                .centerCrop()
                .placeholder(R.drawable.default_icon)
                .error(R.drawable.default_icon)
                .into(binding.tabLayout as ImageView)
        }

        // Setup details
        if (product != null) {
            // Rows for the untitled first section; each field adds a row only when non-empty, so a
            // product with just a label and a unit yields two rows, in that order.
            val detailItems: MutableList<DetailItem> = ArrayList()
            var detailItem: DetailItem

            if (!TextUtils.isEmpty(product!!.label)) {
                detailItem = DetailItem(CommunityMaterial.Icon3.cmd_text_box)
                detailItem.title = getString(R.string.title)
                detailItem.content = product!!.label
                detailItems.add(detailItem)
            }

            if (!TextUtils.isEmpty(product!!.reference)) {
                detailItem = DetailItem(CommunityMaterial.Icon2.cmd_label)
                detailItem.title = getString(R.string.reference)
                detailItem.content = product!!.reference
                detailItems.add(detailItem)
            }

            if (!TextUtils.isEmpty(product!!.unit)) {
                detailItem = DetailItem(CommunityMaterial.Icon3.cmd_text_box)
                detailItem.title = getString(R.string.unit)
                detailItem.content = product!!.unit
                detailItems.add(detailItem)
            }

            if (!TextUtils.isEmpty(product!!.description)) {
                detailItem = DetailItem(CommunityMaterial.Icon2.cmd_file_document)
                detailItem.title = getString(R.string.description)
                detailItem.content = product!!.description
                detailItems.add(detailItem)
            }

            // categories is read as a JSON array of objects with a "label";
            // [{"label":"Tools"},{"label":"Cables"}] becomes one row with content "Tools\nCables".
            // An empty array adds nothing, and because the row is added only after the loop, a
            // parse failure is logged and leaves no partial row.
            val categories = product!!.categories
            // AnalyticsTracker serves as the log tag for every error caught below.
            val TAG = AnalyticsTracker

            if (categories != null) {
                try {
                    categories.getJsonElement().asJsonArray.let { jsonArray ->
                        if (jsonArray.size() > 0) {
                            detailItem = DetailItem(CommunityMaterial.Icon.cmd_cube_send)
                            val length = jsonArray.size()
                            detailItem.title = Tools.getPluralString(
                                this,
                                R.string.categories,
                                R.string.category,
                                length
                            )
                            val categoriesLabels: MutableList<String> = ArrayList()
                            for (i in 0 until length) categoriesLabels.add(
                                jsonArray[i].asJsonObject["label"].asString
                            )

                            detailItem.content = TextUtils.join("\n", categoriesLabels)
                            detailItems.add(detailItem)
                        }
                    }
                } catch (e: Exception) {
                    ErrorLogger.log(TAG, e)
                }
            }

            // Rows for the dealers section, one per element of the dealerPrices JSON array; unlike
            // categories, each row is added inside the loop, so a failure on the third element
            // keeps the first two rows.
            val dealerPrices: MutableList<DetailItem> = ArrayList()
            val product_dealerPrices = product!!.dealerPrices
            if (product_dealerPrices != null) {
                try {
                    val jsonArray = product_dealerPrices.getJsonElement().asJsonArray
                    for (i in 0 until jsonArray.size()) {
                        val jsonObject = jsonArray[i].asJsonObject
                        // Each element must be a JSON object; one that is not throws and ends the
                        // loop through the catch below.
                        val dealerObject = jsonObject.getAsJsonObject("dealer")
                        val dealerLabel = ApiDataHelper.optString(dealerObject, "label")
                        val dealerReference = ApiDataHelper.optString(dealerObject, "reference")

                        var dealerPrice: String? = null
                        if (jsonObject.has("price")) {
                            val price = jsonObject.getAsJsonObject("price")
                            // The amount is stored in hundredths: 12345 with currency "EUR"
                            // formats as 123.45 followed by EUR after the dealer price label,
                            // using the device locale for the decimal separator.
                            val amount = price["amount"].asDouble / 100f
                            val currency = price["currency"].asString
                            dealerPrice = String.format(
                                Locale.getDefault(),
                                "%s : %.2f %s",
                                getString(R.string.dealer_price),
                                amount,
                                currency
                            )
                        }

                        detailItem = DetailItem(CommunityMaterial.Icon2.cmd_file_document)
                        detailItem.title = dealerLabel
                        val dealerInfo: MutableList<String> = ArrayList()
                        // Content lists the reference line and then the price line, each only when
                        // present; with neither, the row keeps the dealer label as its title and
                        // empty content.
                        if (!TextUtils.isEmpty(dealerReference)) {
                            dealerInfo.add(
                                String.format(getString(R.string.reference_x), dealerReference)
                            )
                        }
                        if (!TextUtils.isEmpty(dealerPrice)) {
                            dealerInfo.add(dealerPrice!!)
                        }
                        detailItem.content = TextUtils.join("\n", dealerInfo)
                        dealerPrices.add(detailItem)
                    }
                } catch (e: Exception) {
                    ErrorLogger.log(TAG, e)
                }
            }

            // Custom fields
            val user: User? = DatabaseQueries.findUserForCurrentUser(JobApplication.currentUser)
            // Stays null when no user record matches the current user, which drops the custom
            // fields section; a product with null customFields gets an empty list, with the same
            // result.
            var customFieldsVisible: List<DetailItem>? = null
            if (user != null) {
                val customFields = product!!.customFields
                customFieldsVisible = if (customFields != null) {
                    CustomFieldItems.extractDetailItems(
                        CustomFieldItems.buildCustomFields(
                            this,
                            binding.coordinatorLayout,
                            customFields.getJsonElement().asJsonObject,
                            "product",
                            true,
                            user
                        )
                    )
                } else {
                    emptyList()
                }
            }

            // Setup sections
            val sectionAdapter = SectionAdapter()
            // Section order is fixed: untitled product details, then dealers, then other
            // information. Empty optional groups add no section, while the first section is always
            // added, even with no rows.
            sectionAdapter.addSection(DetailSectionAdapter(null, detailItems))
            if (dealerPrices.size > 0) sectionAdapter.addSection(
                DetailSectionAdapter(
                    Tools.getPluralString(this, R.string.dealers, R.string.dealer, dealerPrices.size),
                    dealerPrices
                )
            )
            if (customFieldsVisible != null && customFieldsVisible.size > 0) sectionAdapter.addSection(
                DetailSectionAdapter(getString(R.string.other_information), customFieldsVisible)
            )

            (binding.pager as RecyclerView).adapter = sectionAdapter
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Treats the toolbar up arrow as a back press.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
