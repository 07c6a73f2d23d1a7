/*
 * Shows the cerfa list for one intervention and lets the user start a new in-progress britedex for
 * it. onCreate reads the intervention id and read-only flag from the intent, binds the layout, and
 * places a CerfasListFragment that receives those same two values as arguments. When editing is
 * allowed, it also queues a FLUIDTECH module download for the current user's company and wires the
 * floating button. onCleared builds and saves a FluidBritedex, then opens BritedexActivity on its
 * row id. onToggled hides or shows that button as the selection callback reports its open state.
 */
package fr.cytelix.fluidtech.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.britedex.list.CerfasListFragment
import app.britedex.list.SelectionCallback
import app.clicks.ClickHandler
import fluid.dao.FluidBritedexDao
import app.ui.binding.InflatedLayoutBinding
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import fr.cytelix.basemodule.controller.BaseActivity
import fr.cytelix.fluidtech.model.FluidBritedex
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.jobs.JobApplication
import java.util.Date

class InterventionCerfasActivity: BaseActivity(), SelectionCallback {

	private lateinit var binding: InflatedLayoutBinding
	private lateinit var interventionId: String
	/**
	 * Stays false until onCreate reads it from the intent; the floating button, the fragment
	 * arguments and onCleared all depend on that read happening first.
	 */
	private var readOnly = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The flag is read while readOnly still holds false, so a missing extra counts as
		// editable; with no current user the download is skipped.
		if (!intent.getBooleanExtra("isReadOnly", readOnly)) {
			JobApplication.currentUser?.also {
				JobApplication.instance.appManager.enqueueDownloadForModule(it.company, AppModule.FLUIDTECH)
			}
		}
		// Bind the layout's views, failing on the first one that is missing
		val view = layoutInflater.inflate(2131558597, null, false)
		val appBar = kotlinx.coroutines.y_2.d(view, 2131361914) as AppBarLayout?
			?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131361914))
		val addButton = kotlinx.coroutines.y_2.d(view, 2131362227) as FloatingActionButton?
			?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362227))
		val container = kotlinx.coroutines.y_2.d(view, 2131362268) as FrameLayout?
			?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362268))
		val toolbar = kotlinx.coroutines.y_2.d(view, 2131362998) as MaterialToolbar?
			?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362998))
		binding = InflatedLayoutBinding(view as CoordinatorLayout, appBar, addButton, container, toolbar, 14)
		setContentView(binding.root)
		setSupportActionBar(binding.toolbar as MaterialToolbar)
		// Without an interventionId the activity finishes and leaves onCreate early, so no
		// fragment is added and interventionId stays unset.
		interventionId = intent.getStringExtra("interventionId") ?: return {
			finish()
		}()
		readOnly = intent.getBooleanExtra("isReadOnly", readOnly)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		// In read-only mode the button is hidden and never gets a click handler.
		if (readOnly) {
			(binding.content as FloatingActionButton).visibility = View.GONE
		} else {
			(binding.content as FloatingActionButton).setOnClickListener(ClickHandler(7, this))
			(binding.content as FloatingActionButton).visibility = View.VISIBLE
		}

		val cerfasFragment = CerfasListFragment().apply {
			arguments = Bundle().apply {
				putString("interventionId", this@InterventionCerfasActivity.interventionId)
				putBoolean("isReadOnly", this@InterventionCerfasActivity.readOnly)
			}
		}
		// Uses the same id as the container frame bound above, replacing any fragment already
		// there and tagging the new one cerfas.
		supportFragmentManager.beginTransaction().replace(2131362268, cerfasFragment, "cerfas").commit()
	}

	// Creates an in-progress britedex for the intervention and opens it
	override fun onCleared() {
		// Read-only screens never create a britedex.
		if (readOnly) return
		// Nothing is created when the intervention is not found.
		val intervention = InterventionDao.findInterventionByIdIntervention(interventionId) ?: return
		// currentUser is asserted non-null here, so this throws when no user is set.
		val britedex = FluidBritedex(JobApplication.currentUser!!.id.toLong()).apply {
			interventionId = this@InterventionCerfasActivity.interventionId
			// On-call interventions are labelled by their title, others by their order reference.
			interventionLabel = if (intervention.isOnCall) intervention.title else intervention.orderRef
			companyId = JobApplication.currentUser!!.companyId
			client = intervention.billingEntity
			site = intervention.shippingEntity
			status = FluidBritedex.FluidBritedexStatus.InProgress
			date = Date()
		}
		// Must run before reading britedexRowId, which is only read once the record is saved.
		FluidBritedexDao.instance.saveRecord(britedex)
		// No screen opens if the record still has no row id after saving.
		britedex.britedexRowId?.let {
			val id = it.toLong()
			val intent = Intent(this, BritedexActivity::class.java).apply {
				putExtra("britedexId", id)
				putExtra("isReadOnly", readOnly)
			}
			startActivity(intent)
		}
	}

	/**
	 * The button hides while the selection is open and shows again once it closes.
	 */
	override fun onToggled(isOpen: Boolean) {
		if (isOpen)
			(binding.content as FloatingActionButton).hide()
		else (binding.content as FloatingActionButton).show()
	}

	/**
	 * The toolbar's up arrow is routed to the back dispatcher; any other item goes to the base
	 * class.
	 */
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return when (item.itemId) {
			android.R.id.home -> {
				onBackPressedDispatcher.onBackPressed()
				true
			}
			else -> super.onOptionsItemSelected(item)
		}
	}
}
