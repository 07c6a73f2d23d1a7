/*
 * Builds the screen for creating an intervention. onCreate inflates the layout, checks that each
 * required view is present, and builds the binding. It then fills a dropdown adapter with the
 * company's on-call types and sets up a tabbed pager whose pages depend on the current user's
 * flags. showCreateDialog opens a progress dialog, registers listener on the event bus and
 * enqueues a types download. unregisterListener, which onStop also calls, removes that
 * registration. The companion method builds a card for one Equipment.
 */
package fr.cytelix.solica.interventions

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout
import callbacks.CallbackListener
import com.google.android.material.tabs.TabLayoutMediator
import app.dao.DatabaseQueries
import app.dao.EquipmentTypeDao
import databinding.CreateInterventionBinding
import app.ui.binding.InflatedLayoutBinding
import app.intervention.form.InterventionPagerAdapter
import app.intervention.form.InterventionSaveCallback
import fr.cytelix.alia.activity.DropdownAdapter
import fr.cytelix.basemodule.controller.BaseActivity
import fr.cytelix.loka.model.Equipment
import fr.cytelix.loka.model.EquipmentType
import fr.cytelix.solica.model.dao.TypeDao
import fr.cytelix.solica.utils.helpers.ProgressDialogBuilder
import fr.cytelix.solica.utils.helpers.ProgressDialogHelper
import fr.cytelix.solica.utils.jobs.JobApplication
import events.EventBus
import kotlinx.coroutines.y_2

class CreateInterventionActivity : BaseActivity() {

    lateinit var binding: CreateInterventionBinding
    lateinit var pagerAdapter: InterventionPagerAdapter
    lateinit var typeAdapter: DropdownAdapter
    /**
     * At most one progress dialog is held at a time, because showCreateDialog dismisses and clears
     * any previous one before building a new one.
     */
    @JvmField var dialog: ProgressDialogHelper? = null
    /**
     * One instance lives for the whole activity, so the object passed to register in
     * showCreateDialog is the same one passed to unregister in unregisterListener.
     */
    val listener = InterventionSaveCallback(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(2131558437, null, false)
        // id always holds the view currently being looked up, so the exception at the end names
        // the first required view that was not found.
        var id = 2131361914
        if ((y_2.d(view, 2131361914) as AppBarLayout?) != null) {
            val layout = view as CoordinatorLayout
            id = 2131362734
            val tabLayout = y_2.d(view, 2131362734) as TabLayout?
            if (tabLayout != null) {
                id = 2131362998
                val toolbar = y_2.d(view, 2131362998) as MaterialToolbar?
                if (toolbar != null) {
                    id = 2131363027
                    val pager = y_2.d(view, 2131363027) as ViewPager2?
                    if (pager != null) {
                        // The binding is built only after all four lookups return non-null.
                        binding = CreateInterventionBinding(layout, layout, tabLayout, toolbar, pager, 0)
                        setContentView(layout)

                        typeAdapter = DropdownAdapter(this)
                        // currentUser is asserted non-null, so a missing current user throws here
                        // before the tabs are set up.
                        typeAdapter.items = TypeDao.instance.findOnCallByCompany(JobApplication.currentUser!!.companyId)

                        setSupportActionBar(binding.toolbar)
                        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                        // Page names are added in a fixed order, WithOrder before OnCall, so the
                        // list holds zero, one or two entries and the page order follows it.
                        val views = ArrayList<String>()
                        val user = DatabaseQueries.findUserForCurrentUser(JobApplication.currentUser)!!
                        if (user.hasFlag("intervention-create")) {
                            views.add("WithOrder")
                        }
                        if (user.hasFlag("on-call")) {
                            views.add("OnCall")
                        }

                        // With fewer than two pages the tab strip is hidden; for example, a user
                        // with only "on-call" gets views = [OnCall] and sees no tabs.
                        if (views.size < 2) {
                            binding.tabLayout.visibility = View.GONE
                        }

                        pagerAdapter = InterventionPagerAdapter(this, this, views)
                        binding.pager.adapter = pagerAdapter
                        // Attaching the mediator keeps the tab strip and the pager in step; each
                        // tab's setup is handed to CallbackListener.
                        TabLayoutMediator(binding.tabLayout, binding.pager, CallbackListener(20, this)).attach()

                        // This runs only on first creation, so a pager position restored from
                        // saved state is not overwritten; the extra is matched against the page
                        // names in views.
                        if (savedInstanceState == null && intent.hasExtra("defaultView")) {
                            binding.pager.currentItem = views.indexOf(intent.getStringExtra("defaultView"))
                        }
                        return
                    }
                }
            }
        }
        // This is reached only when one of the nested lookups returned null, and it names the view
        // whose ID is in id.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onStop() {
        super.onStop()
        // Unregistering in onStop stops the listener from receiving bus events after the activity
        // leaves the foreground.
        unregisterListener()
    }

    fun showCreateDialog() {
        // When s0_2.o(this) is false, t0_2.t is called with the pager and the method returns
        // without building a dialog or starting a download.
        if (!s0_2.o(this)) {
            t0_2.t(binding.pager, 2131821183, 0)
            return
        }

        if (dialog != null) {
            dialog!!.dismiss()
            dialog = null
        }

        val dialogBuilder = ProgressDialogBuilder(this)
        dialogBuilder.builder.setTitle(2131821746)
        dialogBuilder.setMessage(2131821745)

        // The dismiss listener is set on the builder before build(), so the built dialog carries
        // it.
        dialogBuilder.builder.setOnDismissListener(DialogDismissListener(0, this))
        dialog = dialogBuilder.build()
        // The listener is registered before the download is enqueued, so it is already subscribed
        // when the download starts.
        EventBus.getInstance().bus.register(listener)
        val appManager = JobApplication.instance.appManager
        appManager.enqueueTypesDownload(JobApplication.currentUser!!.token)
    }

    fun unregisterListener() {
        EventBus.getInstance().bus.unregister(listener)
    }

    companion object {
        @JvmStatic
        fun createEquipmentCard(
            inflater: LayoutInflater,
            parent: LinearLayout,
            equipment: Equipment
        ): MaterialCardView {
            // The card's title shows the equipment name. The second text shows the type label, and
            // the button is hidden.
            val binding = InflatedLayoutBinding.inflate(inflater, parent)
            (binding.title as TextView).text = equipment.name
            val typeId = equipment.equipmentType
            // A null or empty type id skips the lookup; an unknown remote id also gives a null
            // type, and both leave the type text null.
            val type =
                if (TextUtils.isEmpty(typeId)) null else EquipmentTypeDao.findByRemoteId(typeId!!) as EquipmentType?
            (binding.toolbar as TextView).text = type?.type
            (binding.content as MaterialButton).visibility = View.GONE
            return binding.cardView
        }
    }
}
