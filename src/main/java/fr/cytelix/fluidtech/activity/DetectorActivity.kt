/*
 * Shows a form for adding or editing a fluid detector; an existing record is loaded when the
 * launching intent carries a positive "detectorId" extra. onCreate binds the layout's views and
 * fills the equipment-type adapter with the current user's types. It then restores the selection
 * state, either from the saved Bundle or from the loaded detector, and finally refreshes the
 * displayed text and attaches the listeners. The chosen equipment type is kept as an adapter
 * position and the fluid types as an array; onSaveInstanceState writes both out and onCreate reads
 * them back. When a detector loads, the options menu also offers a favourite toggle stored in
 * shared preferences, deletion behind a confirmation dialog, and editing.
 */
package fr.cytelix.fluidtech.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.clicks.ClickHandler
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import compat.ThemeColors
import app.intents.ActivityContract
import fluid.dao.FluidEquipmentTypeDao
import app.ui.binding.ActivityTaskBinding
import dialogs.AlertDialogBuilder
import fr.cytelix.alia.activity.DateMillisProvider
import fr.cytelix.alia.activity.PickerTouchListener
import fr.cytelix.basemodule.controller.BaseActivity
import fr.cytelix.basemodule.controller.DialogClickListener
import fr.cytelix.basemodule.controller.entity.ItemSelectionListener
import fr.cytelix.fluidtech.R
import fr.cytelix.fluidtech.dao.FluidDetectorDao
import fr.cytelix.fluidtech.model.FluidDetector
import fr.cytelix.fluidtech.model.FluidEquipmentType
import fr.cytelix.fluidtech.model.FluidType
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.views.DateInputLayout
import fr.cytelix.solica.utils.views.TouchTextInputLayout
import kotlinx.coroutines.y_2

class DetectorActivity() : BaseActivity() {

    companion object {
        const val REQUEST_NONE = 0
    }

    /**
     * Assigned in onCreate before either refresh method runs; calling them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityTaskBinding
    lateinit var equipmentTypeAdapter: EquipmentTypeAdapter

    /**
     * A position in equipmentTypeAdapter, not an equipment-type id; null means nothing is chosen.
     */
    var selectedEquipmentTypePosition: Int? = null
    var selectedFluidTypes = arrayOf<FluidType>()

    val dateInputListener = DateMillisProvider(3, this)
    val touchTextInputListener = PickerTouchListener(this, 1)
    /**
     * Both launchers are registered as fields, during construction, because the Activity Result
     * API only accepts registration before the activity is started.
     */
    val deleteLauncher = this.registerForActivityResult(ActivityContract(15), DetectorResultCallback(this, 0))
    val editLauncher = this.registerForActivityResult(ActivityContract(16), DetectorResultCallback(this, 1))

    /**
     * Turns the stored position into the adapter item's type text; a footer position or an item
     * whose type is null shows an empty string. The false argument to AutoCompleteTextView.setText
     * turns off filtering, so setting the text programmatically does not open the dropdown.
     */
    fun refreshEquipmentTypeText() {
        binding.equipmentTypeInput.setText(selectedEquipmentTypePosition?.let { position ->
            val adapter = equipmentTypeAdapter
            if (adapter.isFooterPosition(position)) {
                ""
            } else {
                val equipmentType: FluidEquipmentType? = if (!adapter.isFooterPosition(position)) adapter.items[position] else null
                equipmentType?.type ?: ""
            }
        }, false)
    }

    /**
     * Example: two fluid types with codes R32 and R410A give "R32, R410A"; an empty array gives an
     * empty field.
     */
    fun refreshSelectedFluidTypes() {
        val value = selectedFluidTypes.joinToString(", ") { fluidType ->
            fluidType.code
        }
        binding.fluidTypesInput.setText(value)
    }

    /**
     * A missing extra and a value of zero or below both give null, since getLongExtra falls back
     * to 0 and only positive ids pass.
     */
    fun getDetectorId(): Long? {
        return takeIf { intent.hasExtra("detectorId") }?.let {
            intent.getLongExtra("detectorId", 0).takeIf { it > 0 }
        }
    }

    /**
     * Reads the record from the DAO on every call without caching, so onCreate, the menu and the
     * favourite toggle each see the stored state as it is at that moment.
     */
    fun getDetector(): FluidDetector? {
        return getDetectorId()?.let { FluidDetectorDao.instance.loadRecord(it) as FluidDetector? }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loaded before the views are bound because it decides the toolbar title and, on a fresh
        // start, the initial field values.
        val detector = getDetector()
        val view = layoutInflater.inflate(2131558596, null, false)
        // Id of the view currently looked up, reported if it is missing from the layout
        var missingViewId = 2131361914
        // Each lookup sets missingViewId first, so the block returns null at the first view that
        // is absent and the exception below names exactly that view.
        binding = run bind@{
            val appBarLayout = y_2.d<AppBarLayout>(view, 2131361914) ?: return@bind null
            missingViewId = 2131361932
            val equipmentTypeInput = y_2.d<MaterialAutoCompleteTextView>(view, 2131361932) ?: return@bind null
            missingViewId = 2131362012
            val submitButton = y_2.d<Button>(view, 2131362012) ?: return@bind null
            missingViewId = 2131362176
            val firstInput = y_2.d<TextInputEditText>(view, 2131362176) ?: return@bind null
            missingViewId = 2131362180
            val secondInput = y_2.d<TextInputEditText>(view, 2131362180) ?: return@bind null
            missingViewId = 2131362181
            val thirdInput = y_2.d<TextInputEditText>(view, 2131362181) ?: return@bind null
            missingViewId = 2131362182
            val fourthInput = y_2.d<TextInputEditText>(view, 2131362182) ?: return@bind null
            missingViewId = 2131362797
            val firstInputLayout = y_2.d<TextInputLayout>(view, 2131362797) ?: return@bind null
            missingViewId = 2131362800
            val touchLayout = y_2.d<TouchTextInputLayout>(view, 2131362800) ?: return@bind null
            missingViewId = 2131362806
            val firstDateLayout = y_2.d<DateInputLayout>(view, 2131362806) ?: return@bind null
            missingViewId = 2131362808
            val secondInputLayout = y_2.d<TextInputLayout>(view, 2131362808) ?: return@bind null
            missingViewId = 2131362811
            val secondDateLayout = y_2.d<DateInputLayout>(view, 2131362811) ?: return@bind null
            missingViewId = 2131362998
            val toolbar = y_2.d<MaterialToolbar>(view, 2131362998) ?: return@bind null
            // The cast assumes the inflated layout's root is a CoordinatorLayout; any other root
            // throws ClassCastException.
            ActivityTaskBinding(
                view as CoordinatorLayout, appBarLayout, equipmentTypeInput, submitButton,
                firstInput, secondInput, thirdInput, fourthInput, firstInputLayout, touchLayout,
                firstDateLayout, secondInputLayout, secondDateLayout, toolbar
            )
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingViewId))
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(
            when {
                detector != null -> R.string.detector_title_edit
                else -> R.string.detector_title_add
            }
        )
        // Throws if no user is logged in, because of the non-null assertion on currentUser.
        equipmentTypeAdapter = EquipmentTypeAdapter(this, FluidEquipmentTypeDao.instance.listByUser(JobApplication.currentUser!!.id))
        binding.equipmentTypeInput.setAdapter(equipmentTypeAdapter)
        // Saved state takes priority over the stored detector, so selections made before a
        // configuration change are not overwritten by the database values.
        if (savedInstanceState != null) {
            selectedFluidTypes = q0_2.q(savedInstanceState, "selectedFluidTypes", Array<FluidType>::class.java) ?: arrayOf()
            // When no position was saved the key is absent and the default -1 comes back, which
            // takeIf turns into null; a saved 0 stays 0.
            selectedEquipmentTypePosition = savedInstanceState.getInt("selectedEquipmentTypePosition", -1).takeIf { it > -1 }
        } else {
            detector?.apply {
                // Converts the detector's stored equipment-type id into a position in the user's
                // list.
                selectedEquipmentTypePosition = equipmentTypeId?.let { equipmentTypeAdapter.indexOfEquipmentType(it) }
                binding.nameInput.setText(name)
                selectedFluidTypes = fluidTypes
                nextCheckDate?.let {
                    binding.nextCheckDateLayout.dateInMillis = q0_2.b(it, false).timeInMillis
                }
                lastCheckDate?.let {
                    binding.lastCheckDateLayout.dateInMillis = q0_2.b(it, false).timeInMillis
                }
            }
        }
        // Disables both date layouts whenever an id is present, even if the record failed to load.
        getDetectorId()?.let {
            binding.lastCheckDateLayout.isEnabled = false
            binding.nextCheckDateLayout.isEnabled = false
        }
        // Runs after both branches so the fields show whichever state was restored.
        refreshEquipmentTypeText()
        refreshSelectedFluidTypes()
        binding.nextCheckDateLayout.dateInputLayoutListener = dateInputListener
        binding.lastCheckDateLayout.dateInputLayoutListener = dateInputListener
        binding.touchLayout.touchTextInputLayoutListener = touchTextInputListener
        binding.submitButton.setOnClickListener(ClickHandler(6, this))
        binding.equipmentTypeInput.setOnItemClickListener(ItemSelectionListener(1, this))
    }

    /**
     * Items are added only when a detector loads; otherwise only the superclass menu is shown.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getDetector()?.let { detector ->
            val userCompany = JobApplication.currentUser!!.userCompany
            // The preferences file is named "<userId>.<companyId>" and holds a single key, so each
            // user and company pair keeps at most one favourite detector.
            val favoriteDetectorId = getSharedPreferences("${userCompany.userId}.${userCompany.companyId}", MODE_PRIVATE)
                .getString("fluidtech_favoriteDetector", null)
            // Compared with equipmentId rather than the record id used in the intent extra.
            val isFavoriteDetector = favoriteDetectorId == detector.equipmentId
            val favoriteDetectorTitle = when {
                isFavoriteDetector -> R.string.detector_omit_favorite_detector
                else -> R.string.detector_set_favorite_detector
            }
            val tint = Tools.getThemeColor(this@DetectorActivity, fr.cytelix.solica.R.attr.attr_calendar_day_view_holder)
            menu.add(Menu.NONE, R.id.favoriteDetector, Menu.NONE, favoriteDetectorTitle).setIcon(IconicsDrawable(this@DetectorActivity, CommunityMaterial.Icon2.cmd_heart).apply {
                N5_2.A(this, 28)
                N5_2.z(this, 4)
                // The heart is red when this detector is the favourite and uses the theme tint
                // otherwise.
                t0_2.q(this, if (isFavoriteDetector) ThemeColors.getColor(this@DetectorActivity, R.color.red_primary) else tint)
            }).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
            menu.add(Menu.NONE, R.id.deleteDetector, 1, R.string.delete_title).setIcon(IconicsDrawable(this@DetectorActivity, CommunityMaterial.Icon.cmd_delete).apply {
                N5_2.A(this, 28)
                N5_2.z(this, 4)
                t0_2.q(this, tint)
            }).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            menu.add(Menu.NONE, R.id.editDetector, 2, favoriteDetectorTitle).setTitle(R.string.detector_edit).setIcon(IconicsDrawable(this@DetectorActivity, CommunityMaterial.Icon.cmd_check).apply {
                N5_2.A(this, 28)
                N5_2.z(this, 4)
                t0_2.q(this, tint)
            }).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Routing through the back dispatcher lets any registered back callbacks run, as a
            // system back press would.
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                true
            }

            // The click is consumed even when there is no id, so it never falls through to the
            // superclass.
            R.id.editDetector -> {
                getDetectorId()?.let {
                    deleteLauncher.launch(it)
                }
                true
            }

            R.id.deleteDetector -> {
                // The positive button is handled by a DialogClickListener bound to this activity;
                // the null negative listener simply dismisses the dialog.
                AlertDialogBuilder(this@DetectorActivity, 2131886586).apply {
                    setTitle(2131821406)
                    setMessage(R.string.delete_child_confirm)
                    setPositiveButton(2131822039, DialogClickListener(4, this@DetectorActivity))
                    setNegativeButton(2131820833, null)
                }.show()
                true
            }

            // Toggles the favourite: the key is written with this detector's equipmentId when it
            // is not the favourite, and removed when it is. Nothing happens if the detector fails
            // to load or has no equipmentId.
            R.id.favoriteDetector -> {
                getDetector()?.let { detector ->
                    detector.equipmentId?.let { detectorId ->
                        val userCompany = JobApplication.currentUser!!.userCompany
                        val isFavoriteDetector = getSharedPreferences("${userCompany.userId}.${userCompany.companyId}", MODE_PRIVATE)
                            .getString("fluidtech_favoriteDetector", null) == detectorId
                        val editedUserCompany = JobApplication.currentUser!!.userCompany
                        getSharedPreferences("${editedUserCompany.userId}.${editedUserCompany.companyId}", MODE_PRIVATE)
                            .edit().apply {
                                if (!isFavoriteDetector) {
                                    // apply() updates the in-memory preferences at once and writes
                                    // to disk in the background, so the menu rebuilt just below
                                    // already reads the new value.
                                    putString("fluidtech_favoriteDetector", detectorId).apply()
                                } else {
                                    remove("fluidtech_favoriteDetector").apply()
                                }
                            }
                        // Makes onCreateOptionsMenu run again, so the heart's title and colour
                        // match the new state.
                        invalidateOptionsMenu()
                    }
                }
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The position is stored only when it is non-null; its absence is read back as -1 and turns
     * into null in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The array is serialized, which requires FluidType to be Serializable.
        outState.putSerializable("selectedFluidTypes", selectedFluidTypes)
        selectedEquipmentTypePosition?.apply {
            outState.putInt("selectedEquipmentTypePosition", this)
        }
    }
}
