/*
 * Fills one time tracking row with a range and its type: colors, the type icon and label, a night
 * marker, formatted start and end, the duration, then one line per linked intervention and per
 * displayable custom field. bindWith writes every view through the ITimeTrackingRangeView
 * interface. It builds the extra lines with createCustomFieldValueView, which inflates a small
 * icon, label and value row. The container is emptied first, so binding a reused row again
 * replaces its lines.
 */
package fr.cytelix.alia.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.CustomFieldsHelper
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import fr.cytelix.alia.model.AliaTimeTrackingRange
import fr.cytelix.alia.model.AliaTimeTrackingType
import fr.cytelix.alia.model.DurationFormat
import fr.cytelix.solica.model.dao.InterventionDao
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.y_2

object TimeTrackingRangeBinder {

    fun bindWith(
        rowViews: ITimeTrackingRangeView,
        context: Context,
        labelColor: Int,
        textColor: Int,
        iconColor: Int,
        range: AliaTimeTrackingRange,
        type: AliaTimeTrackingType,
        formatter: DateTimeFormatter
    ) {
        // labelColor goes only to the duration view, which shows the type label; the three other
        // text views take textColor.
        val color = labelColor
        val textColor = textColor
        rowViews.duration.setTextColor(color)
        val views = arrayOf(
            rowViews.label,
            rowViews.hours,
            rowViews.subtitle
        )
        for (i in views) {
            i.setTextColor(textColor)
        }
        // When the type has no type, only the colors above are applied and the rest of the row is
        // left as it was.
        val iconType = type.type ?: return
        val icon = IconicsDrawable(context, iconType.icon).apply {
            t0_2.q(this, iconColor)
            N5_2.A(this, 24)
        }
        rowViews.icon.setImageDrawable(icon)
        rowViews.duration.text = type.label
        // INVISIBLE, not GONE, keeps the icon's space in day rows.
        rowViews.statusIcon.visibility = if (range.night) View.VISIBLE else View.INVISIBLE
        if (rowViews.statusIcon.visibility == View.VISIBLE) {
            rowViews.statusIcon.setImageDrawable(
                IconicsDrawable(context, CommunityMaterial.Icon3.cmd_power_sleep).apply {
                    N5_2.A(this, 12)
                }
            )
        }
        // The tint is set on every bind, even when the night icon is hidden.
        rowViews.statusIcon.imageTintList = ColorStateList.valueOf(textColor)

        // A null start or end leaves the text null, so the view shows nothing.
        rowViews.label.text = range.start?.let { formatter.format(it) }
        rowViews.hours.text = range.end?.let { formatter.format(it) }
        rowViews.subtitle.text =
            range.duration?.let { duration ->
                DurationFormat.formatDuration(Locale.getDefault(), duration)
            }


        rowViews.container.removeAllViews()
        // Each intervention id adds a line. A found intervention shows its orderRef, or an empty
        // string if that is null; an unknown id shows a fallback string resource.
        range.interventionList?.forEach { interventionId ->
            val item = InterventionDao.findInterventionByIdIntervention(interventionId)
            rowViews.container.addView(
                createCustomFieldValueView(
                    rowViews.container,
                    CommunityMaterial.Icon3.cmd_map_marker_multiple_outline,
                    context.getString(2131820726),
                    if (item != null) item.orderRef ?: "" else context.getString(2131820727),
                    textColor,
                )
            )
        }

        // asJsonArray throws when the definition is not an array, and any such failure counts as
        // having no fields.
        val fieldList = try {
            type.customFields?.jsonElement?.asJsonArray
        } catch (_: Exception) {
            null
        }
        // Values are shown only when the type defines fields and the range's values parse as an
        // object; a field whose display text is null adds no line.
        if (fieldList != null && !fieldList.isEmpty) {
            try {
                range.customFields?.jsonElement?.asJsonObject
            } catch (_: Exception) {
                null
            }?.let { args ->
                val customFields = CustomFieldsHelper.buildEditableValues(fieldList, args)
                for (field in customFields) {
                    val text = field.getDisplayText(context)
                    if (text != null) {
                        rowViews.container.addView(
                            createCustomFieldValueView(
                                rowViews.container,
                                CommunityMaterial.Icon3.cmd_text_box_outline,
                                field.customField.label as String,
                                text,
                                textColor,
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Inflates the row without attaching it, so the caller adds it. On success the inflated layout
     * is returned and the initial LinearLayout is discarded.
     */
    fun createCustomFieldValueView(
        layout: LinearLayout,
        icon: CommunityMaterial.Icon3,
        label: String,
        sequence: CharSequence,
        textColor: Int
    ): LinearLayout {
        var result = LinearLayout(layout.context)
        val view = LayoutInflater.from(layout.context).inflate(2131558533, layout, false)
        var id = 2131362317
        val iconView = y_2.d(view, id) as ImageView?
        if (iconView != null) {
            id = 2131362937
            val text1 = y_2.d(view, id) as TextView?
            if (text1 != null) {
                id = 2131362945
                val text2 = y_2.d(view, id) as TextView?
                if (text2 != null) {
                    val linearLayout = view as LinearLayout

                    iconView.setImageDrawable(
                        IconicsDrawable(layout.context, icon).apply {
                            N5_2.A(this, 14)
                            t0_2.q(this, textColor)
                        }
                    )
                    text1.text = label
                    text2.text = sequence
                    listOf(text1, text2).forEach { textView ->
                        textView.setTextColor(textColor)
                    }
                    // Every extra line is drawn at 75% opacity.
                    linearLayout.alpha = 0.75f
                    result = linearLayout
                    return result
                }
            }
        }
        // Reached only when a lookup above returned null; id names that view.
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
    }


}
