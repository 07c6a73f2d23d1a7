/*
 * Edits the leak part of a britedex: a switch for whether leaks exist, a detector picked from the
 * current user's detectors, and a list of leak cards. onCreateView fills the detector field from
 * the stored detector, or for an editable britedex from a favorite in preferences. It then sets
 * the switch and calls populateLeaks. onPause and isFormValid both call saveForm before anything
 * is validated. Adding or fixing a leak runs through the two activity-result launchers, whose
 * StepResultCallback rebuilds the list. Deleting through LeakClickListener also rebuilds it.
 */
package fr.cytelix.fluidtech.fragment.step

import android.content.Context
import fr.cytelix.fluidtech.model.FluidBritedexValidator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import com.mikepenz.iconics.utils.colorInt
import compat.ThemeColors
import app.intents.ActivityContract
import fluid.dao.FluidBritedexDao
import fluid.dao.FluidBritedexLeakDao
import app.ui.binding.FormLayoutBinding
import fr.cytelix.fluidtech.R
import fr.cytelix.fluidtech.dao.FluidDetectorDao
import fr.cytelix.fluidtech.model.FluidBritedex
import fr.cytelix.solica.utils.jobs.JobApplication
import kotlinx.coroutines.y_2
import ui.DividerFactory

class LeaksFragment : BaseStepFragment() {
  lateinit var binding: FormLayoutBinding
  private lateinit var detectorsAdapter: FluidDetectorAdapter
  /**
   * This is a position in detectorsAdapter.fluidDetectors, not a detector id. It is set at load
   * and by the dropdown's item click, and saveForm maps it to an id. Null means no detector is
   * chosen.
   */
  var selectedDetectorIndex: Int? = null

  /**
   * Kind 0 of StepResultCallback treats the result as a Boolean and rebuilds the list when it is
   * true. LeakClickListener launches this with a leak rowId. Registering in a field initializer
   * keeps the call ahead of fragment creation, as the activity result API requires.
   */
  val successLauncher = this.registerForActivityResult(ActivityContract(19), StepResultCallback(this, 0))
  /**
   * Kind 1 of StepResultCallback treats the result as a nullable Long and rebuilds the list when
   * it is non-null. The add button launches this with britedexId.
   */
  val addLeakLauncher = this.registerForActivityResult(ActivityContract(18), StepResultCallback(this, 1))

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val britedex = britedex ?: return null
    // This throws if no current user is set.
    val user = JobApplication.currentUser!!

    val view = inflater.inflate(R.layout.fragment_leaks, container, false)
    val titleView = y_2.d(view, R.id.autoCompleteDetector) as MaterialAutoCompleteTextView?
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.autoCompleteDetector))
    val secondaryView = y_2.d(view, R.id.buttonAddLeak) as Button?
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.buttonAddLeak))
    val leaksCard = y_2.d(view, R.id.cardLeaks) as MaterialCardView?
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.cardLeaks))
    val formLayout = y_2.d(view, R.id.layoutLeaks) as LinearLayout?
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.layoutLeaks))
    val layoutLeaksList = y_2.d(view, R.id.layoutLeaksList) as LinearLayout?
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.layoutLeaksList))
    val leaksSwitch = y_2.d(view, R.id.switchLeaks) as SwitchMaterial?
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.switchLeaks))
    val leakDetectorLayout = y_2.d(view, R.id.textInputDetector) as TextInputLayout?
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.textInputDetector))
    val tagObject = y_2.d(view, R.id.textError) as TextView?
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.textError))
    binding = FormLayoutBinding(view as NestedScrollView, titleView, secondaryView, leaksCard, formLayout, layoutLeaksList,
      leaksSwitch, leakDetectorLayout, tagObject, 12)

    // These are the detectors of the current user. The adapter's fluidDetectors list is what
    // selectedDetectorIndex indexes into.
    val detectors = FluidDetectorDao.instance.findAllForUserId(user.id.toLong(), null, null, null, null)
    detectorsAdapter = FluidDetectorAdapter(requireContext(), detectors)
    (binding.titleView as MaterialAutoCompleteTextView).setAdapter(detectorsAdapter)

    // detectorId is a local copy, so the preselected favorite is not written to the britedex here.
    var detectorId = britedex.detectorId

    // This applies only to an editable britedex with no detector. It preselects the favorite detector
    // from preferences scoped by "<company id>.<company name>", matched on equipmentId. The choice
    // is stored only when saveForm runs.
    if (!readOnly && detectorId == null) {
      val company = user.userCompany
      val prefs = requireContext().getSharedPreferences("${company.id}.${company.name}", Context.MODE_PRIVATE)

      val lastDetectorName = prefs.getString("fluidtech_favoriteDetector", null)

      if (lastDetectorName != null) {
        // The favorite is matched against equipmentId. No match leaves detectorId null, so no
        // detector is preselected.
        val lastDetector = detectors.firstOrNull { it.equipmentId == lastDetectorName }
        detectorId = lastDetector?.id
      }
    }

    if(detectorId != null) {
      // indexOfFirst gives -1 when the id is absent, and takeIf turns that into null. A stored id
      // missing from the user's list then leaves selectedDetectorIndex null, and saveForm writes a
      // null detectorId.
      val index = detectorsAdapter.fluidDetectors.indexOfFirst { it.id == detectorId }.takeIf { it >= 0 }

      if (index != null) {
        // Passing false to setText keeps the text change from filtering the dropdown.
        selectedDetectorIndex = index
        (binding.titleView as MaterialAutoCompleteTextView).setText(detectorsAdapter.fluidDetectors[index].name, false)
      }
    }

    // The switch mirrors hasLeak, and the leak form is visible only while leaks are declared.
    if (britedex.hasLeak) {
      (binding.leaksSwitch as SwitchMaterial).isChecked = true
      (binding.formLayout as LinearLayout).visibility = View.VISIBLE
    } else {
      (binding.leaksSwitch as SwitchMaterial).isChecked = false
      (binding.formLayout as LinearLayout).visibility = View.GONE
    }

    // In read-only mode the add button is hidden, the controls are disabled and no listeners are
    // attached. The switch therefore toggles the form's visibility only in edit mode.
    if (readOnly) {
      (binding.secondaryView as Button).visibility = View.GONE
      (binding.leaksSwitch as SwitchMaterial).isEnabled = false
      (binding.leakDetectorLayout as TextInputLayout).isEnabled = false
    } else {
      (binding.secondaryView as Button).visibility = View.VISIBLE
      (binding.secondaryView as Button).setOnClickListener { addLeakLauncher.launch(britedexId) }
      (binding.leaksSwitch as SwitchMaterial).setOnCheckedChangeListener { _, isChecked ->
        if (isChecked) {
          (binding.formLayout as LinearLayout).visibility = View.VISIBLE
        } else {
          (binding.formLayout as LinearLayout).visibility = View.GONE
        }
      }
    }

    // This runs after readOnly has been applied above; populateLeaks also reads readOnly to show
    // or hide each card's buttons.
    populateLeaks()

    (binding.titleView as MaterialAutoCompleteTextView).setOnItemClickListener { _, _, position, _ -> selectedDetectorIndex = position }

    return binding.rootView as NestedScrollView
  }

  override fun onPause() {
    super.onPause()
    saveForm()
  }

  /**
   * This persists only the switch state and the chosen detector. Leak records are stored
   * separately by their own DAO, and this leaves them as they are even when the switch is off.
   */
  fun saveForm() {
    if (readOnly) return
    val britedex = britedex ?: return

    britedex.hasLeak = (binding.leaksSwitch as SwitchMaterial).isChecked

    // A null index saves a null detectorId, which clears any detector stored before.
    britedex.detectorId = selectedDetectorIndex?.let { detectorsAdapter.fluidDetectors[it].id }

    FluidBritedexDao.saveBritedex(britedex)
  }

  override fun isFormValid(): Boolean {
    if (readOnly)
      return true

    // Saving first lets the validator see the current switch and detector.
    saveForm()

    val britedex = britedex ?: return false

    val missingFields = FluidBritedexValidator.checkLeaks(britedex)

    // "leakDetector" puts a required error on the detector field, and "leaks" shows
    // binding.actionView. Each is cleared when it is not reported.
    if (missingFields.contains("leakDetector")) {
      (binding.leakDetectorLayout as TextInputLayout).error = getString(R.string.required)
    } else {
      (binding.leakDetectorLayout as TextInputLayout).error = null
    }

    (binding.actionView as TextView).visibility = if (missingFields.contains("leaks"))  View.VISIBLE  else View.GONE

    // Any missing field, including ones with no visible marker here, makes the step invalid.
    return missingFields.isEmpty()
  }

  /**
   * This rebuilds the list from the database and is called after an add, a fixation result and a
   * delete. Clearing first keeps repeated calls from duplicating cards. With no britedexId, the list
   * stays empty.
   */
  fun populateLeaks() {
    (binding.layoutLeaksList as LinearLayout).removeAllViews()

    val britedexId = this.britedexId ?: return

    val inflater = LayoutInflater.from(requireContext())

    val leaks = FluidBritedexLeakDao.listByBritedex(britedexId)

    for ((index, leak) in leaks.withIndex()) {
      val leaksList = binding.layoutLeaksList as LinearLayout
      val context = leaksList.context
      // The list is passed as parent so the card's layout params resolve. attachToRoot is false
      // because the card is added explicitly below.
      val itemView = inflater.inflate(R.layout.card_seal_leak, leaksList, false)

      val deleteButton = y_2.d(itemView, R.id.removeButton) as MaterialButton?
        ?: throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(R.id.removeButton))
      val fixationButton = y_2.d(itemView, R.id.fixationButton) as MaterialButton?
        ?: throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(R.id.fixationButton))
      val leakStateImageView = y_2.d(itemView, R.id.leakStateImageView2) as ImageView?
        ?: throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(R.id.leakStateImageView2))
      val statusTextView = y_2.d(itemView, R.id.leakStatusTextView2) as TextView?
        ?: throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(R.id.leakStatusTextView2))
      val locationTextView = y_2.d(itemView, R.id.leakLocationTextView) as TextView?
        ?: throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(R.id.leakLocationTextView))

      val icon: CommunityMaterial.Icon
      val color: Int

      // A fixed leak gets a green check and the "fixed" text, and any other leak gets a red cross.
      // The same color is used for the text and the icon.
      if (leak.fixed) {
        icon = CommunityMaterial.Icon.cmd_check
        color = ThemeColors.getColor(context, R.color.green_500)
        statusTextView.setText(R.string.leak_status_fixed)
      } else {
        icon = CommunityMaterial.Icon.cmd_close
        color = ThemeColors.getColor(context, R.color.red_500)
        statusTextView.setText(R.string.leak_status_not_fixed)
      }

      statusTextView.setTextColor(color)

      leakStateImageView.setImageDrawable(IconicsDrawable(context, icon).apply { colorInt = color })
      locationTextView.text = leak.location

      // Read-only cards have no actions. Otherwise the argument order of LeakClickListener picks
      // the action: (this, leak) confirms a delete, and (leak, this) opens the fixation screen.
      if (readOnly) {
        fixationButton.visibility = View.GONE
        deleteButton.visibility = View.GONE
      } else {
        deleteButton.visibility = View.VISIBLE
        deleteButton.setOnClickListener(LeakClickListener(this, leak))

        fixationButton.visibility = View.VISIBLE
        fixationButton.setOnClickListener(LeakClickListener(leak, this))
      }

      (binding.layoutLeaksList as LinearLayout).addView(itemView as LinearLayout)

      // Dividers go only between cards. For three leaks, indices 0 and 1 add one each, which gives
      // two dividers and none after the last card.
      if (index < leaks.size - 1) {
        (binding.layoutLeaksList as LinearLayout).addView(DividerFactory.create(requireContext()))
      }
    }
  }
}
