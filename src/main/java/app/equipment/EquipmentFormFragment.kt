/*
 * Runs a form step of equipment creation whose fields are written into a JSON object owned by
 * EquipmentCreationActivity and read back from it. onResume fills the widgets from that JSON.
 * collectFormData writes them back, both from isReady when validation passes and from
 * onSaveInstanceState. The type comes from a searchable dialog, and applySelectedType records it,
 * drops stale custom field values and tells the activity whether a second step exists. takePhoto
 * creates an image file and launches cameraLauncher with its FileProvider URI, and the file path
 * survives recreation through the saved state bundle.
 */
package app.equipment

import android.app.Dialog
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import app.adapter.MixedListAdapter
import app.adapter2.SearchQueryTextListener
import app.adapters.TypeDispatcher
import app.badge.AnalyticsTracker
import compat.ThemeColors
import app.compat.ErrorLogger
import app.dao.CustomFieldDao
import app.dao.EquipmentCategoryDao
import app.dao.EquipmentTypeDao
import dialogs.AlertDialogBuilder
import app.intents.ActivityContract
import app.json.ApiDataHelper
import text.watchers.DispatchingTextWatcher
import app.ui.binding.CardDiagramBinding
import app.ui.binding.EquipmentFormBinding
import com.bumptech.glide.Glide
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.gson.JsonObject
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import fr.cytelix.alia.activity.DateMillisProvider
import fr.cytelix.alia.fragment.ActionClickListener
import fr.cytelix.basemodule.view.TintedIconDrawable
import fr.cytelix.loka.controller.equipment.creation.EquipmentCreationActivity
import fr.cytelix.loka.model.EquipmentCategory
import fr.cytelix.loka.model.EquipmentPhoto
import fr.cytelix.loka.model.EquipmentType
import fr.cytelix.solica.utils.jobs.JobApplication
import java.io.File
import java.io.IOException
import java.util.Calendar
import fr.cytelix.solica.R

class EquipmentFormFragment : Fragment(), Readiness {
    lateinit var binding: EquipmentFormBinding
    var typeAdapter: MixedListAdapter? = null
    /**
     * Launchers are created as field initializers because registerForActivityResult must be called
     * before the fragment is created; each pairs a FragmentResultCallback with its own code.
     */
    @JvmField val galleryLauncher = registerForActivityResult(
        ActivityContract(3),
        FragmentResultCallback(this, 0)
    )
    @JvmField val scanLauncher = registerForActivityResult(
        ActivityContract(8),
        FragmentResultCallback(this, 1)
    )
    val cameraLauncher = registerForActivityResult(
        ActivityContract(4),
        FragmentResultCallback(this, 2)
    )
    /**
     * Dialogs opened by showTypeDialog are kept here so onPause can dismiss any that are still
     * showing.
     */
    @JvmField val dialogs = ArrayList<Dialog>()
    /**
     * Empty and null both mean no existing type is chosen, because every check uses
     * TextUtils.isEmpty; the form then relies on the newType text.
     */
    var selectedTypeId: String? = ""
    /**
     * Path of the image file handed to the camera; takePhoto sets it, and it is saved under
     * EXTRA_PATH and restored in onCreate after recreation.
     */
    @JvmField var photoPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString(EXTRA_PATH)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.le_equipment_form_fragment, container, false)
        binding = EquipmentFormBinding.bind(view)
        // currentUser must be set, or the !! throws before any view is returned. The query selects
        // EQUIPMENT_TYPE rows whose COMPANY_ID matches the user's company, and use closes the
        // cursor even if the call inside throws.
        val args = arrayOf(JobApplication.currentUser!!.companyId)
        val db: SQLiteDatabase = JobApplication.instance.database.readableDatabase
        val selection = "COMPANY_ID = ?"
        val eqTypeCursor = db.query("EQUIPMENT_TYPE", null, selection, args, null, null, null)
        eqTypeCursor.use {
            o_2.w(EquipmentType::class.java, it)
        }
        binding.run {
            // Each listener carries the fragment plus an action code (0, 1, 2) that picks what the
            // click does.
            button.setOnClickListener(FragmentClickListener(this@EquipmentFormFragment, 0))
            photoLayout.setEndIconOnClickListener(FragmentClickListener(this@EquipmentFormFragment, 1))
            value.addTextChangedListener(DispatchingTextWatcher(4, this@EquipmentFormFragment))
            photo.setOnClickListener(FragmentClickListener(this@EquipmentFormFragment, 2))
            entryDate.setDateInputLayoutListener(DateMillisProvider(4, this@EquipmentFormFragment))
        }
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        try {
            // The path is stored before collectFormData runs, so a failure while collecting,
            // caught below, doesn't lose it.
            outState.putString(EXTRA_PATH, photoPath)
            collectFormData()
        } catch (e: Exception) {
            ErrorLogger.logError(AnalyticsTracker, e)
        }
    }

    override fun onResume() {
        super.onResume()
        val activity = activity
        // Without the creation activity there is no shared JSON, so the widgets keep whatever they
        // show.
        if (activity !is EquipmentCreationActivity) {
            return
        }
        var customFields: List<*>? = null
        val json = activity.getOrCreateJson()
        try {
            binding.run {
                // Reads the same keys that collectFormData writes, so a value survives leaving and
                // re-entering this step.
                name.setText(ApiDataHelper.optString(json, "name"))
                serialNumber.setText(ApiDataHelper.optString(json, "serialNumber"))
                provider.setText(ApiDataHelper.optString(json, "provider"))
                val loc = ApiDataHelper.optObject(json, "location")
                if (loc != null) {
                    value.setText(ApiDataHelper.optString(loc, "value"))
                    // Only the model "warehouse" checks the box; any other model, such as the
                    // "shippingEntity" written by collectFormData, unchecks it.
                    warehouseCheck.isChecked =
                        "warehouse" == ApiDataHelper.optString(loc, "model")
                }
                // entry date
                val sDate = ApiDataHelper.optString(json, "entryDate")
                if (!TextUtils.isEmpty(sDate)) {
                    // A null result leaves the date picker untouched.
                    val date = q0_2.o(sDate)
                    if (date != null) {
                        val cal = Calendar.getInstance()
                        cal.time = date
                        entryDate.setDateInMillis(cal.timeInMillis)
                    }
                }
                description.setText(ApiDataHelper.optString(json, "description"))
                // type
                selectedTypeId = ApiDataHelper.optString(json, "type")
                if (!TextUtils.isEmpty(selectedTypeId)) {
                    // The cast needs a row for the stored id. A missing one throws, and the catch
                    // below logs it, leaving later steps such as the photo preview undone.
                    val eqType = EquipmentTypeDao.findByRemoteId(selectedTypeId!!) as EquipmentType
                    applySelectedType(eqType)
                    customFields = CustomFieldDao.findByEquipmentType(selectedTypeId!!)
                }
                loadPhotoPreview()
                // Step 2 is offered only when the type has at least one custom field; with no
                // type, customFields stays null and hasStep2 is false. showStep re-displays the
                // current step so the activity reflects the change.
                activity.hasStep2 = customFields != null && customFields.isNotEmpty()
                val frag = activity.getCurrentFragment()
                if (frag != null) {
                    activity.showStep(activity.stepIndex, frag)
                }
            }
        } catch (ex: Exception) {
            ErrorLogger.logError(AnalyticsTracker, ex)
        }
    }

    override fun onPause() {
        for (dialog in dialogs) {
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
        }
        super.onPause()
    }

    override fun isReady(): Boolean {
        val activity = activity
        if (activity !is EquipmentCreationActivity) {
            return false
        }
        var valid = true
        val name = binding.name.text.toString()
        // Both checks always run, so a missing type and a missing name are flagged together. For
        // example, selectedTypeId "" with newType "Pump" and name "Drill" passes. Only
        // applySelectedType hides typeError again.
        if (TextUtils.isEmpty(selectedTypeId) && TextUtils.isEmpty(binding.newType.text.toString())) {
            valid = false
            binding.typeError.visibility = View.VISIBLE
        }
        if (TextUtils.isEmpty(name)) {
            valid = false
            binding.nameLayout.error = getString(R.string.err_name_min)
        } else {
            binding.nameLayout.error = null
        }
        if (valid) {
            try {
                collectFormData()
            } catch (ex: Exception) {
                // A failure while collecting is logged and reported, but valid is still returned
                // as true.
                ErrorLogger.logError(AnalyticsTracker, ex)
                t0_2.t(binding.root, R.string.msg_generic_erorr, 0)
            }
        }
        return valid
    }

    fun collectFormData() {
        // Needs the fragment attached to an EquipmentCreationActivity; otherwise the !! or the
        // cast throws.
        val activity = activity!! as EquipmentCreationActivity
        val json = activity.getOrCreateJson()
        json.addProperty("name", binding.name.text.toString())
        json.addProperty("serialNumber", binding.serialNumber.text.toString())
        json.addProperty("provider", binding.provider.text.toString())
        // location is rebuilt on each call and replaces the previous object, so both of its keys
        // are always present.
        val location = JsonObject()
        location.addProperty("value", binding.value.text.toString())
        val warehouse = binding.warehouseCheck.isChecked
        if (warehouse) {
            location.addProperty("model", "warehouse")
        } else {
            location.addProperty("model", "shippingEntity")
        }
        json.add("location", location)
        try {
            // When no date is picked, entryDate is not written, so any earlier value in the JSON
            // stays.
            if (binding.entryDate.dateInMillis != null) {
                val cal = Calendar.getInstance()
                cal.setTimeInMillis(binding.entryDate.dateInMillis!!)
                json.addProperty("entryDate", q0_2.c(cal.time))
            }
        } catch (e: Exception) {
            ErrorLogger.logError(AnalyticsTracker, e)
        }
        json.addProperty("description", binding.description.text.toString())

        // Only one of type or new_type is written per call; the other key is left as it was.
        if (!TextUtils.isEmpty(selectedTypeId)) {
            json.addProperty("type", selectedTypeId)
        } else {
            json.addProperty("new_type", binding.newType.text.toString())
        }
        json.addProperty("qrcode", binding.qrCode.text.toString())
    }

    fun takePhoto() {
        var image: File? = null
        try {
            image = EquipmentPhoto.createImageFile(requireContext())
            // The path is recorded before the camera starts, so onSaveInstanceState can keep it
            // while the camera app runs.
            photoPath = image!!.absolutePath
        } catch (ex: IOException) {
            ErrorLogger.getInstance()
            AnalyticsTracker.logException(ex)
            ex.printStackTrace()
            if (activity != null) {
                t0_2.x(
                    binding.root,
                    R.string.msg_photo_failed,
                    R.string.retry,
                    FragmentClickListener(this, 4)
                )
            }
        }
        if (image != null) {
            // The authority must match the FileProvider declared for this package, or
            // getUriForFile throws IllegalArgumentException.
            val photoURI = FileProvider.getUriForFile(
                requireActivity(),
                requireActivity().packageName + ".fileProvider",
                image
            )
            cameraLauncher.launch(photoURI)
        }
    }

    fun loadPhotoPreview() {
        val context = requireContext()
        // The camera icon is set first so it shows when there is no activity or no photo path, and
        // it doubles as Glide's placeholder and error image.
        val defaultPreview = TintedIconDrawable(context, CommunityMaterial.Icon.cmd_camera, false)
        defaultPreview.setIconSize(100)
        defaultPreview.setTintColor(ThemeColors.getColor(context, 2131099726))
        binding.photo.setImageDrawable(defaultPreview)
        if (activity !is EquipmentCreationActivity) {
            return
        }
        val creationActivity = activity as EquipmentCreationActivity
        // The preview uses the activity's currentPhotoPath, not this fragment's photoPath.
        if (TextUtils.isEmpty(creationActivity.currentPhotoPath)) {
            return
        }
        Glide.with(context).load(creationActivity.currentPhotoPath)
            .centerCrop()
            .placeholder(defaultPreview)
            .error(defaultPreview)
            .into(binding.photo)
    }

    fun showTypeDialog() {
        // findByFilter(null) must return a list, or the !! throws before the dialog is built.
        val types = EquipmentTypeDao.findByFilter(null)!!
        val layout = layoutInflater.inflate(R.layout.le_card_diagram_data, null, false)
        val dialogBinding = CardDiagramBinding.bind(layout)
        val b: AlertDialogBuilder = AlertDialogBuilder(
            requireActivity(),
            0
        )
        b.setTitle(R.string.equipment_type)
        b.setView(dialogBinding.root)
        b.setNegativeButton(R.string.cancel, null)
        // The dialog is shown before its adapter is attached; the list fills in once
        // diagram.adapter is set below.
        val eqTypeDialog = b.show()
        dialogBinding.button.setOnClickListener(
            ActionClickListener(this, eqTypeDialog, dialogBinding, 2)
        )
        val adapter = MixedListAdapter(
            types,
            EquipmentTypeSelectListener(this@EquipmentFormFragment, eqTypeDialog), 1
        )
        dialogBinding.run {
            typeAdapter = adapter
            diagram.adapter = adapter
            // The search view opens expanded but unfocused. Queries go to SearchQueryTextListener
            // along with this fragment and the dialog binding.
            search.isFocusable = false
            search.isIconified = false
            search.setIconifiedByDefault(false)
            search.setOnCloseListener(TypeDispatcher(20))
            search.setQueryHint(getString(R.string.search_type))
            search.clearFocus()
            search.setOnQueryTextListener(SearchQueryTextListener(this@EquipmentFormFragment, this))
        }
        // Registering the dialog lets onPause dismiss it if it is still open.
        dialogs.add(eqTypeDialog)
    }

    fun applySelectedType(selectedType: EquipmentType) {
        if (activity !is EquipmentCreationActivity) {
            return
        }
        // A missing category yields null, which the label below shows as "?".
        val category = EquipmentCategoryDao.findByRemoteId(selectedType.category) as EquipmentCategory?
        val creationActivity = activity as EquipmentCreationActivity
        // Custom field values belong to the previous type, so they are dropped when the type changes.
        if (selectedTypeId != selectedType.equipmentTypeId) {
            creationActivity.getOrCreateJson().remove("customFields")
        }
        selectedTypeId = selectedType.equipmentTypeId
        // Hiding typeLayout and clearing newType discards any typed new-type name once an existing
        // type is chosen.
        binding.typeLayout.visibility = View.GONE
        binding.newType.setText("")
        binding.typeError.visibility = View.GONE
        // Here CustomFieldDao must return a non-null list, unlike in onResume, where null is
        // tolerated.
        val customFields = CustomFieldDao.findByEquipmentType(selectedTypeId!!)!!
        val hasStep2 = !customFields.isEmpty()
        creationActivity.hasStep2 = hasStep2
        val frag = creationActivity.getCurrentFragment()
        if (frag != null) {
            creationActivity.showStep(creationActivity.stepIndex, frag)
        }
        // Built from R.string.s_s with the category label and the type name, e.g. "?" and the type
        // name when no category was found.
        binding.typeLabel.text = getString(
            R.string.s_s,
            if (category != null) category.label else "?",
            selectedType.type
        )
        binding.typeLabel.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Bundle key under which photoPath is saved and restored.
         */
        private const val EXTRA_PATH = "tempPath"

        /** The click listeners' default action code (FragmentClickListener reads it). */
        @JvmField
        val defaultCode = 0
    }
}
