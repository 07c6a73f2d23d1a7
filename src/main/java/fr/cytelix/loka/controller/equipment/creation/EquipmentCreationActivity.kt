/*
 * Runs a one- or two-step wizard that gathers a new equipment's data into one JsonObject, then
 * writes the equipment, an optional photo record and an edition request locally and queues an
 * upload. The JsonObject in json is the state shared across steps: getOrCreateJson creates it,
 * createStepFragment reads its type for step two, and saveEquipment maps it into records. hasStep2
 * sets both the step count and whether step one ends with Next or Finish. The JSON, the photo path
 * and hasStep2 are kept across recreation through the saved-instance bundle. After the user
 * confirms, saveEquipment finishes the activity with RESULT_OK.
 */
package fr.cytelix.loka.controller.equipment.creation

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import app.badge.AnalyticsTracker
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import app.compat.ErrorLogger
import app.dao.EditionRequestDao
import app.dao.EquipmentPhotoDao
import dialogs.AlertDialogBuilder
import app.equipment.EquipmentCreationDialogListener
import app.equipment.EquipmentFormFragment
import app.equipment.EquipmentFormFragment2
import app.equipment.Readiness
import fr.cytelix.basemodule.controller.BaseStepsActivity
import fr.cytelix.basemodule.controller.StepsActivity.NextButton
import fr.cytelix.basemodule.controller.WizardStepController
import fr.cytelix.loka.R
import fr.cytelix.loka.model.EditionRequest
import fr.cytelix.loka.model.Equipment
import fr.cytelix.loka.model.EquipmentPhoto
import fr.cytelix.loka.model.dao.EquipmentDao
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.JsonValue
import fr.cytelix.utils.RecordStatus
import app.json.ApiDataHelper
import java.util.Date

class EquipmentCreationActivity : BaseStepsActivity() {
    /**
     * Holds the back-press warning dialogs so that onStop can dismiss any still showing; entries
     * are never removed, so the list grows with each back press.
     */
    val dialogs = ArrayList<Dialog>()
    /**
     * Collected form data, null until getOrCreateJson first runs or saved state restores it;
     * onSaveInstanceState and saveEquipment require it to be set.
     */
    var json: JsonObject? = null
    @JvmField var currentPhotoPath: String? = null
    /**
     * Read from the launching intent only on a fresh start; when non-empty, getOrCreateJson stores
     * it under linkedData.soli.intervention.
     */
    var interventionId: String? = null
    /**
     * Kept across recreation; false means a single step that shows Finish.
     */
    var hasStep2 = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle means the activity is being recreated, so state is restored instead of
        // reading the intent; a failure is logged and leaves any field not yet restored at its
        // default.
        if (savedInstanceState != null) {
            try {
                json = N5_2.u(savedInstanceState.getString("jsonNew")).asJsonObject
                currentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath")
                hasStep2 = savedInstanceState.getBoolean("hasStep2")
            } catch (e: Exception) {
                ErrorLogger.log(AnalyticsTracker, e)
            }
        } else {
            // The condition only checks that the extra is present, so a missing extras bundle or a
            // missing key both give null.
            interventionId = if (intent != null && intent.extras != null
                && intent.extras!!.getString("interventionId", null) != null) {
                intent.extras!!.getString("interventionId", null)
            } else {
                null
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The keys must match the ones onCreate reads back.
        outState.putString("jsonNew", json!!.toString())
        outState.putString("mCurrentPhotoPath", currentPhotoPath)
        outState.putBoolean("hasStep2", hasStep2)
    }

    override fun onStop() {
        // Only dialogs still showing are dismissed, and the list itself is left as is.
        for (dialog in dialogs) {
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
        }
        super.onStop()
    }

    override fun setupStepFragment(fragment: Fragment?, wizard: WizardStepController?) {
        // Only fragments implementing Readiness report their state, and their isReady value is
        // passed to the wizard's onConfirmed at once, so wizard must be non-null for them.
        if (fragment is Readiness) {
            wizard!!.onConfirmed(fragment.isReady)
        }
    }

    public override fun createStepFragment(stepIndex: Int): Fragment {
        // stepKeys maps index 0 to step1 and index 1 to step2; any other index throws.
        val key = stepKeys[stepIndex]
        if (STEP_1 == key) {
            return EquipmentFormFragment()
        } else if (STEP_2 == key) {
            val fragment = EquipmentFormFragment2()

            //passe les types en extra
            val b = Bundle()
            // Step two relies on the JSON built during step one, and its type is handed to
            // EquipmentFormFragment2 as the equipmentType argument.
            val jsonObject = json!!
            var type: String? = null
            try {
                var element: JsonElement? = jsonObject.get("type")
                // A missing key or a JSON null both leave type null; a value that asString cannot
                // read is also passed as null through the catch below.
                if (element == null || element is JsonNull) {
                    element = null
                }
                if (element != null) {
                    type = element.asString
                }
            } catch (e: Exception) {
                // a type that cannot be read is passed as null
            }
            b.putString("equipmentType", type)
            fragment.arguments = b
            return fragment
        }
        // Falls back to an empty fragment for any key that is neither step key.
        return Fragment()
    }

    /**
     * Example: with hasStep2 false the count is 1, so only index 0 is used and step one shows
     * Finish.
     */
    override fun getStepCount(): Int
        = if (hasStep2) 2 else 1

    override val firstStepIndex: Int
        get() = 0

    override fun getNextButton(stepIndex: Int, fragment: Fragment): NextButton {
        val key = stepKeys[stepIndex]
        if (STEP_1 == key) {
            return if (hasStep2) NextButton.Next else NextButton.Finish
        } else if (STEP_2 == key) {
            return NextButton.Finish
        }
        return NextButton.Next
    }

    override fun showConfirmDialog() {
        // The positive button passes code 1 to EquipmentCreationDialogListener, and the negative
        // one only closes the dialog.
        val b = AlertDialogBuilder(this, 0)
        b.setTitle(R.string.confirmation).setMessage(R.string.confirmationEquip)
                .setPositiveButton(R.string.confirmer, EquipmentCreationDialogListener(this, 1))
                .setNegativeButton(R.string.annuler, null)
                .show()
    }

    fun getOrCreateJson(): JsonObject {
            // Created only once: later calls return the same object, including one restored from
            // saved state.
            if (null == json) {
                json = JsonObject()
                try {
                    // With interventionId "42", the new object starts as
                    // {"linkedData":{"soli":{"intervention":"42"}}}; with no id it starts empty.
                    if (!TextUtils.isEmpty(interventionId)) {
                        val inter = JsonObject()
                        inter.addProperty("intervention", interventionId)
                        val soli = JsonObject()
                        soli.add("soli", inter)
                        json!!.add("linkedData", soli)
                    }
                } catch (e: Exception) {
                    ErrorLogger.log(AnalyticsTracker, e)
                    t0_2.t(findViewById(android.R.id.content), R.string.internal_error, -1)
                    setResult(RESULT_CANCELED)
                    finish()
                }
            }
            return json!!
        }

    fun saveEquipment() {
        // This local copy shadows the field and requires it to be non-null.
        val json = this.json!!
        val equipment = Equipment()
        // This id is reused for the photo record, the edition request and the upload queue, which
        // ties all three to this equipment.
        equipment.equipmentId = q0_2.e(Date(), "yyyy-MM-dd-HH:mm:ss.SSS")
        equipment.creation = true
        equipment.name = ApiDataHelper.optString(json, "name")
        equipment.serialNumber = ApiDataHelper.optString(json, "serialNumber")
        equipment.entryDate = ApiDataHelper.optString(json, "entryDate")
        equipment.description = ApiDataHelper.optString(json, "description")
        equipment.equipmentType = ApiDataHelper.optString(json, "type")

        // prend en compte le fournisseur
        val provider = ApiDataHelper.optString(json, "provider")
        // prend en compte l'entrepôt
        val warehouse = ApiDataHelper.optString(json, "warehouse")
        // extraData holds only the keys that have values. For example, provider "P1" with no
        // warehouse gives {"provider":"P1"}, while a warehouse also adds isWarehouse, which is
        // false when the form JSON lacks it.
        if (TextUtils.isEmpty(provider) && TextUtils.isEmpty(warehouse)) {
            equipment.extraData = null
        } else {
            val data = JsonObject()
            if (!TextUtils.isEmpty(provider)) {
                data.addProperty("provider", provider)
            }

            if (!TextUtils.isEmpty(warehouse)) {
                data.addProperty("warehouse", warehouse)
                data.addProperty("isWarehouse", ApiDataHelper.optBoolean(json!!, "isWarehouse", false))
            }
            equipment.extraData = data.toString()
        }
        // customFields is wrapped as it stands whenever the key exists, even when its value is a
        // JSON null.
        equipment.customFields = if (json!!.has("customFields")) JsonValue(json["customFields"]) else null
        EquipmentDao.saveRecord(equipment)

        var photo: EquipmentPhoto? = null
        // The photo record is saved as DIRTY, and its mobileId is copied into the request below.
        if (!TextUtils.isEmpty(currentPhotoPath)) {
            photo = EquipmentPhoto()
            photo.mobileId = s0_2.m(currentPhotoPath)
            photo.filePath = currentPhotoPath
            photo.equipmentId = equipment.equipmentId
            photo.status = RecordStatus.DIRTY
            EquipmentPhotoDao.saveRecord(photo)
        }

        val request = EditionRequest()
        // The request carries the whole form JSON, not only the fields mapped above, and is also
        // marked DIRTY.
        request.requestJson = JsonValue(json)
        request.equipmentId = equipment.equipmentId
        request.status = RecordStatus.DIRTY
        if (photo != null) {
            request.photoMobileId = photo.mobileId
        } else {
            request.photoMobileId = null
        }
        EditionRequestDao.saveRecord(request)
        // The upload is queued for the current user's company and this equipment id, so
        // currentUser must be set.
        JobApplication.instance.appManager.enqueueUploadRequest(JobApplication.currentUser!!.company, equipment.equipmentId)

        this.setResult(RESULT_OK)
        finish()
    }

    override fun getButtonForStep(stepIndex: Int, fragment: Fragment): NextButton {
        return getNextButton(stepIndex, fragment)
    }

    override fun onBackPressed() {
        // Back does not leave at once: it shows a warning whose positive button passes code 0 to
        // EquipmentCreationDialogListener and whose negative button only closes it, and the dialog
        // is tracked for onStop.
        dialogs.add(AlertDialogBuilder(this, R.style.Dialog_Alert_Warning)
                .setTitle(R.string.warning)
                .setMessage(R.string.cancelEquipCreationMsg)
                .setPositiveButton(R.string.continuer_creation, EquipmentCreationDialogListener(this, 0))
                .setNegativeButton(R.string.aband, null)
                .show())
    }

    companion object {
        private val STEP_1 = "step1"
        private val STEP_2 = "step2"
        @JvmField
        val stepKeys = arrayOf("step1", "step2")
    }
}
