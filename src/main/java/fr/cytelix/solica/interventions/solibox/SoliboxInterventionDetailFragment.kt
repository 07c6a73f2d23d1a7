/*
 * Shows one intervention passed in the arguments under "soliboxIntervention". onCreateView builds
 * the binding from view lookups, loads a street-view image or a fallback drawable, and fills a
 * RecyclerView with detail and address sections for the current user. Phone calls go through
 * DetailsListener, which sets pendingMessage and fires permissionLauncher; InterventionCallback
 * kind 0 then dials and clears the number. The assign button runs an assignment coroutine behind a
 * non-cancelable progress dialog, asks the parent listener to reload, and finishes the activity.
 */
package fr.cytelix.solica.interventions.solibox

import section.SectionAdapter
import app.badge.AnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.ui.binding.FormLayoutBinding
import fr.cytelix.solica.R
import fr.cytelix.solica.controller.intervention.timeline.InterventionDetailActivity
import fr.cytelix.solica.interventions.details.DetailSectionAdapter
import fr.cytelix.solica.interventions.details.InterventionDetailItems
import fr.cytelix.solica.model.InterventionHelper
import fr.cytelix.solica.model.SoliboxIntervention
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.helpers.ProgressDialogBuilder
import fr.cytelix.solica.utils.jobs.JobApplication
import kotlinx.coroutines.launch
import kotlinx.coroutines.y_2
import app.dao.DatabaseQueries

class SoliboxInterventionDetailFragment : Fragment() {

    /**
     * Set in onCreateView, so reading it earlier, or after onCreateView returned null, throws.
     */
    lateinit var viewBinding: FormLayoutBinding
    val binding: FormLayoutBinding get() = viewBinding
    /**
     * Assigned from the arguments in onCreateView, and assignIntervention reads it.
     */
    lateinit var intervention: SoliboxIntervention
    /**
     * Phone number waiting for the call-permission answer, or null when no call is pending.
     */
    var pendingMessage: String? = null
    val detailsListener = DetailsListener(this)
    /**
     * Registered as a field initializer, during construction, so the launcher exists before the
     * fragment starts.
     */
    val permissionLauncher = registerForActivityResult(app.intents.ActivityContract(3), InterventionCallback(0, this))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Missing arguments or a missing intervention extra means no view is created.
        val arguments = this.arguments ?: return null

        val soliboxIntervention = q0_2.q(arguments, "soliboxIntervention", SoliboxIntervention::class.java) as SoliboxIntervention?
            ?: return null
        intervention = soliboxIntervention
        val view = layoutInflater.inflate(2131558649, container, false)

        // Builds the exception for a failed lookup, naming the resource entry of the missing id.
        fun missingView(id: Int): NullPointerException =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Every lookup must succeed, and the first missing view aborts view creation with its
        // exception.
        val appBarLayout = y_2.d(view, 2131361912) as AppBarLayout? ?: throw missingView(2131361912)
        val collapsingToolbar = y_2.d(view, 2131362082) as CollapsingToolbarLayout? ?: throw missingView(2131362082)
        val linearLayout = y_2.d(view, 2131362097) as LinearLayout? ?: throw missingView(2131362097)
        // The root view itself is the coordinator layout and is passed to the binding twice.
        val coordinatorLayout = view as CoordinatorLayout
        val assignBtn = y_2.d(view, 2131362258) as FloatingActionButton? ?: throw missingView(2131362258)
        val streetViewImage = y_2.d(view, 2131362329) as ImageView? ?: throw missingView(2131362329)
        val formLayout = y_2.d(view, 2131362623) as RecyclerView? ?: throw missingView(2131362623)
        val toolbar = y_2.d(view, 2131362998) as MaterialToolbar? ?: throw missingView(2131362998)

        val binding = FormLayoutBinding(coordinatorLayout, appBarLayout, collapsingToolbar, linearLayout, coordinatorLayout, assignBtn,
            streetViewImage, formLayout, toolbar)
        assignBtn.setOnClickListener { assignIntervention() }
        viewBinding = binding

        // The toolbar becomes the action bar, with an up arrow, only when the host is
        // InterventionDetailActivity.
        val interventionDetailActivity = this.activity as? InterventionDetailActivity
        if (interventionDetailActivity != null) {
            interventionDetailActivity.setSupportActionBar(viewBinding.toolbar as MaterialToolbar)
            val actionBar = interventionDetailActivity.supportActionBar
            actionBar?.setDisplayHomeAsUpEnabled(true)
        }

        // A non-empty address loads a center-cropped street-view image from its URL without
        // animation, while a null or empty one shows a bundled drawable.
        val address = InterventionHelper.getFullAddress(intervention)
        if (address != null && address.isNotEmpty()) {
            val context = this.context
            if (context != null) {
                val request = (com.bumptech.glide.Glide.with(context).load(Tools.getStreetViewUrl(context, address)).centerCrop()
                        as com.bumptech.glide.RequestBuilder<*>).dontAnimate() as com.bumptech.glide.RequestBuilder<*>
                request.into(viewBinding.streetViewImage as ImageView)
            }
        } else {
            (viewBinding.streetViewImage as ImageView).setImageResource(R.drawable.solica_image_monument_paris)
        }

        val currentIntervention = this.intervention
        val currentUser = JobApplication.currentUser
        // Without a current user or a matching stored user, no adapter is set and the list stays
        // empty.
        if (currentUser != null) {
            val user = DatabaseQueries.findUserForCurrentUser(currentUser)
            if (user != null) {
                val section1 = InterventionDetailItems.createItems(requireContext(), detailsListener, currentIntervention, user)
                val context = requireContext()
                val coordinator = viewBinding.titleView as CoordinatorLayout
                val section2 = InterventionDetailItems.createAddressItem(currentIntervention, context, coordinator, user)

                val adapter = SectionAdapter()
                adapter.add(DetailSectionAdapter(null, section1))
                // The first section has no header, and the geolocation section is added with its
                // header only when it has items.
                if (!section2.isEmpty())
                    adapter.add(DetailSectionAdapter(getString(R.string.geoloc_header), section2))
                (viewBinding.footerView as RecyclerView).adapter = adapter
            }
        }

        (this.viewBinding.actionView as CollapsingToolbarLayout).title = this.intervention.title
        return viewBinding.root
    }

    fun assignIntervention() {
        // A missing current user, stored user or credentials ends the method with no dialog and no
        // analytics event.
        val currentUser = JobApplication.currentUser ?: return

        val user = DatabaseQueries.findUserForCurrentUser(currentUser) ?: return

        val credentials = user.credentials ?: return

        val interventionId = this.intervention.interventionId

        val bundle = Bundle()
        bundle.putBoolean("isAssigned", true)
        // The event is logged before the request runs, so it is recorded whatever the outcome of
        // the assignment.
        AnalyticsTracker.getInstance().logEvent("soliUpdateSoliboxIntervention", bundle)
        val context = requireContext()
        val builder = ProgressDialogBuilder(context)
        val dialogBuilder = builder.builder
        dialogBuilder.setTitle(R.string.assignOneselfTitle)
        builder.setMessage(R.string.assignOneselfMessage)
        // Non-cancelable, so the dialog cannot be dismissed while the request runs.
        dialogBuilder.setCancelable(false)

        val progressDialog = builder.build()
        // run() is awaited, so the dialog is dismissed, the parent reloaded and the activity
        // finished only after it returns.
        lifecycleScope.launch {
            AssignInterventionCoroutine(context, credentials, interventionId, user, this@SoliboxInterventionDetailFragment, progressDialog).run()
            progressDialog.dismiss()
            val parentListener = findParentListener(this@SoliboxInterventionDetailFragment)
            parentListener?.reloadData()
            requireActivity().finish()
        }
    }

    companion object {
        // The listener is either the parent fragment or the hosting activity
        @JvmStatic
        fun findParentListener(fragment: SoliboxInterventionDetailFragment): SelectionListener? {
            val parentFragment = fragment.parentFragment
            return if (parentFragment is SelectionListener) parentFragment
            else if (fragment.activity is SelectionListener) fragment.activity as SelectionListener
            else null
        }
    }

}
