/*
 * Shows a checklist form step as a card of checkbox rows, restores or builds those rows, checks
 * them against count rules and writes them back as JSON. populate reads the form item and its
 * "opts" object. It fills rows from an earlier CHECKLIST save for this field, or else from the
 * "options" array, and inflates one row view per item. Each row's view binding is stored on its
 * item's attachment, which validate later needs to recolor the labels. save writes the same four
 * keys that getRowCheckList reads back, so saved state round-trips. populate must run before
 * validate or save.
 */
package forms.checklist

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import callbacks.LambdaCallback
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import databinding.ChecklistBinding
import app.ui.binding.InflatedLayoutBinding
import fr.cytelix.alia.activity.ActionClickListener
import fr.cytelix.basemodule.view.TintedIconDrawable
import fr.cytelix.solica.R
import fr.cytelix.solica.model.StepData
import fr.cytelix.solica.utils.StepDataType
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.views.SavedStateItem
import steps.StepItemView
import app.json.ApiDataHelper
import kotlinx.coroutines.y_2
import app.compat.ErrorLogger

class ChecklistFieldView(context: Context) : StepItemView(context) {

    /**
     * Set once in init. The constructor throws if any of the three views this binding wraps is
     * missing from the inflated layout.
     */
    val binding: ChecklistBinding

    override fun getViewContentId(): String =
        "checklist"

    override fun getViewContentName(): String =
        "Checklist component"

    /**
     * Custom text from the opts key "errorMessage". When it is non-empty it replaces any
     * validation message.
     */
    var errorMessage: String? = null

    var fieldName: String? = null
    lateinit var options: JsonObject

    /**
     * Bounds on the number of checked rows, read from opts "min" and "max". The defaults 0 and
     * Integer.MAX_VALUE impose no limit, so without "max" the upper check never fails.
     */
    var minCount: Int = 0
    var maxCount: Int = Integer.MAX_VALUE

    /**
     * Filled by getRowCheckList, which appends to this same list. After populate, each item's
     * attachment holds its row binding.
     */
    var rows: MutableList<SavedStateItem> = ArrayList()

    init {
        val root = LayoutInflater.from(getContext()).inflate(R.layout.view_checklist_field, this, false)
        addView(root)
        // missingId is updated just before each lookup, so when a lookup returns null it still
        // holds the ID of the absent view, and the exception reports that resource's name.
        var missingId = 2131362464
        var created: ChecklistBinding? = null
        val rowContainer: LinearLayout? = y_2.d(root, 2131362464)
        if (rowContainer != null) {
            missingId = 2131362883
            val errorText: TextView? = y_2.d(root, 2131362883)
            if (errorText != null) {
                missingId = 2131362898
                val label: TextView? = y_2.d(root, 2131362898)
                if (label != null) {
                    created = ChecklistBinding(root as MaterialCardView, rowContainer, errorText, label)
                }
            }
        }
        if (created == null) {
            val resourceName = root.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        binding = created
    }

    /**
     * Failures in save, including a null fieldName, are logged and swallowed, so the caller never
     * sees a save error. The interrupted flag is not used.
     */
    override fun saveValue(interrupted: Boolean) {
        try {
            save()
        } catch (ex: Exception) {
            ErrorLogger.logException(ErrorLogger.lock, ex)
        }

    }

    override fun populate() {
        val `object` = formItem
        // The field name keys the saved state both when reading it back and when saving. The label
        // shown on the card comes from the form item itself, not from opts.
        fieldName = ApiDataHelper.optString(`object`, "name")
        options = ApiDataHelper.optObject(`object`, "opts") ?: JsonObject()
        minCount = ApiDataHelper.optInt(options, "min", DEFAULT_INDEX)
        maxCount = ApiDataHelper.optInt(options, "max", Integer.MAX_VALUE)
        errorMessage = ApiDataHelper.optString(options, "errorMessage")
        binding.label.text = ApiDataHelper.optString(`object`, "label")
        // Rows come from saved state when it exists, otherwise from the configured options with
        // nothing checked.
        rows = getRowCheckList()

        if (rows.isNotEmpty()) {
            for (item in rows) {
                // One callback per row, bound to this view and the row's item, and passed to the
                // checkbox listener below.
                val callback = LambdaCallback(14, this, item)
                val root = LayoutInflater.from(context).inflate(2131558479, binding.rowContainer, false)
                // Same missing-view pattern as init: a row layout that lacks any of its four views
                // stops populate with an exception naming that view.
                var missingId = 2131361992
                val button: MaterialButton? = y_2.d(root, 2131361992)
                if (button != null) {
                    missingId = 2131362057
                    val card: MaterialCheckBox? = y_2.d(root, 2131362057)
                    if (card != null) {
                        missingId = 2131362463
                        val linearLayout: LinearLayout? = y_2.d(root, 2131362463)
                        if (linearLayout != null) {
                            missingId = 2131362895
                            val desc: TextView? = y_2.d(root, 2131362895)
                            if (desc != null) {
                                val itemView = InflatedLayoutBinding(root as LinearLayout, button, card, linearLayout, desc, 5)

                                card.text = Tools.parseHtml(item.key)
                                card.visibility = View.VISIBLE


                                // Read-only rows keep their saved checked state but are disabled
                                // and get no listener, so item.selected cannot change through the
                                // UI.
                                if (readOnly) {
                                    card.isEnabled = false
                                }
                                card.isChecked = item.selected


                                if (!readOnly) {
                                    card.setOnCheckedChangeListener(CheckedChangeListener(callback))
                                }

                                // The description panel starts hidden. The chevron button is shown
                                // only when the item has a description, and its click listener is
                                // built with the row binding and the context.
                                linearLayout.visibility = View.GONE
                                val description = item.value
                                if (!TextUtils.isEmpty(description)) {
                                    button.visibility = View.VISIBLE

                                    val iconDrawable = TintedIconDrawable(getContext(), CommunityMaterial.Icon.cmd_chevron_down)
                                    // DEFAULT_INDEX is 0, so this gives an icon size of 24 and
                                    // padding of 6.
                                    iconDrawable.setIconSize(DEFAULT_INDEX + 24)
                                    iconDrawable.setIconPadding(DEFAULT_INDEX + 6)
                                    button.setIcon(iconDrawable)

                                    button.setOnClickListener(ActionClickListener(26, itemView, context))
                                    desc.text = Tools.parseHtml(description)
                                } else {
                                    button.visibility = View.GONE
                                }

                                // validate reads this binding back with !!, so calling validate
                                // before populate would throw.
                                item.attachment = itemView
                                binding.rowContainer.addView(itemView.root, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
                                // Skips the throw below, which is reached only when one of the
                                // nested lookups returned null.
                                continue
                            }
                        }
                    }
                }
                val resourceName = root.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        }


    }

    /**
     * An unchecked item whose isReadOnly flag is set (the flag save writes as "required") gets the
     * failed color and fails the check, while other labels get the normal color. The count bounds
     * are tested only if that check passes. Example: with min 2 and one box checked, the min
     * plural message for 2 is produced, and it is replaced by errorMessage when that is non-empty.
     */
    override fun validate(): Boolean {
        /** Validation des case à cocher */
        var valid = true
        for (item in rows) {
            val itemView = item.attachment
            if (!item.selected && item.isReadOnly) {
                (itemView!!.card as MaterialCheckBox).setTextColor(Tools.getThemeColor(getContext(), R.attr.failedColor))
                valid = false
                continue
            }
            (itemView!!.card as MaterialCheckBox).setTextColor(Tools.getThemeColor(getContext(), R.attr.textColor))
        }
        var error: String?
        if (!valid) {
            error = getContext().getString(R.string.validation_checklist_failed)
        } else {
            val nbChecked = nbChecked
            if (nbChecked < minCount) {
                error = getContext().resources.getQuantityString(R.plurals.validation_checklist_min, minCount, minCount)
            } else if (nbChecked > maxCount) {
                error = getContext().resources.getQuantityString(R.plurals.validation_checklist_max, maxCount, maxCount)
            } else {
                error = null
            }

        }

        if (!TextUtils.isEmpty(error) && !TextUtils.isEmpty(errorMessage)) {
            error = errorMessage
        }

        setError(error)
        // The check passes only when no error text remains; the same text controls what setError
        // shows.
        return TextUtils.isEmpty(error)
    }

    /**
     * A null or empty error hides the error line; any other text is shown in it.
     */
    private fun setError(error: String?) {
        if (TextUtils.isEmpty(error)) {
            binding.errorText.visibility = View.GONE
        } else {
            binding.errorText.text = error
            binding.errorText.visibility = View.VISIBLE
        }
    }


    /**
     * Writes every row, checked or not, as an object with label, required, description and value,
     * stored as a CHECKLIST step entry under fieldName. The !! on fieldName throws if populate
     * never set it.
     */
    fun save() {
        val rows = JsonArray()
        for (item in this.rows) {
            val row = JsonObject()
            row.addProperty("label", item.key)
            row.addProperty("required", item.isReadOnly)
            row.addProperty("description", item.value)
            row.addProperty("value", item.selected)
            rows.add(row)
        }
        StepData.saveStepData(interventionId, order, fieldName!!, rows.toString(), StepDataType.CHECKLIST, true)
    }

    private fun getRowCheckList(): MutableList<SavedStateItem> {

        // Loads every step_data row for this intervention and step order; the CHECKLIST entry
        // keyed by fieldName is then picked from them.
        val result = JobApplication.instance.database.readableDatabase.rawQuery("SELECT data.* FROM step_data as data JOIN result_step ON result_step.id = data.result_step_id WHERE result_step.intervention_id = ? AND result_step.step_order = ?",
                arrayOf<String>(interventionId, order.toString())).use {
            return@use o_2.w(StepData::class.java, it)
        }

        // We check if a previous save state exists
        val stateData = result.firstOrNull { it -> it.type == StepDataType.CHECKLIST && it.key == fieldName }
        if (stateData != null) {
            // Saved state fully replaces the configured options: rows come only from the stored
            // array and keep their checked values.
            val savedOptionArray = N5_2.u(stateData.value).asJsonArray

            for (i in DEFAULT_INDEX until savedOptionArray.size()) {
                val savedOption = savedOptionArray.get(i).asJsonObject

                // Entries are appended to the rows field rather than to a new list, and that same
                // list is returned.
                rows.add(SavedStateItem(
                        ApiDataHelper.optString(savedOption, "label"),
                        ApiDataHelper.optString(savedOption, "description"),
                        ApiDataHelper.optBoolean(savedOption, "value", false),
                        ApiDataHelper.optBoolean(savedOption, "required", false)
                ))
            }

            return rows
        }

        // An absent or JsonNull entry, or any parsing exception, leaves optionsArray null and the
        // checklist empty.
        var optionsArray: JsonArray? = null
        try {
            val obj: JsonElement? = options.get("options")
            if (obj == null || obj is JsonNull)
                optionsArray = null
            else optionsArray = obj.asJsonArray
        } catch (ex: Exception) {
            // A missing or malformed options list leaves the checklist empty
        }

        // With no options array the range is 0 until 0, so the loop body and its !! never run.
        for (i in DEFAULT_INDEX until (if (optionsArray == null) DEFAULT_INDEX else optionsArray.size())) {
            val option = optionsArray!!.get(i).asJsonObject

            rows.add(SavedStateItem(ApiDataHelper.optString(option, "label"),
                    ApiDataHelper.optString(option, "description"),
                    false,
                    ApiDataHelper.optBoolean(option, "required", false)
            ))
        }
        return rows
    }

    /**
     * Recounted from rows on every read. For example, three rows with two selected gives 2.
     */
    val nbChecked: Int
        get() {
            var count = DEFAULT_INDEX
            for (item in rows) {
                if (item.selected) {
                    count++
                }
            }
            return count
        }

    companion object {
        @JvmStatic
        fun applyError(item: ChecklistFieldView, error: String?) = item.setError(error)

        /**
         * Zero. Used as the start index for loops, the default min count and the base for the icon
         * size and padding.
         */
        const val DEFAULT_INDEX: Int = 0
    }
}
