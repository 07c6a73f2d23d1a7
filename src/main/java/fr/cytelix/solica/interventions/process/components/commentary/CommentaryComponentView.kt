/*
 * Shows a labelled text field for one step of an intervention form, fills it from the form
 * definition and stored step data, and saves the text back as TEXT step data. populate() must run
 * before the other methods. It reads the item's "opts" (required flag, textType, autoPopulatePath,
 * options list) and sets name, label and suggestions. It then loads any saved value, or else tries
 * to fill the field from a dotted path into the Intervention record. Finally it decides how input
 * is entered and which suggestion control appears. saveValue() stores the text unconditionally,
 * while validate() refuses an empty required value and shows the error on the title layout.
 */
package fr.cytelix.solica.interventions.process.components.commentary

import app.badge.AnalyticsTracker
import android.content.Context
import android.text.InputType
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.text.method.KeyListener
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.clicks.ClickHandler
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import databinding.CommentaryBinding
import dialogs.AlertDialogBuilder
import fr.cytelix.basemodule.controller.DialogClickListener
import fr.cytelix.solica.R
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.StepData
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.utils.StepDataType
import app.json.ApiDataHelper
import kotlinx.coroutines.y_2
import app.compat.ErrorLogger
import app.listeners2.CommentaryTouchListener
import app.listeners2.PickerClickListener
import app.dao.DatabaseQueries
import steps.StepItemView
import java.util.ArrayList
import java.util.Arrays

class CommentaryComponentView(context: Context) : StepItemView(context) {
    /**
     * Built once in init from the inflated layout. Every later method reaches the views through
     * it, and getBinding() returns this same instance.
     */
    @JvmField
    val binding: CommentaryBinding

    @JvmField
    var name: String? = null
    @JvmField
    var label: String? = null
    /**
     * Labels from the "options" array of opts. The list stays empty until populate() runs, and its
     * size then decides whether the footer, the single button or neither is shown.
     */
    @JvmField
    var suggestions: List<String> = listOf()

    /**
     * Read from opts "required" with false as default. Only validate() uses it.
     */
    @JvmField
    var required: Boolean = false
    /**
     * The item's "opts" object. If the item has none, or it cannot be read as an object, this
     * keeps its previous value, which is an empty object on a fresh view.
     */
    @JvmField
    var optionsJson: JsonObject = JsonObject()

    init {
        // The layout is inflated unattached and then added by hand, so the returned view is the
        // layout root itself, which the binding later casts to MaterialCardView.
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.step_content_commentary, this, false)
        addView(view)

        // Every lookup must produce a view. A null result throws a NullPointerException carrying
        // the resource name, so a layout without one of these ids fails while the component is
        // being built.
        val addToContentButton = y_2.d(view, R.id.show_suggestions_button) as Button?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.show_suggestions_button)
            )
        val commentInputEditText = y_2.d(view, R.id.comment_input) as TextInputEditText?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.comment_input)
            )
        val footerLayout = y_2.d(view, R.id.footer) as TextInputEditText?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.footer)
            )
        val commentInputLayout = y_2.d(view, R.id.title) as TextInputLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.title)
            )
        val footerContainerLayout = y_2.d(view, R.id.footerContainer) as TextInputLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.footerContainer)
            )
        val labelTextView = y_2.d(view, R.id.label) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.label)
            )

        // Crée un objet de binding avec les vues récupérées
        binding = CommentaryBinding(
            view as MaterialCardView,
            addToContentButton,
            commentInputEditText,
            footerLayout,
            commentInputLayout,
            footerContainerLayout,
            labelTextView
        )

        // Each listener is given this view so it can call back into it. The two touch listeners
        // share one class and are told apart only by the flag 0 or 1.
        addToContentButton.setOnClickListener(ClickHandler(27, this))
        binding.footer.setOnTouchListener(CommentaryTouchListener(this, 0))
        binding.content.setOnTouchListener(CommentaryTouchListener(this, 1))

    }


    /**
     * Only ACTION_UP passes, so one tap opens one dialog instead of one per touch event. The
     * dialog lists the suggestions in their stored order, and a picked item is handled by a
     * DialogClickListener bound to this view.
     */
    fun showSuggestionsDialog(event: MotionEvent) {
        if (MotionEvent.ACTION_UP != event.action) {
            return
        }
        val builder = AlertDialogBuilder(context, 0)
        builder.setTitle(2131821490)
        builder.setItems(suggestions.toTypedArray(), DialogClickListener(17, this))
        builder.setNegativeButton(R.string.cancel, null)
        builder.show()
    }

    override fun getViewContentId(): String {
        return "commentary"
    }


    override fun getViewContentName(): String {
        return "Commentary component"
    }

    /**
     * Text for the single button. It is a fixed "add text" string when name is "commentaire",
     * otherwise the first suggestion, or null when there are none. With name "note" and
     * suggestions ["Done", "Pending"] it gives "Done".
     */
    private val simpleButtonText: String?
        get() {
            if ("commentaire" == name) {
                return resources.getString(R.string.add_text)
            }
            if (suggestions.isEmpty()) return null
            return suggestions[0]
        }

    /**
     * Collects the "label" string of each object in opts "options". A missing, null or non-array
     * value gives an empty list without logging. An element that is not an object, or lacks a
     * usable label, is logged and skipped, so [{"label":"A"}, 5, {"label":"B"}] yields ["A", "B"].
     */
    private fun getSuggestions(): List<String> {
        val logger = AnalyticsTracker
        val listOptions: MutableList<String> = ArrayList()
        if (!optionsJson.has("options")) return listOptions

        var arrayOptions: JsonArray? = null
        try {
            var element = optionsJson.get("options")
            if (element == null || element is JsonNull) {
                element = null
            }
            if (element != null) {
                arrayOptions = element.asJsonArray
            }
        } catch (ignored: Exception) {
        }

        if (arrayOptions != null) {
            for (option in arrayOptions) {
                try {
                    val `object` = option.asJsonObject
                    listOptions.add(`object`["label"].asString)
                } catch (exception: Exception) {
                    ErrorLogger.logError(logger, exception)
                }
            }
        }

        return listOptions
    }

    /**
     * The message appears on the title TextInputLayout, and passing null clears an earlier one.
     */
    private fun setError(error: String?) {
        binding.title.error = error
    }

    /**
     * Stores the current text under this intervention, step order and name, whatever the text is,
     * even when empty. Failures are printed and reported but never passed to the caller.
     */
    override fun saveValue(isAuto: Boolean) {
        try {
            val `value` = binding.input.text.toString()
            StepData.saveStepData(
                interventionId,
                this.order,
                name,
                `value`,
                StepDataType.TEXT, true
            )
        } catch (exception: Exception) {
            exception.printStackTrace()
            AnalyticsTracker.getInstance()
            AnalyticsTracker.logException(exception)
        }
    }

    override fun populate() {
        val formItem = this.formItem
        val hasOpts = formItem.has("opts")
        var inputType: String? = ""
        var autoPopulated: String? = ""
        // All opts fields are read in one try. A failure part way leaves the later ones untouched:
        // inputType and autoPopulated stay empty, so the auto-fill step below is skipped.
        if (hasOpts) {
            try {
                optionsJson = formItem.getAsJsonObject("opts")
                required = ApiDataHelper.optBoolean(optionsJson, "required", false)
                inputType = ApiDataHelper.optString(optionsJson, "textType")
                autoPopulated = ApiDataHelper.optString(optionsJson, "autoPopulatePath")
            } catch (exception: Exception) {
                ErrorLogger.logError(AnalyticsTracker, exception)
            }
        }
        name = ApiDataHelper.optString(formItem, "name")
        label = ApiDataHelper.optString(formItem, "label")

        // In read-only mode both the field and its floating hint are disabled.
        binding.input.isEnabled = !readOnly
        binding.title.isHintEnabled = !readOnly
        binding.label.text = label
        suggestions = getSuggestions()

        // A saved value for this order and name takes priority over auto-fill, because auto-fill
        // below only runs while the field is still empty.
        val interventionId: String? = this.interventionId
        val stepDataTask = DatabaseQueries.findStepDataForStep(this.order, interventionId, name)
        if (stepDataTask != null && stepDataTask.value != null) {
            binding.input.setText(stepDataTask.value)
        }

        if (TextUtils.isEmpty(binding.input.text) && !TextUtils.isEmpty(autoPopulated)) {
            val intervention: Intervention? = InterventionDao.findInterventionByIdIntervention(this.interventionId)
            if (intervention != null) {
                val pathResolver = InterventionPathResolver(intervention, autoPopulated)
                var data: Any? = null
                try {
                    // The path is split on dots and trailing empty pieces are dropped, so
                    // "client.address." becomes ["client", "address"]. Any failure while splitting
                    // or resolving leaves data null, and the field stays empty.
                    val parts = autoPopulated!!.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    data = pathResolver.resolve(
                        10,
                        pathResolver.source as Intervention,
                        ArrayList(Arrays.asList(*parts))
                    )
                } catch (ignored: Exception) {
                }
                // The resolved value is shown through toString(), so a number or a nested object
                // appears in its string form.
                if (data != null) {
                    binding.input.setText(data.toString())
                }
            }
        }


        // si le composant est readOnly
        if (readOnly) {
            binding.footer.visibility = View.GONE
            binding.button.visibility = View.GONE

            // Removing the KeyListener blocks typing while the text stays visible. The old
            // listener is kept in the view's tag instead of being discarded.
            val previous: KeyListener? = binding.input.keyListener
            binding.input.tag = previous
            binding.input.keyListener = null
        } else {
            // Date and time fields no longer take focus on touch, so no keyboard opens, and a
            // click goes to PickerClickListener instead, flagged 0 for date and 1 for time. Any
            // other type is applied from INPUT_TYPES only when that map has a key for it.
            if ("date" == inputType) {
                binding.input.isFocusableInTouchMode = false
                binding.input.setOnClickListener(
                    PickerClickListener(
                        this,
                        binding.input,
                        0
                    )
                )
            } else if ("time" == inputType) {
                binding.input.isFocusableInTouchMode = false
                binding.input.setOnClickListener(
                    PickerClickListener(
                        this,
                        binding.input,
                        1
                    )
                )
            } else if (INPUT_TYPES.containsKey(inputType)) {
                binding.input.setInputType(INPUT_TYPES[inputType]!!)
            }

            // The key listener limits entry to digits, comma and dot, so both "3,5" and "3.5" can
            // be typed. setRawInputType then requests a numeric keyboard without replacing that
            // listener.
            if ("number" == inputType) {
                binding.input.keyListener =
                    DigitsKeyListener.getInstance("1234567890,.")
                binding.input.setRawInputType(InputType.TYPE_CLASS_NUMBER)
            }

            // Two or more suggestions show the footer and hide the button. With exactly one, or
            // for the "commentaire" field, only the button shows, labelled by simpleButtonText;
            // with none and another name, both are hidden. For example, name "note" with ["Done"]
            // shows a button reading "Done".
            if (suggestions.size > 1) {
                binding.footer.visibility = View.VISIBLE
                binding.button.visibility = View.GONE
            } else {
                val show = suggestions.size == 1 || "commentaire" == name
                binding.button.visibility =
                    if (show) View.VISIBLE else View.GONE
                binding.button.text = simpleButtonText
                binding.footer.visibility = View.GONE
            }
        }


    }


    /**
     * Returns true only when no message was set. An empty required field fails without saving, any
     * other value is saved first, and a save failure becomes an error message. setError runs in
     * every case, so a passing check also clears an earlier error.
     */
    override fun validate(): Boolean {
        var errorMessage: String? = null
        try {
            val value = binding.input.text.toString()

            if (required && value.isEmpty()) {
                errorMessage = context.getString(R.string.comment_required)
            } else {
                StepData.saveStepData(
                    interventionId,
                    this.order,
                    name,
                    value,
                    StepDataType.TEXT, true
                )
            }
        } catch (exception: Exception) {
            AnalyticsTracker.getInstance()
            AnalyticsTracker.logException(exception)
            errorMessage = context.getString(R.string.error_step_comment)
        }

        setError(errorMessage)
        return TextUtils.isEmpty(errorMessage)
    }

    fun resetButtonText() {
        binding.button.text = simpleButtonText
    }

    fun getBinding(): CommentaryBinding = binding

    /** The suggestions button (ClickHandler kind 27): opens the suggestions dialog at once. */
    fun showEditDialog() {
        // Unlike showSuggestionsDialog, there is no touch-event check here. The dialog content and
        // item handling are otherwise identical.
        val builder = AlertDialogBuilder(context, 0)
        builder.setTitle(2131821490)
        builder.setItems(suggestions.toTypedArray(), DialogClickListener(17, this))
        builder.setNegativeButton(R.string.cancel, null)
        builder.show()
    }

    companion object {
        // Input types applied to the field according to its "textType" option
        @JvmField
        val INPUT_TYPES: HashMap<String?, Int> = HashMap()
    }

}
