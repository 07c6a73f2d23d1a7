/*
 * Turns company-defined custom fields into DetailItem rows for a detail view. buildCustomFields
 * walks the user's field definitions and filters them by mobile visibility, by model name and by
 * whether details holds a value. It formats each value through formatCustomValue and pairs the
 * resulting DetailItem with a CustomField parsed from the same definition. extractDetailItems
 * later sorts those pairs and drops the CustomField half for display. Failures are logged per
 * field and swallowed, so one bad definition only removes its own row.
 */
package fr.cytelix.solica.interventions.details

import app.badge.AnalyticsTracker
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.format.DateFormat
import android.text.style.ForegroundColorSpan
import android.util.Pair
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.gson.JsonObject
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import fr.cytelix.alia.fragment.ActionClickListener
import fr.cytelix.loka.model.CustomField
import fr.cytelix.solica.R
import fr.cytelix.solica.model.User
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale
import json.JsonHelpers
import sorting.SortComparator

object CustomFieldItems {

    /**
     * List of pairs of DetailItem & CustomField to be shown on its own section
     */
    @JvmStatic
    fun buildCustomFields(
        context: Context,
        layout: CoordinatorLayout,
        details: JsonObject,
        mode: String,
        mobile: Boolean,
        user: User
    ): List<Pair<DetailItem, CustomField>> {
        val pairs = mutableListOf<Pair<DetailItem, CustomField>>()
        try {

            // Retrieve custom fields created by the user
            val customFields = user.companyCustomFields?.toJsonElement()?.asJsonArray ?: return emptyList()

            for (item in customFields) {
                // Entries that are not JSON objects are skipped silently.
                if (item !is JsonObject) continue

                val field = item.asJsonObject

                // A field is shown on mobile unless its options say otherwise
                val shouldDisplay = try {
                    val options = field["options"]

                    if (options is JsonObject) JsonHelpers.getBoolean(options.asJsonObject, "mobile", mobile)
                    else mobile
                } catch (e: Exception) {
                    e.printStackTrace()
                    AnalyticsTracker.logException(e)
                    mobile
                }

                if (!shouldDisplay) continue

                // The comparison ignores case, so mode "intervention" matches model
                // "Intervention"; a missing model never matches a non-null mode.
                if (!mode.equals(JsonHelpers.getString(field, "model"), ignoreCase = true)) continue

                val fieldKey = JsonHelpers.getString(field, "key")

                // Check if there's a value for this field
                if (!details.has(fieldKey)) continue

                // Format value
                try {
                    // A null formatted value, such as an unknown type or a missing number, skips
                    // the field through continue without adding a row.
                    val content =
                        formatCustomValue(context, field, details) ?: continue

                    val customField = CustomField()
                    customField.fromJson(field)

                    // Create view for custom field
                    val item = DetailItem(icon = CommunityMaterial.Icon3.cmd_text_box)
                    item.title = JsonHelpers.getString(field, "label")
                    item.content = content

                    // Open link if it's a link
                    if ("link".equals(JsonHelpers.getString(field, "type"), ignoreCase = true)) {
                        item.actionLabel = context.getString(R.string.action_open)
                        item.actionClickListener = ActionClickListener(
                            context,
                            content,
                            layout,
                            3
                        )
                    }

                    pairs.add(Pair(item, customField))
                } catch (e: Exception) {
                    AnalyticsTracker.logException(e); e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            AnalyticsTracker.logException(e)
        }
        return pairs
    }

    /**
     * Builds the display text for one field from its type, which is matched without regard to
     * case. It returns null when type is missing or empty, when key is missing, or when the type
     * is not recognised. Numbers use the default locale, so 1234.5 shows as "1,234.5" in en-US. A
     * boolean with no stored value counts as false and shows a red cross.
     */
    @JvmStatic
    fun formatCustomValue(context: Context, field: JsonObject, details: JsonObject): CharSequence? {
        val type = JsonHelpers.getString(field, "type")?.takeIf { it.isNotEmpty() } ?: return null
        val key = JsonHelpers.getString(field, "key") ?: return null

        return when (type.lowercase()) {
            "string", "link" -> JsonHelpers.getString(details, key)
            "number" -> JsonHelpers.getNumber(details, key)?.let {
                NumberFormat.getInstance(Locale.getDefault()).format(it.toDouble())
            }
            "date" -> JsonHelpers.getString(details, key)?.takeIf { it.isNotEmpty() }?.let {
                // A non-null result of q0_2.o is formatted with the locale's best day-month-year
                // pattern, for example "MM/dd/yyyy" in en-US and "dd/MM/yyyy" in French.
                q0_2.o(it)?.let { date ->
                    val bestPattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "ddMMyyyy")
                    SimpleDateFormat(bestPattern, Locale.getDefault()).format(date)
                }
            }
            "boolean" -> {
                if (JsonHelpers.getBoolean(details, key, false)) {
                    val tickColor = ContextCompat.getColor(context, R.color.green)
                    SpannableString("✓").apply {
                        // The span covers the single tick character, index 0 to 1.
                        setSpan(ForegroundColorSpan(tickColor), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                } else {
                    val xColor = ContextCompat.getColor(context, R.color.red)
                    SpannableString("×").apply {
                        setSpan(ForegroundColorSpan(xColor), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
            "select" -> JsonHelpers.getString(details, key)
            else -> null
        }
    }

    /**
     * Sorts with SortComparator(17) into a new list, leaving the input untouched, then keeps only
     * the DetailItem of each pair, presized to the input count.
     */
    @JvmStatic
    fun extractDetailItems(detailItemCustomFields: List<Pair<DetailItem, CustomField>>): ArrayList<DetailItem> {
        return detailItemCustomFields
            .sortedWith(SortComparator(17))
            .mapTo(ArrayList(detailItemCustomFields.size)) { it.first }
    }
}
