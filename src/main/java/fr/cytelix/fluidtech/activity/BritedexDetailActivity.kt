/*
 * Shows one britedex on a collapsing-toolbar screen with a header image for its address, a list of
 * detail rows and two floating buttons. onCreate resolves each required view by id into a
 * FormLayoutBinding. refreshDetails then rebuilds the rows and buttons from a freshly loaded
 * record, and onResume runs it again. The britedex property reloads on every read, so each method
 * sees current data, and a record that cannot be loaded closes the screen. dataListener is
 * registered on FluidtechEvents.cerfas only between onStart and onStop, and deletion is confirmed
 * through a dialog.
 */
package fr.cytelix.fluidtech.activity

import section.SectionAdapter
import fr.cytelix.fluidtech.model.FluidBritedexValidator
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.Glide
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.JsonNull
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import fluid.dao.FluidBritedexDao
import app.ui.binding.FormLayoutBinding
import dialogs.AlertDialogBuilder
import events.FluidtechEvents
import fr.cytelix.basemodule.controller.BaseActivity
import fr.cytelix.basemodule.controller.DialogClickListener
import fr.cytelix.basemodule.view.TintedIconDrawable
import fr.cytelix.fluidtech.R
import fr.cytelix.fluidtech.model.FluidBritedex
import fr.cytelix.fluidtech.model.FluidBritedex.FluidBritedexStatus
import fr.cytelix.solica.interventions.details.DetailItem
import fr.cytelix.solica.interventions.details.DetailSectionAdapter
import fr.cytelix.solica.utils.Tools
import kotlin.NoWhenBranchMatchedException

/**
 * Detail screen for one britedex. It finishes whenever the record cannot be loaded.
 */
class BritedexDetailActivity : BaseActivity() {
    companion object {
        const val NO_FLAGS = 0
    }

    /**
     * Set from the isReadOnly extra in onCreate, and stays false when that extra is absent.
     */
    var readOnly = false

    lateinit var binding: FormLayoutBinding
    /**
     * Built once with the activity so that onStart and onStop register and unregister the very
     * same instance.
     */
    val dataListener = CompanyChangeListener(0, this)

    val britedex: FluidBritedex?
        get() {
            // Ids of zero or below, including the -1 default for a missing extra, yield null
            // without querying the DAO.
            val britedexId = intent.getLongExtra("britedexId", -1L).takeIf { it > 0L }
            return britedexId?.let { FluidBritedexDao.instance.loadRecord(it) as FluidBritedex? }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Finishing here skips all view setup, so the rest of onCreate can rely on a loaded
        // record.
        val britedex = britedex ?: return finish()

        readOnly = intent.getBooleanExtra("isReadOnly", readOnly)

        val view = layoutInflater.inflate(2131558588, null, false)
        // id always names the view currently being looked up, so a null lookup falls through to
        // the throw with that view's resource name.
        var id = 2131361912
        val appBar = ViewBindings.findChildViewById<AppBarLayout>(view, id)
        if (appBar != null) {
            id = 2131362082
            val collapsingToolbar = ViewBindings.findChildViewById<CollapsingToolbarLayout>(view, id)
            if (collapsingToolbar != null) {
                val coordinator = view as CoordinatorLayout
                id = 2131362228
                val floatingButton = ViewBindings.findChildViewById<FloatingActionButton>(view, id)
                if (floatingButton != null) {
                    id = 2131362233
                    val secondFloatingButton = ViewBindings.findChildViewById<FloatingActionButton>(view, id)
                    if (secondFloatingButton != null) {
                        id = 2131362329
                        val headerImage = ViewBindings.findChildViewById<ImageView>(view, id)
                        if (headerImage != null) {
                            id = 2131362623
                            val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, id)
                            if (recyclerView != null) {
                                id = 2131362998
                                val toolbar = ViewBindings.findChildViewById<MaterialToolbar>(view, id)
                                if (toolbar != null) {
                                    // The coordinator root fills two slots of the binding, once as
                                    // root and once as a child.
                                    binding = FormLayoutBinding(
                                        coordinator,
                                        appBar,
                                        collapsingToolbar,
                                        coordinator,
                                        floatingButton,
                                        secondFloatingButton,
                                        headerImage,
                                        recyclerView,
                                        toolbar,
                                    )
                                    setContentView(binding.root)

                                    setSupportActionBar(binding.toolbar as MaterialToolbar)
                                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                                    // The action bar shows the britedex's installationType as its
                                    // title.
                                    supportActionBar?.title = britedex.installationType

                                    // refreshDetails also runs in onResume, so the content is
                                    // built twice on first launch. After it, the primary and
                                    // second buttons get BritedexDetailEmailClickListener with
                                    // codes 0 and 1.
                                    refreshDetails()

                                    (binding.primaryFab as FloatingActionButton).setOnClickListener(BritedexDetailEmailClickListener(this, 0))
                                    (binding.formLayout as FloatingActionButton).setOnClickListener(BritedexDetailEmailClickListener(this, 1))
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the seven lookups returns null; the message names the first
        // missing view.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val britedex = britedex

        if (britedex != null) {
            // Delete is offered only while the britedex is InProgress. An unknown record gets no
            // delete item.
            if (britedex.status == FluidBritedexStatus.InProgress) {
                menu
                    .add(Menu.NONE, R.id.delete, Menu.NONE, R.string.delete_britedex)
                    .setIcon(TintedIconDrawable(this, CommunityMaterial.Icon.cmd_delete, true))
                    .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            }
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up navigation goes through the back dispatcher, so it takes the same path as a
                // system back press.
                onBackPressedDispatcher.onBackPressed()
                return true
            }

            R.id.delete -> {
                // Nothing is deleted here; confirming hands code 2 and this activity to
                // DialogClickListener, and cancel only closes the dialog.
                AlertDialogBuilder(this, R.style.AlertDialogTheme)
                    .apply {
                        setTitle(2131821265)
                        setMessage(R.string.delete_britedex_message)

                        setPositiveButton(
                            2131822039,
                            DialogClickListener(2, this@BritedexDetailActivity),
                        )

                        setNegativeButton(R.string.cancel, null)
                    }
                    .show()

                return true
            }

            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        refreshDetails()
    }

    override fun onStart() {
        super.onStart()
        // Registering on start and removing on stop means dataListener hears events only while the
        // screen is started.
        FluidtechEvents.cerfas.register(dataListener)
    }

    override fun onStop() {
        super.onStop()
        FluidtechEvents.cerfas.unregister(dataListener)
    }

    /**
     * Rebuilds the whole adapter and both buttons on each call. A britedex that has vanished closes
     * the screen.
     */
    fun refreshDetails() {
        val britedex = britedex

        if (britedex == null) {
            finish()
            return
        }

        // No parsed address or no short address leaves url null, which selects the empty_image
        // placeholder below.
        val url = FluidBritedexValidator.parseAddress(britedex)?.getShortAddress()
            ?.let { Glide.with(this).load(Tools.getStreetViewUrl(this, it)) }
            ?.centerCrop()
            ?.dontAnimate()
            ?.into(binding.headerImage as ImageView)

        if (url == null) {
            (binding.headerImage as ImageView).setImageResource(R.drawable.empty_image)
        }

        // A new SectionAdapter replaces the old one on each call, so refreshing never duplicates
        // rows.
        val section = SectionAdapter()

        // The theme's colorOnSurface is the receiver of with, and this@with hands that colour to
        // every DetailItem.
        val items = with(Tools.getThemeColor(this, com.google.android.material.R.attr.colorOnSurface)) {
            ArrayList<DetailItem>().apply {
                // Local helper: a null or empty value adds no row; otherwise it adds a row with
                // the icon, the label string as title and the value as content.
                fun String?.addItem(image: IIcon, label: Int) {
                    if (this.isNullOrEmpty()) return

                    add(DetailItem(image, this@with).apply {
                        title = getString(label)
                        content = this@addItem
                    })
                }

                britedex.client?.let { client ->
                    val json = client.jsonElement.asJsonObject
                    // A missing label, a JSON null, or an exception while reading it, such as an
                    // object value, gives null and so no company row.
                    val label = try {
                        json.get("label")?.takeUnless { it is JsonNull }?.asString
                    } catch (exception: Exception) {
                        null
                    }
                    label.addItem(CommunityMaterial.Icon2.cmd_factory, R.string.company_name)
                }
                FluidBritedexValidator.parseAddress(britedex)?.let { address ->
                    add(DetailItem(CommunityMaterial.Icon3.cmd_map_marker, this@with).apply {
                        title = getString(R.string.address)
                        content = address.getSpannable(this@BritedexDetailActivity)
                    })
                }
                britedex.interventionLabel?.addItem(CommunityMaterial.Icon3.cmd_map_marker_multiple, R.string.intervention_address)
                britedex.date?.let { date ->
                    add(DetailItem(CommunityMaterial.Icon.cmd_calendar, this@with).apply {
                        title = getString(R.string.date)
                        content = q0_2.d(date)
                    })
                }
            }.ifEmpty { null }
        }

        // ifEmpty turned an empty list into null, so a britedex with no company label, address,
        // intervention label or date adds no section at all.
        if (items != null) {
            section.addSection(DetailSectionAdapter(null, items))
        }

        (binding.recyclerView as RecyclerView).adapter = section


        with(binding.primaryFab as FloatingActionButton) {
            val image: IIcon
            val foregroundColor: Int
            val backgroundColor: Int
            // Icon and colours follow the status ordinal. A FluidBritedexStatus with more than four
            // values would throw here.
            when (britedex.status.ordinal) {
                0 -> {
                    image = CommunityMaterial.Icon.cmd_arrow_right_bold
                    foregroundColor = ContextCompat.getColor(this@BritedexDetailActivity, 2131099783)
                    backgroundColor = ContextCompat.getColor(this@BritedexDetailActivity, 2131099779)
                }
                1 -> {
                    image = CommunityMaterial.Icon.cmd_cloud_upload
                    foregroundColor = ContextCompat.getColor(this@BritedexDetailActivity, 2131099784)
                    backgroundColor = ContextCompat.getColor(this@BritedexDetailActivity, 2131099780)
                }
                2 -> {
                    image = CommunityMaterial.Icon3.cmd_refresh
                    foregroundColor = ContextCompat.getColor(this@BritedexDetailActivity, 2131099785)
                    backgroundColor = ContextCompat.getColor(this@BritedexDetailActivity, 2131099781)
                }
                3 -> {
                    image = CommunityMaterial.Icon.cmd_eye
                    foregroundColor = ContextCompat.getColor(this@BritedexDetailActivity, 2131099782)
                    backgroundColor = ContextCompat.getColor(this@BritedexDetailActivity, 2131099778)
                }
                else -> throw NoWhenBranchMatchedException()
            }

            // The foreground colour tints the icon and the background colour tints the button
            // body.
            setImageDrawable(IconicsDrawable(this@BritedexDetailActivity, image))
            imageTintList = ColorStateList.valueOf(foregroundColor)
            backgroundTintList = ColorStateList.valueOf(backgroundColor)
        }

        with(binding.formLayout as FloatingActionButton) {
            // The second button shows, with the send icon, only for a Completed britedex and is
            // hidden for every other status.
            if (britedex.status == FluidBritedexStatus.Completed) {
                val resource = CommunityMaterial.Icon.cmd_email_send
                val icon = IconicsDrawable(this@BritedexDetailActivity, resource)
                setImageDrawable(icon)
                show()
            } else {
                hide()
            }
        }
    }
}
