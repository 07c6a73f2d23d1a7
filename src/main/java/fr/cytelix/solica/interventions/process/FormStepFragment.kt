package fr.cytelix.solica.interventions.process

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.appcompat.app.AlertDialog
import app.form.choice.ChoiceView
import app.rating.RatingView
import app.ui.summary.StepSummaryView
import com.google.gson.JsonObject
import forms.checklist.ChecklistFieldView
import fr.cytelix.basemodule.controller.WizardStepController
import fr.cytelix.solica.R
import fr.cytelix.solica.interventions.process.components.commentary.CommentaryComponentView
import fr.cytelix.solica.interventions.process.components.drawing.SignatureFieldView
import fr.cytelix.solica.interventions.process.components.qrcode.QRCodeComponentView
import fr.cytelix.solica.utils.StepDataType
import app.diagram.DiagramCard
import steps.StepItemView

/**
 * A process step built from form components: one field view (commentary, checklist, choice,
 * rating, signature, QR code, diagram, summary) for each item of the step type's form, in order.
 * Confirming the step checks every field, asks to confirm the fields' summaries when there are
 * any, then saves every field before going on.
 */
class FormStepFragment : StepFragment() {

    /** The field views, in the form's order. */
    val fields = ArrayList<StepItemView>()

    private var editable = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        fields.clear()
        val form = try {
            stepType?.form?.getJsonElement()?.asJsonArray
        } catch (e: Exception) {
            null
        }
        form?.forEachIndexed { index, element ->
            val item = if (element.isJsonObject) element.asJsonObject else return@forEachIndexed
            val field = createField(item) ?: return@forEachIndexed
            field.setup(item, interventionId, order, isRead || !editable)
            // Fields reading a result from another screen register their launcher under a key of
            // their own.
            field.prepareLauncher(requireActivity().activityResultRegistry, "form_${order}_$index")
                ?.let { viewLifecycleOwner.lifecycle.addObserver(it) }
            fields.add(field)
            content.addView(
                field,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
            )
        }
        val scrollView = NestedScrollView(context)
        scrollView.addView(content)
        binding = Views(scrollView)
        return scrollView
    }

    /** The step's views: scrollView, the scrolling frame around the fields. */
    class Views(val scrollView: NestedScrollView)

    /** Set by onCreateView. */
    lateinit var binding: Views

    /** The field view of a form item, by its type; null for a type shown by a step of its own. */
    private fun createField(item: JsonObject): StepItemView? {
        val context = requireContext()
        val type = item.get("type")?.takeIf { it.isJsonPrimitive }?.asString
        return when (StepDataType.fromValue(type)) {
            StepDataType.TEXT -> CommentaryComponentView(context)
            StepDataType.CHECKLIST -> ChecklistFieldView(context)
            StepDataType.RADIO -> ChoiceView(context)
            StepDataType.NOTATION -> RatingView(context)
            StepDataType.DRAWING -> SignatureFieldView(context)
            StepDataType.QRSCAN -> QRCodeComponentView(context)
            StepDataType.DIAGRAM -> DiagramCard(context)
            StepDataType.LABEL -> StepSummaryView(context)
            else -> null
        }
    }

    override fun setEditable(enable: Boolean) {
        editable = enable
    }

    override fun refresh() {
        // A field is filled again only when it turns read-only or editable (filling adds its rows).
        for (field in fields) {
            if (field.readOnly != (isRead || !editable)) {
                field.setup(field.formItem, interventionId, order, isRead || !editable)
            }
        }
    }

    override fun setResult(step: WizardStepController) {
        // validate() shows each field's own error, so every field is checked.
        var valid = true
        for (field in fields) {
            if (!field.validate()) valid = false
        }
        if (!valid) return
        val summaries = fields.mapNotNull { it.summary() }
        if (summaries.isEmpty()) {
            confirm(step)
            return
        }
        AlertDialog.Builder(requireContext())
            .setMessage(summaries.joinToString("\n"))
            .setPositiveButton(R.string.ok) { _, _ -> confirm(step) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun confirm(step: WizardStepController) {
        // The flag means something else in each view: a choice is confirmed, a rating and a QR code
        // go on (next, post); the others are neither automatic, cancelled, silent nor interrupted.
        for (field in fields) {
            field.saveValue(field is ChoiceView || field is RatingView || field is QRCodeComponentView)
        }
        step.onConfirmed(true)
    }

    /** Back is taken by the step, as in the other steps. */
    override fun handleBackPressed(): Boolean = true
}
