/*
 * Builds and runs the form for creating an intervention. onCreateView inflates the layout, binds
 * its views, attaches listeners, restores state from a saved bundle or takes dates from the
 * arguments, and then calls refreshViews to show or hide sections. The fields order,
 * shippingEntity, beginAt, endedAt, typeId and linkedEquipmentIds hold the form state.
 * refreshViews, onSaveInstanceState and the listener objects built with this fragment all share
 * that state, and onSaveInstanceState writes the same keys that onCreateView reads back. The
 * companion's initDefaultDates copies the date and time inputs into beginAt and endedAt, and
 * createIntervention sends the collected values to the server, then fetches and parses the created
 * intervention.
 */
package app.intervention.form

import android.content.Context
import android.database.DatabaseUtils
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import app.badge.AnalyticsTracker
import fr.cytelix.solica.utils.views.CompletionCallback
import app.intents.ActivityContract
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import app.ui.binding.InterventionFormBinding
import dialogs.AlertDialogBuilder
import app.json.ApiDataHelper
import app.compat.ErrorLogger
import app.dao.DatabaseQueries

import androidx.fragment.app.Fragment

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial

import fr.cytelix.alia.activity.ChoiceItem
import fr.cytelix.alia.activity.DateMillisProvider
import fr.cytelix.alia.fragment.ResultIntentContract
import fr.cytelix.basemodule.controller.entity.ItemSelectionListener
import fr.cytelix.basemodule.view.EntityView
import fr.cytelix.fluidtech.fragment.step.CheckChangeListener
import fr.cytelix.loka.model.Equipment
import fr.cytelix.loka.model.dao.EquipmentDao
import fr.cytelix.solica.interventions.CreateInterventionActivity
import fr.cytelix.solica.interventions.PlanInterventionActivity
import fr.cytelix.solica.model.Entity
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.InterventionSummary
import fr.cytelix.solica.model.parseIntervention
import fr.cytelix.solica.model.Type
import fr.cytelix.solica.model.User
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.helpers.UserPermissions
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.service.ApiClientFactory
import fr.cytelix.solica.utils.service.BusinessDataService
import fr.cytelix.solica.utils.views.DateInputLayout
import fr.cytelix.solica.utils.views.TimeInputLayout
import fr.cytelix.solica.utils.views.TouchTextInputLayout
import fr.cytelix.utils.JsonValue

import kotlinx.coroutines.y_2

import okhttp3.ResponseBody

import java.util.Calendar

/**
 * Fragment holding the form used to create an intervention.
 */
class InterventionFormFragment : Fragment() {
    /**
     * Assigned only in onCreateView, after every view lookup has succeeded. refreshViews,
     * onSaveInstanceState and initDefaultDates all read it, so none of them may run before
     * onCreateView has returned.
     */
    lateinit var binding: InterventionFormBinding
    /**
     * When null, refreshViews hides the type and order sections and the billing entity view, and
     * shows the placeholder reference in italics.
     */
    @JvmField var order: InterventionSummary? = null
    /**
     * refreshViews shows this entity in the shipping view and uses its entityId to count EQUIPMENT
     * rows whose CURRENT_LOCATION matches.
     */
    @JvmField var shippingEntity: Entity? = null
    /**
     * Filled from saved state or from the arguments, then written into the begin date and time
     * inputs in onCreateView; initDefaultDates later overwrites it from those inputs.
     */
    @JvmField var beginAt: Calendar? = null
    @JvmField var endedAt: Calendar? = null
    /**
     * Saved as -1 when null. On restore only a positive value is kept, so a saved 0 or -1 comes
     * back as null.
     */
    @JvmField var typeId: Long? = null
    /**
     * The launchers are registered in field initializers, so registration happens while the
     * fragment is being constructed, as registerForActivityResult requires. They share
     * ResultCallback and differ only by the selector 0, 1 or 2.
     */
    @JvmField val pickEntityLauncher = registerForActivityResult(ResultIntentContract(1, this), ResultCallback(this, 0))
    @JvmField val scanLauncher = registerForActivityResult(ActivityContract(10), ResultCallback(this, 1))
    /**
     * The cast lets the shared ResultCallback serve as the callback for StartActivityForResult,
     * whose result type is ActivityResult.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmField val pickFileLauncher = registerForActivityResult(StartActivityForResult(), ResultCallback(this, 2) as ActivityResultCallback<ActivityResult>)
    /**
     * Starts empty and is replaced by the saved list on restore. refreshViews counts these ids and
     * looks them up to build equipment cards.
     */
    @JvmField var linkedEquipmentIds: ArrayList<String>? = ArrayList()
    /**
     * One listener instance serves both the begin and the end date inputs. The time listener below
     * is shared the same way.
     */
    val dateInputListener = DateMillisProvider(5, this)
    val timeInputListener = ChoiceItem(1, this)

    /**
     * The cast of the host activity further down means this fragment only works inside
     * CreateInterventionActivity.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(2131558624, container, false)
        // Look up every view of the layout; the id of the first missing one is reported
        var missingId = 2131361946
        // Each lookup that yields null leaves this block through return@run, with missingId still
        // holding that lookup's id, and execution falls through to the throw at the end. Only when
        // every lookup succeeds does the block reach return binding.root.
        run {
            val typeInput = y_2.d(view, 2131361946) as MaterialAutoCompleteTextView? ?: return@run
            missingId = 2131361998
            val scanButton = y_2.d(view, 2131361998) as MaterialButton? ?: return@run
            missingId = 2131362012
            val pickFileButton = y_2.d(view, 2131362012) as Button? ?: return@run
            missingId = 2131362038
            val equipmentCard = y_2.d(view, 2131362038) as MaterialCardView? ?: return@run
            missingId = 2131362160
            // The result is not kept, but the view is still required: if it is absent, creation
            // aborts the same way.
            y_2.d(view, 2131362160) as TextInputEditText? ?: return@run
            missingId = 2131362161
            y_2.d(view, 2131362161) as TextInputEditText? ?: return@run
            missingId = 2131362169
            val descriptionInput = y_2.d(view, 2131362169) as TextInputEditText? ?: return@run
            missingId = 2131362173
            y_2.d(view, 2131362173) as TextInputEditText? ?: return@run
            missingId = 2131362174
            y_2.d(view, 2131362174) as TextInputEditText? ?: return@run
            missingId = 2131362185
            val referenceText = y_2.d(view, 2131362185) as TextInputEditText? ?: return@run
            missingId = 2131362196
            val titleInput = y_2.d(view, 2131362196) as TextInputEditText? ?: return@run
            missingId = 2131362215
            val billingEntityView = y_2.d(view, 2131362215) as EntityView? ?: return@run
            missingId = 2131362216
            val shippingEntityView = y_2.d(view, 2131362216) as EntityView? ?: return@run
            missingId = 2131362398
            val plannedSection = y_2.d(view, 2131362398) as LinearLayout? ?: return@run
            missingId = 2131362399
            val orderSection = y_2.d(view, 2131362399) as LinearLayout? ?: return@run
            missingId = 2131362420
            val equipmentList = y_2.d(view, 2131362420) as LinearLayout? ?: return@run
            missingId = 2131362731
            val plannedSwitch = y_2.d(view, 2131362731) as SwitchMaterial? ?: return@run
            missingId = 2131362776
            val beginDateInput = y_2.d(view, 2131362776) as DateInputLayout? ?: return@run
            missingId = 2131362777
            val beginTimeInput = y_2.d(view, 2131362777) as TimeInputLayout? ?: return@run
            missingId = 2131362790
            val textInputLayout = y_2.d(view, 2131362790) as TextInputLayout? ?: return@run
            missingId = 2131362795
            val endDateInput = y_2.d(view, 2131362795) as DateInputLayout? ?: return@run
            missingId = 2131362796
            val endTimeInput = y_2.d(view, 2131362796) as TimeInputLayout? ?: return@run
            missingId = 2131362813
            val orderInput = y_2.d(view, 2131362813) as TouchTextInputLayout? ?: return@run
            missingId = 2131362836
            val secondTextInputLayout = y_2.d(view, 2131362836) as TextInputLayout? ?: return@run
            missingId = 2131362838
            val typeLayout = y_2.d(view, 2131362838) as TextInputLayout? ?: return@run
            missingId = 2131362905
            val linkedEquipmentCount = y_2.d(view, 2131362905) as TextView? ?: return@run
            // The layout root is cast to ScrollView, so a layout with a different root type throws
            // ClassCastException here.
            binding = InterventionFormBinding(
                view as ScrollView, typeInput,
                scanButton, pickFileButton, equipmentCard, descriptionInput, referenceText,
                titleInput, billingEntityView, shippingEntityView, plannedSection, orderSection,
                equipmentList, plannedSwitch, beginDateInput, beginTimeInput,
                textInputLayout, endDateInput, endTimeInput, orderInput,
                secondTextInputLayout, typeLayout, linkedEquipmentCount
            )
            // The type suggestions come from the host activity's typeAdapter. A host of any other
            // class makes this cast throw.
            binding.typeInput.setAdapter((getActivity() as CreateInterventionActivity).typeAdapter)
            binding.typeInput.setOnItemClickListener(ItemSelectionListener(7, this))
            // InterventionClickListener receives a selector (0 to 3) that tells it which view was
            // clicked: type icon, shipping entity, scan button or file button.
            binding.typeLayout.setStartIconOnClickListener(InterventionClickListener(this, 0))
            binding.beginDateInput.setDateInputLayoutListener(dateInputListener)
            binding.endDateInput.setDateInputLayoutListener(dateInputListener)
            binding.beginTimeInput.setTimeInputLayoutListener(timeInputListener)
            binding.endTimeInput.setTimeInputLayoutListener(timeInputListener)
            binding.plannedSwitch.setOnCheckedChangeListener(CheckChangeListener(3, this))
            binding.orderInput.setTouchTextInputLayoutListener(TypeClearListener(this))
            // The billing entity is only displayed. refreshViews takes it from the order and never
            // makes it editable here.
            binding.billingEntityView.setEnabled(false)
            binding.shippingEntityView.setOnClickEntityListener(InterventionClickListener(this, 1))
            binding.scanButton.setOnClickListener(InterventionClickListener(this, 2))
            binding.pickFileButton.setOnClickListener(InterventionClickListener(this, 3))
            // With saved state, every key written by onSaveInstanceState is read back and the
            // arguments are ignored. Without it, only the dates in the arguments are used.
            if (savedInstanceState != null) {
                order = q0_2.l(savedInstanceState, "order", InterventionSummary::class.java) as InterventionSummary?
                shippingEntity = q0_2.l(savedInstanceState, "shippingEntity", Entity::class.java) as Entity?
                beginAt = q0_2.q(savedInstanceState, "beginAt", Calendar::class.java) as Calendar?
                endedAt = q0_2.q(savedInstanceState, "endedAt", Calendar::class.java) as Calendar?
                linkedEquipmentIds = savedInstanceState.getStringArrayList("linkedEquipmentIds")
                // Example: a saved -1 means no type and gives null, while a saved 42 restores 42.
                val tempId = savedInstanceState.getLong("typeId", -1L)
                typeId = if (tempId > 0) tempId else null
                // The checked-change listener is already attached, so restoring true fires it just
                // as a user toggle would.
                binding.plannedSwitch.setChecked(savedInstanceState.getBoolean("isPlanned"))
                binding.titleInput.setText(savedInstanceState.getString("title"))
                binding.descriptionInput.setText(savedInstanceState.getString("description"))
            } else {
                // On first creation the arguments may carry beginAt and/or endedAt. Either one
                // alone is enough to switch on planned mode.
                val args = this.getArguments()
                if (args != null) {
                    if (args.containsKey("beginAt")) {
                        beginAt = q0_2.q(args, "beginAt", Calendar::class.java) as Calendar?
                    }
                    if (args.containsKey("endedAt")) {
                        endedAt = q0_2.q(args, "endedAt", Calendar::class.java) as Calendar?
                    }
                    // Example: arguments holding only beginAt check the switch, fill the begin
                    // inputs and leave the end inputs empty.
                    if (beginAt != null || endedAt != null) {
                        binding.plannedSwitch.setChecked(true)
                    }
                }
            }
            // A local copy lets the smart cast to non-null apply, since the field is a mutable
            // var.
            val begin = beginAt
            if (begin != null) {
                val defaultFlag = PlanInterventionActivity.defaultFlag
                ApiDataHelper.setCalendarToInputs(begin, binding.beginDateInput, binding.beginTimeInput)
            }
            val end = endedAt
            if (end != null) {
                val defaultFlag = PlanInterventionActivity.defaultFlag
                ApiDataHelper.setCalendarToInputs(end, binding.endDateInput, binding.endTimeInput)
            }
            // Called last, so that section visibility reflects the restored order, switch and
            // equipment state.
            refreshViews()
            return binding.root
        }
        // Reached only when a lookup failed. The message names the resource of the first missing
        // view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Recomputes all visible state from the fields and the switch. Call it again after changing
     * order, shippingEntity, linkedEquipmentIds or the switch.
     */
    fun refreshViews() {
        val managedCase = order
        if (managedCase != null) {
            binding.referenceText.setText(managedCase.ref)
            binding.referenceText.setTypeface(null, Typeface.NORMAL)
            // The billing view gets no trailing icon, while the shipping view below gets a
            // chevron.
            binding.billingEntityView.setEntity(managedCase.billingEntity, null, false)
            binding.billingEntityView.setVisibility(View.VISIBLE)
        } else {
            binding.referenceText.setText(2131821733)
            binding.referenceText.setTypeface(null, Typeface.ITALIC)
            binding.billingEntityView.setVisibility(View.GONE)
        }
        // When shippingEntity is null, the shipping view is left unchanged rather than cleared.
        val entity = shippingEntity
        if (entity != null) {
            binding.shippingEntityView.setEntity(entity, CommunityMaterial.Icon.cmd_chevron_right, false)
        }
        binding.typeLayout.setVisibility(if (order != null) View.VISIBLE else View.GONE)
        binding.orderSection.setVisibility(if (order != null) View.VISIBLE else View.GONE)
        binding.plannedSection.setVisibility(if (binding.plannedSwitch.isChecked()) View.VISIBLE else View.GONE)
        // The equipment card is shown only if the current user has the LOKA module, a shipping
        // entity is set, and at least one EQUIPMENT row has CURRENT_LOCATION equal to that
        // entity's id. Every other path hides it.
        if (UserPermissions.hasAppModule(DatabaseQueries.findUserForCurrentUser(JobApplication.currentUser)!!, AppModule.LOKA)) {
            val equipmentEntity = shippingEntity
            if (equipmentEntity != null) {
                val selectionArgs = arrayOf(equipmentEntity.entityId)
                // queryNumEntries counts the rows matching the WHERE clause, binding entityId to
                // the placeholder.
                if (DatabaseUtils.queryNumEntries(
                        JobApplication.instance.database.getReadableDatabase(),
                        "EQUIPMENT",
                        "CURRENT_LOCATION = ?",
                        selectionArgs
                    ) > 0L
                ) {
                    binding.equipmentCard.setVisibility(View.VISIBLE)
                    // Zero ids shows a fixed string. Otherwise the plural string uses the count
                    // both to choose the form and as its format argument; with 3 ids, the form for
                    // 3 is chosen and 3 is substituted.
                    if (linkedEquipmentIds!!.size == 0) {
                        binding.linkedEquipmentCount.setText(2131820973)
                    } else {
                        binding.linkedEquipmentCount.setText(
                            resources.getQuantityString(
                                2131689483,
                                linkedEquipmentIds!!.size,
                                linkedEquipmentIds!!.size
                            )
                        )
                    }
                    // The list is rebuilt on every call, and removeAllViews prevents duplicate
                    // cards when refresh runs repeatedly. If none of the ids match stored
                    // equipment, the list is hidden while the card stays visible.
                    val equipmentList = EquipmentDao.findEquipmentWithIds(linkedEquipmentIds!!.toTypedArray())
                    binding.equipmentList.removeAllViews()
                    if (equipmentList.isEmpty()) {
                        binding.equipmentList.setVisibility(View.GONE)
                    } else {
                        for (equipment in equipmentList) {
                            binding.equipmentList.addView(
                                CreateInterventionActivity.createEquipmentCard(
                                    getLayoutInflater(),
                                    binding.equipmentList,
                                    equipment as Equipment
                                )
                            )
                        }
                        binding.equipmentList.setVisibility(View.VISIBLE)
                    }
                } else {
                    binding.equipmentCard.setVisibility(View.GONE)
                }
            } else {
                binding.equipmentCard.setVisibility(View.GONE)
            }
        } else {
            binding.equipmentCard.setVisibility(View.GONE)
        }
    }

    /**
     * Every key here is read back in onCreateView. The title and description are stored as plain
     * strings, and a null typeId is stored as -1.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("order", order)
        outState.putParcelable("shippingEntity", shippingEntity)
        outState.putLong("typeId", if (typeId != null) typeId as Long else -1)
        outState.putBoolean("isPlanned", binding.plannedSwitch.isChecked())
        outState.putString("title", binding.titleInput.getText().toString())
        outState.putString("description", binding.descriptionInput.getText().toString())
        // Calendar is Serializable, so both dates go through putSerializable and are restored with
        // the matching getter in onCreateView.
        outState.putSerializable("beginAt", beginAt)
        outState.putSerializable("endedAt", endedAt)
        outState.putStringArrayList("linkedEquipmentIds", linkedEquipmentIds)
    }

    /**
     * The positive button's listener receives every form value, so the save path works from these
     * arguments rather than from the fragment's fields. The negative button and cancelling both
     * report to callback with selector 2.
     */
    fun showConfirmDialog(
        order: InterventionSummary?,
        type: Type?,
        title: String?,
        description: String?,
        shippingEntity: Entity?,
        beginAt: Calendar?,
        endedAt: Calendar?,
        callback: CompletionCallback
    ) {
        val builder = AlertDialogBuilder(requireContext(), 0)
        builder.setTitle(2131820983)
        builder.setMessage(2131820982)
        builder.setPositiveButton(
            2131822039,
            SaveDialogClickListener(
                this,
                order,
                type,
                title,
                description,
                shippingEntity,
                beginAt,
                endedAt,
                callback
            )
        )
        builder.setNegativeButton(2131820833, ConfirmClickListener(callback, 2))
        builder.setOnCancelListener(CancelClickListener(callback, 2))
        builder.show()
    }

    companion object {
        const val NO_VALUE: Int = 0

        /**
         * Reads beginAt from the begin inputs. If a begin exists and no end has been set, the end
         * becomes begin plus one hour and is written into the end inputs; otherwise endedAt is
         * read from the end inputs, replacing any earlier value. Example: a begin of 14:30 gives
         * 15:30, and 23:30 gives 00:30 on the next day, because Calendar.add carries into the
         * date.
         */
        fun initDefaultDates(fragment: InterventionFormFragment) {
            val defaultFlag = PlanInterventionActivity.defaultFlag
            fragment.beginAt = ApiDataHelper.getCalendarFromInputs(fragment.binding.beginDateInput, fragment.binding.beginTimeInput)
            if (fragment.beginAt != null && fragment.endedAt == null) {
                // Cloning keeps the added hour from moving beginAt as well.
                val calendar: Calendar = fragment.beginAt!!.clone() as Calendar
                calendar.add(Calendar.HOUR_OF_DAY, 1)
                fragment.endedAt = calendar
                fragment.binding.endDateInput.setDateInMillis(calendar.getTimeInMillis())
                fragment.binding.endTimeInput.hour = calendar.get(Calendar.HOUR_OF_DAY)
                fragment.binding.endTimeInput.minute = calendar.get(Calendar.MINUTE)
            } else {
                fragment.endedAt = ApiDataHelper.getCalendarFromInputs(fragment.binding.endDateInput, fragment.binding.endTimeInput)
            }
        }

        /**
         * Makes two requests in sequence, each with execute(), which blocks the calling thread
         * until the response arrives. A non-success response in either request throws an Exception
         * whose message is the error body text.
         */
        @Throws(Exception::class)
        @JvmStatic
        fun createIntervention(
            context: Context?,
            type: Type,
            order: InterventionSummary,
            title: String?,
            description: String?,
            shippingEntity: Entity,
            beginAt: Calendar?,
            endedAt: Calendar?,
            linkedEquipmentIds: List<String>?
        ): String? {
            val technicians = JsonArray()
            // The current user (the server's id of the user) is both the single "technician" and the
            // only entry in "technicians".
            technicians.add(JobApplication.currentUser!!.technicianId)
            // Title and description go out as given, so null values become JSON nulls. order,
            // shippingEntity and type are sent as their ids.
            val params = JsonObject()
            params.addProperty("title", title)
            params.addProperty("description", description)
            params.addProperty("order", order.id)
            params.addProperty("shippingEntity", shippingEntity.entityId)
            params.addProperty("technician", JobApplication.currentUser!!.technicianId)
            params.add("technicians", technicians)
            params.addProperty("type", type.typeId)
            params.addProperty("origin", "mobile-and")
            // When the type has files, they are attached. A failure to convert them is logged and
            // the request goes on without files.
            val filesJson: JsonValue? = type.files
            val log = AnalyticsTracker
            if (filesJson != null) {
                try {
                    params.add("files", filesJson.getJsonElement())
                } catch (e: Exception) {
                    ErrorLogger.log(log, e)
                }
            }
            // Dates are sent only as a pair: beginAt with a null endedAt sends neither.
            if (beginAt != null && endedAt != null) {
                params.addProperty("endedAt", q0_2.c(endedAt.getTime()))
                params.addProperty("beginAt", q0_2.c(beginAt.getTime()))
            }
            // Example: ids ["a","b"] produce {"linkedData":{"parkour":{"equipments":["a","b"]}}}.
            // A null or empty list adds no linkedData at all.
            if (linkedEquipmentIds != null && linkedEquipmentIds.size > 0) {
                try {
                    val equipmentIds = JsonArray()
                    for (equipmentId: String in linkedEquipmentIds) {
                        equipmentIds.add(equipmentId)
                    }
                    val equipments = JsonObject()
                    equipments.add("equipments", equipmentIds)
                    val parkour = JsonObject()
                    parkour.add("parkour", equipments)
                    params.add("linkedData", parkour)
                } catch (e: Exception) {
                    log.getInstance()
                    AnalyticsTracker.logException(e)
                }
            }
            // The API client is built from the current user's credentials for the SOLI module, and
            // context must be non-null.
            val service: BusinessDataService = ApiClientFactory.createApiWithSession(
                context!!, JobApplication.currentUser!!.credentials.forModule(AppModule.SOLI)
            )
            val createResponse = service.createIntervention(params).execute()
            val createBody = createResponse.body()
            if (!(createResponse.isSuccessful)) {
                throw Exception(createResponse.errorBody()?.string())
            }
            // use closes the body after parsing. A successful response is expected to carry a
            // body, which the cast requires.
            val responseJson: JsonObject = (createBody as ResponseBody).use { N5_2.s(it.charStream()).getAsJsonObject() }
            var interventionId: String? = null
            // The id stays null when the response does not carry a readable one
            try {
                // An absent "_id" and a JSON null both leave the id null. getAsString on a
                // non-primitive throws, and the catch below ignores that.
                var idElement: JsonElement? = responseJson.get("_id")
                if (idElement == null || idElement is JsonNull) {
                    idElement = null
                }
                if (idElement != null) {
                    interventionId = idElement.getAsString()
                }
            } catch (e: Exception) {
            }
            // The details of the created intervention are requested with the id taken from the
            // creation response.
            val detailsResponse = service.getInterventionDetails(interventionId).execute()
            val detailsBody = detailsResponse.body()
            if (!(detailsResponse.isSuccessful)) {
                throw Exception(detailsResponse.errorBody()?.string())
            }
            val detailsJson: JsonObject = (detailsBody as ResponseBody).use { N5_2.s(it.charStream()).getAsJsonObject() }
            val currentUser: User = DatabaseQueries.findUserForCurrentUser(JobApplication.currentUser)!!
            // The parsed details and the current user's record go to parseIntervention before the
            // id is returned to the caller.
            parseIntervention(context, detailsJson, currentUser)
            return interventionId
        }
    }
}
