/*
 * Shows and stores an intervention's interruption form, which has a problem dropdown, a commentary
 * text field and a signature pad. onCreateView loads the intervention, builds the dropdown choices
 * from its problems and fills each field from stored data filed under STEP_ORDER. saveInterruption
 * writes those fields back and creates the result step, commentary and drawing records the first
 * time they are needed. It runs on every onResume unless the fragment is read-only. The pad's
 * lifecycle observer is added in onViewCreated and removed in onDestroyView, and none is added in
 * read-only mode.
 */
package app.intervention.form

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import app.ui.binding.ToolbarPagerBinding2
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import json.JsonHelpers
import fr.cytelix.solica.R
import fr.cytelix.solica.model.Drawing
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.ResultStep
import fr.cytelix.solica.model.StepData
import fr.cytelix.solica.model.getInterventionProblems
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.StepDataType
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.jobs.JobApplication
import app.callback.MultiCallback
import fr.cytelix.solica.utils.views.SignatureComponentView
import fr.cytelix.utils.JsonValue
import fr.cytelix.utils.RecordStatus
import kotlinx.coroutines.y_2
import app.compat.ErrorLogger
import app.dao.DatabaseQueries
import reporting.ErrorReporter
import java.io.File
import java.util.Date

class InterruptionFragment : Fragment() {
    /**
     * This is assigned only in onCreateView. saveInterruption reaches it only after finding the
     * intervention, which is the same lookup that onCreateView needs before assigning it.
     */
    lateinit var binding: ToolbarPagerBinding2
    /**
     * Holds the position in problemChoices of the chosen problem, or null when none is chosen.
     * saveInterruption indexes the list with it.
     */
    var selectedIndex: Int? = null
    /**
     * This is empty when the arguments carry no id. The intervention lookup then fails and no view
     * is created.
     */
    lateinit var interventionId: String
    /**
     * Entries are kept in adapter order, so a dropdown position is also an index into this list.
     */
    private var problemChoices: List<ProblemChoice> = emptyList()
    private var readOnly: Boolean = false
    /**
     * Kept so that onDestroyView can remove the same observer from the lifecycle.
     */
    private var signatureSubscription: LifecycleObserver? = null
    private val signatureListener = MultiCallback(0, this)

    companion object {
        // Step order under which the interruption data is stored
        private const val STEP_ORDER = 1000000

        /** The first position of the interruption list. */
        const val INITIAL_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        interventionId = arguments?.getString("interventionId") ?: ""
        readOnly = arguments?.getBoolean("isReadOnly") ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returning null leaves binding unset, and the fragment then never calls onViewCreated.
        val intervention = InterventionDao.findInterventionByIdIntervention(interventionId) ?: return null
        val view = inflater.inflate(2131558638, container, false)
        // Builds the exception for a view id whose lookup returned null, naming the resource in
        // the message.
        val missingView = { id: Int ->
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }
        val problemView = y_2.d(view, 2131361937) as MaterialAutoCompleteTextView?
            ?: throw missingView(2131361937)
        val submitButton = y_2.d(view, 2131362012) as Button?
            ?: throw missingView(2131362012)
        val commentaryLayout = y_2.d(view, 2131362783) as TextInputLayout?
            ?: throw missingView(2131362783)
        val problemLayout = y_2.d(view, 2131362820) as TextInputLayout?
            ?: throw missingView(2131362820)
        val textView = y_2.d(view, 2131362926) as TextView?
            ?: throw missingView(2131362926)
        val signatureView = y_2.d(view, 2131363031) as SignatureComponentView?
            ?: throw missingView(2131363031)
        binding = ToolbarPagerBinding2(
            view as ScrollView,
            problemView,
            submitButton,
            commentaryLayout,
            problemLayout,
            textView,
            signatureView,
            12
        )
        if (!readOnly) {
            signatureView.setListener(signatureListener)
            // The form's button validates the interruption (the pad has its own clear button).
            (binding.headerView as Button).setOnClickListener(app.clicks.ClickHandler(23, this))
            (binding.headerView as Button).visibility = View.VISIBLE
        } else {
            // In read-only mode the inputs and the pad's drawing, full-screen and clear actions
            // are disabled, and the button is hidden.
            problemLayout.isEnabled = false
            (binding.fab as TextInputLayout).isEnabled = false
            (binding.headerView as Button).visibility = View.GONE
            (binding.pager as SignatureComponentView).setDrawingEnabled(false)
            (binding.pager as SignatureComponentView).setFullScreenEnabled(false)
            (binding.pager as SignatureComponentView).setClearEnabled(false)
        }

        // An element becomes a choice only if it is an object with both _id and label. For
        // example, [{_id:a,label:A},{label:B},3] yields one choice. When getInterventionProblems
        // returns null, the previous list is kept and no other entry is added.
        problemChoices = getInterventionProblems(requireContext(), intervention)?.let {
            val list = it.mapNotNull { jsonElement ->
                val id = if (jsonElement is JsonObject) JsonHelpers.optString(jsonElement.asJsonObject, "_id") else null
                val label = if (id != null) JsonHelpers.optString(jsonElement.asJsonObject, "label") else null
                val jsonValue = if (id != null && label != null)
                    ProblemChoice(id, label)
                else null
                jsonValue
            }.toMutableList()
            // The other entry is added only when intentContractId is null or empty.
            if (intervention.intentContractId.isNullOrEmpty())
                list.add(ProblemChoice("other", getString(R.string.other)))
            list
        } ?: problemChoices
        // The stored problem id is mapped back to its position, so problems b with choices [a, b,
        // other] gives 1. An unknown id gives -1, which becomes null, and no text is preset.
        selectedIndex =
            if (!intervention.problems.isNullOrEmpty()) problemChoices
                .indexOfFirst { it.id == intervention.problems }
                .takeUnless { it < 0 }
            else null
        (binding.contentView as MaterialAutoCompleteTextView)
            .setAdapter(ArrayAdapter(requireContext(), R.layout.dropdown_item, problemChoices))

        // The false argument keeps the preset label from filtering the dropdown.
        selectedIndex?.also {
            (binding.contentView as MaterialAutoCompleteTextView).setText(problemChoices[it].label, false)
        }

        (binding.fab as TextInputLayout).editText?.also {
            // When no commentary record exists, setText receives null and the field stays empty.
            val stepData = DatabaseQueries.findStepDataForStep(
                STEP_ORDER,
                interventionId,
                "interruptionCommentary"
            )
            it.setText(stepData?.value)
        }
        // The current user must be set. The loaded image reaches the pad through the callback.
        getInterruptionDrawing()?.also {
            Drawing.loadImage(
                requireContext(), it, JobApplication.currentUser!!.credentials.forModule(AppModule.SOLI)
            ) { signature ->
                (binding.pager as SignatureComponentView).setSignature(signature)
            }
        }
        (binding.contentView as MaterialAutoCompleteTextView).setOnItemClickListener { _, _, position, _ ->
            selectedIndex = position
        }
        return binding.root as ScrollView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with onViewCreated, so a recreated view does not leave an earlier observer
        // registered.
        signatureSubscription?.also { lifecycle.removeObserver(it) }
        signatureSubscription = null
    }

    override fun onResume() {
        super.onResume()
        // Saving on every resume, and not only on submit, writes back whatever the fields hold
        // each time the fragment returns.
        if (!readOnly)
            saveInterruption()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (!readOnly)
            // The pad registers with the activity's result registry under the key
            // interventionStop. The returned observer is added to the lifecycle and kept for
            // removal.
            signatureSubscription = (binding.pager as SignatureComponentView).attachLifecycle(
                requireActivity().activityResultRegistry,
                "interventionStop"
            )
                .also { lifecycle.addObserver(it) }
    }

    fun getInterruptionDrawing() =
        DatabaseQueries.findDrawing(STEP_ORDER, interventionId, "interruptionDrawing")

    private fun onSaveSignature() {
        // A pad holding a signature is reset, and an empty pad is flagged with an error instead.
        if ((binding.pager as SignatureComponentView).hasSignature())
            (binding.pager as SignatureComponentView).resetSignature()
        else (binding.pager as SignatureComponentView).setErrorSignature()
    }

    fun saveInterruption() {
        // Repeats onResume's guard, so calls from anywhere else also write nothing in read-only
        // mode.
        if (readOnly)
            return
        val intervention = InterventionDao.findInterventionByIdIntervention(interventionId)
            ?: return
        // A null selectedIndex clears problems instead of keeping the old id.
        intervention.problems = selectedIndex?.let { index -> problemChoices[index].id }
        InterventionDao.saveIntervention(intervention)

        (binding.fab as TextInputLayout).editText?.text.toString().also { value ->
            var commentary = DatabaseQueries.findStepDataForStep(STEP_ORDER, interventionId, "interruptionCommentary")
            // The first save of a commentary needs a result step to attach to. That step is looked
            // up by intervention and STEP_ORDER, or built here.
            if (commentary == null) {
                commentary = StepData().also {
                    it.status = RecordStatus.DIRTY
                    it.type = StepDataType.TEXT
                    it.key = "interruptionCommentary"
                }
                val resultStep = DatabaseQueries.findResultStep(interventionId, STEP_ORDER)
                    ?: ResultStep().also { result ->
                        result.stepId = "1"
                        result.status = RecordStatus.DIRTY
                        result.order = STEP_ORDER
                        // If the forms asset cannot be read or parsed, the error is logged and the
                        // step is still built with forms unset.
                        try {
                            result.forms =
                                JsonValue(N5_2.u(Tools.readAsset(requireContext(), "intervention_stop_forms.json")))
                            
                        } catch (ex: Exception) {
                            ErrorLogger.logException(ErrorReporter.appUtils, ex)
                        }
                        result.interventionId = interventionId
                        result.beginStep = Date()
                        Z3_2.m(result)
                    }
                // databaseId must be non-null at this point whether the step was found or built,
                // otherwise this throws.
                commentary.resultStepId = resultStep.databaseId!!
            }
            // The value is written on every save, even when it has not changed.
            commentary.value = value
            Z3_2.m(commentary)
        }

        (binding.pager as SignatureComponentView).getSignature()?.also { sign ->
            if (sign.hasDraw()) {
                // Only a pad with strokes is written, and an empty pad leaves any stored drawing
                // as it was.
                var drawing = getInterruptionDrawing()
                if (drawing == null) {
                    // A new drawing's path is the external DCIM files dir, then Fieldworks, then
                    // idIntervention, then drawing, then 1000000-drawing.png.
                    val dirPath = File(requireContext().getExternalFilesDir(Environment.DIRECTORY_DCIM), "Fieldworks")
                    val drawDir = File(File(dirPath, intervention.idIntervention), "drawing")
                    drawing = Drawing().also { d ->
                        d.drawPath = File(drawDir, "${STEP_ORDER}-drawing.png").absolutePath
                        d.interventionId = interventionId
                        d.status = RecordStatus.DIRTY
                        d.stepOrder = STEP_ORDER
                        d.field = "interruptionDrawing"
                        d.stepId = "1"
                    }
                }
                // If serializing the strokes or deleting the file throws, the error is logged and
                // drawingJson is set to null, yet the record still goes to Z3_2.m.
                try {
                    drawing.drawingJson = JsonValue(sign.getDraw().toJson())
                    // On supprime le dessin du dossier local
                    drawing.getFile(requireContext())?.takeIf { it.isFile && it.exists() }?.delete()
                } catch (ex: Exception) {
                    ErrorLogger.logException(ErrorReporter.appUtils, ex)
                    drawing.drawingJson = null
                }
                Z3_2.m(drawing)
            }
        }
    }
}
