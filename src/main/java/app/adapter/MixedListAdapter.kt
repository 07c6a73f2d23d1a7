/*
 * Feeds a RecyclerView with one of four kinds of row: category filters, equipment types,
 * interventions or notifications. The kind is chosen once by the viewType given at construction,
 * not per item. onCreateViewHolder and onBindViewHolder both branch on that field. So every item
 * must be of the matching class: CategoryCount, EquipmentTypeWithCategoryInfo,
 * EquipmentIntervention or Notification. Row clicks go through ActionClickListener or
 * PdfClickListener with a numeric code and the item. The secondary constructor selects
 * notifications and turns on stable ids, which getItemId takes from each notification's id.
 */
package app.adapter

import android.view.ViewGroup
import app.badge.AnalyticsTracker
import entity.EntitySelectionListener
import app.compat.ErrorLogger
import app.dao.CategoryCount
import app.adapter.InterventionViewHolder
import app.notifications.NotificationViewHolder
import app.ui.ViewStringHelpers
import app.ui.binding.CardItemBinding
import app.ui.binding.InflatedLayoutBinding
import app.ui.binding.SingleTextBinding
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.mlkit_vision_barcode.T_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.material.card.MaterialCardView
import com.google.gson.JsonNull
import fr.cytelix.alia.activity.ActionClickListener
import fr.cytelix.loka.model.EquipmentIntervention
import fr.cytelix.loka.model.dao.EquipmentTypeDao.EquipmentTypeWithCategoryInfo
import fr.cytelix.solica.R
import fr.cytelix.solica.interventions.process.components.pdf.PdfClickListener
import fr.cytelix.solica.model.Notification
import compat.ThemeColors
import kotlinx.coroutines.y_2
import androidx.core.content.ContextCompat

/**
 * viewType stays fixed for the adapter's lifetime. Any value other than 0, 1 or 2 falls into the
 * notification branches of both onCreateViewHolder and onBindViewHolder.
 */
class MixedListAdapter(@JvmField var items: List<*>, val callback: EntitySelectionListener, val viewType: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stable ids are enabled only on this path. The primary constructor leaves them at the
     * RecyclerView default, whatever viewType it receives.
     */
    constructor(items: ArrayList<*>, callback: EntitySelectionListener): this(items, callback, NOTIFICATIONS_VIEW_TYPE) {
        setHasStableIds(true)
    }

    override fun getItemCount() = items.size

    /**
     * The type argument passed by RecyclerView is ignored; the adapter-wide viewType alone picks
     * the layout. Each branch inflates a layout and checks each required child result for null,
     * failing with NullPointerException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        when (viewType) {
            FILTERS_VIEW_TYPE -> {
                val itemView = ViewStringHelpers.inflateView(parent, R.layout.item_category, parent, false)
                // missingId is set before each call, so a null result makes the thrown message
                // name the resource of that id. For example, if the first check passes and the
                // second fails, the second id is reported.
                var missingId = 2131361948
                val textView = y_2.d(itemView, 2131361948) as TextView?
                if (textView != null) {
                    missingId = 2131362062
                    val imageView = y_2.d(itemView, 2131362062) as ImageView?
                    if (imageView != null) {
                        missingId = 2131362992
                        val secondTextView = y_2.d(itemView, 2131362992) as TextView?
                        if (secondTextView != null) {
                            val card = itemView as MaterialCardView
                            val binding = CardItemBinding(card, textView, imageView, secondTextView)
                            return CategoryViewHolder(binding)
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(missingId))
            }
            EQUIPMENT_TYPES_VIEW_TYPE -> {
                val itemView = ViewStringHelpers.inflateView(parent, R.layout.item_equipment_type, parent, false)
                // This layout needs only one child, so its id is used directly in the message.
                val textView = y_2.d(itemView, 2131362220) as TextView?
                if (textView == null) {
                    throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(2131362220))
                }
                val layout = itemView as LinearLayout
                val binding = SingleTextBinding(layout, textView, 3)
                return EquipmentTypeViewHolder(binding)
            }
            INTERVENTIONS_VIEW_TYPE -> {
                val itemView = ViewStringHelpers.inflateView(parent, R.layout.item_intervention, parent, false)
                var missingId = 2131362353
                val iconView = y_2.d(itemView, 2131362353) as ImageView?
                if (iconView != null) {
                    missingId = 2131362868
                    val firstTextView = y_2.d(itemView, 2131362868) as TextView?
                    if (firstTextView != null) {
                        missingId = 2131362935
                        val secondTextView = y_2.d(itemView, 2131362935) as TextView?
                        if (secondTextView != null) {
                            val card = itemView as MaterialCardView
                            val binding = CardItemBinding(card, iconView, firstTextView, secondTextView)
                            // The holder is built from the card and only then given its binding.
                            // onBindViewHolder reads binding, so it must be assigned before
                            // returning.
                            val viewHolder = InterventionViewHolder(card)
                            viewHolder.binding = binding
                            return viewHolder
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(missingId))
            }
            else -> {
                val itemView = ViewStringHelpers.inflateView(parent, R.layout.item_notification, parent, false)
                // The cast runs before any child check, so a root that is not a MaterialCardView
                // fails with ClassCastException rather than the missing-view message.
                val card = itemView as MaterialCardView
                var missingId = 2131362952
                val contentView = y_2.d(itemView, 2131362952) as TextView?
                if (contentView != null) {
                    missingId = 2131362953
                    val dateView = y_2.d(itemView, 2131362953) as TextView?
                    if (dateView != null) {
                        missingId = 2131362937
                        val titleView = y_2.d(itemView, 2131362937) as TextView?
                        if (titleView != null) {
                            val binding = InflatedLayoutBinding(card, card, contentView, dateView, titleView, 8)
                            val viewHolder = NotificationViewHolder(binding.root)
                            viewHolder.binding = binding
                            return viewHolder
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(missingId))
            }
        }
    }

    /**
     * Casts the holder and the item to the classes for the adapter's viewType. An item of another
     * class fails with ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The tracker object is handed to ErrorLogger whenever a date or technician value fails.
        val log = AnalyticsTracker
        when (viewType) {
            FILTERS_VIEW_TYPE -> {
                val viewHolder = holder as CategoryViewHolder
                val category = items[position] as CategoryCount
                val context = holder.itemView.context
                with(viewHolder) {
                    binding.titleView.text = category.category.label
                    // Counts above 999 show the filter_max_count string; smaller counts show as
                    // text, so 42 gives "42".
                    binding.subtitleView.text = if (category.count > 999) context.resources.getString(R.string.filter_max_count) else category.count.toString() + ""
                    holder.itemView.setOnClickListener(ActionClickListener(11, this@MixedListAdapter, category))
                }
            }
            EQUIPMENT_TYPES_VIEW_TYPE -> {
                val viewHolder = holder as EquipmentTypeViewHolder
                val equipmentTypeWithCategoryCount = items[position] as EquipmentTypeWithCategoryInfo
                // The label is category, " - ", then type; for example, category Pumps with type
                // Diesel gives "Pumps - Diesel". equipmentType must be non-null.
                viewHolder.binding.textView.text = equipmentTypeWithCategoryCount.categoryLabel + " - " + equipmentTypeWithCategoryCount.equipmentType!!.type
                holder.itemView.setOnClickListener(ActionClickListener(12, this@MixedListAdapter, equipmentTypeWithCategoryCount))
            }
            INTERVENTIONS_VIEW_TYPE -> {
                val viewHolder = holder as InterventionViewHolder
                val intervention = items[position] as EquipmentIntervention
                // An empty start date shows employee_date_empty. A date that throws while being
                // parsed or formatted is logged and shows employee_date_invalid instead.
                if (TextUtils.isEmpty(intervention.beginAt)) {
                    viewHolder.binding.subtitleView.setText(R.string.employee_date_empty)
                } else {
                    try {
                        val date = q0_2.o(intervention.beginAt)
                        viewHolder.binding.subtitleView.text = q0_2.e(date, "dd/MM/yyyy")
                    } catch (exception: Exception) {
                        ErrorLogger.logException(log, exception)
                        viewHolder.binding.subtitleView.setText(R.string.employee_date_invalid)
                    }
                }
                // Technicians are read as a JSON array, and only the first entry's fullname is
                // shown. An empty array shows employee_name_empty. Any failure reading the array
                // is logged and shows the same string.
                if (intervention.technicians == null) {
                    viewHolder.binding.titleView.setText(R.string.employee_name_empty)
                } else {
                    try {
                        val technicians = intervention.technicians!!.toJsonElement().asJsonArray
                        if (technicians.size() > 0) {
                            val technician = technicians.get(0).asJsonObject
                            var fullname: String? = null
                            try {
                                var element = technician.get("fullname")
                                // A JsonNull is treated as an absent key, so asString is never
                                // called on it.
                                if (element == null || element is JsonNull) {
                                    element = null
                                }
                                if (element != null) {
                                    fullname = element.asString
                                }
                            } catch (exception: Exception) {
                                // An unreadable name leaves the field empty
                            }
                            // A missing, null or unreadable fullname sets the title text to null
                            // rather than to employee_name_empty.
                            viewHolder.binding.titleView.text = fullname
                        } else viewHolder.binding.titleView.setText(R.string.employee_name_empty)
                    } catch (exception: Exception) {
                        ErrorLogger.logException(log, exception)
                        viewHolder.binding.titleView.setText(R.string.employee_name_empty)
                    }

                }
                T_2.j(viewHolder, intervention)
                viewHolder.itemView.setOnClickListener(ActionClickListener(13, this@MixedListAdapter, intervention))
            }
            else -> {
                val viewHolder = holder as NotificationViewHolder
                // A null notification sets nothing, so the row keeps whatever text, color and
                // click listener it had from an earlier bind.
                val notification = items[position] as Notification?
                if (notification != null) {
                    val context = holder.itemView.context
                    // Read and unread notifications differ only in card background. Read
                    // notifications resolve a theme attribute; unread ones use a fixed color
                    // resource.
                    if (notification.read) {
                        (viewHolder.binding.card as MaterialCardView).setCardBackgroundColor(ThemeColors.resolveColor(context, R.attr.appNotificationRead))
                    } else {
                        (viewHolder.binding.card as MaterialCardView).setCardBackgroundColor(ContextCompat.getColor(context, R.color.notification_unread))
                    }
                    // The date stays "-" when dateTime is null or when formatting with the
                    // localized date_pattern_display pattern throws. A throw is also logged.
                    var date = "-"
                    try {
                        val dateTime = notification.dateTime
                        if (dateTime != null) {
                            date = q0_2.e(dateTime, holder.itemView.context.getString(R.string.date_pattern_display))
                        }
                    } catch (exception: java.lang.Exception) {
                        ErrorLogger.logException(log, exception)
                    }
                    (viewHolder.binding.dateView as TextView).text = date
                    (viewHolder.binding.titleView as TextView).text = notification.title
                    (viewHolder.binding.contentView as TextView).text = notification.content
                    viewHolder.itemView.setOnClickListener(PdfClickListener(7, this@MixedListAdapter, notification))
                }
            }
        }
    }

    /**
     * Only notification mode yields real ids: the notification's id as a Long. It returns -1 when
     * the position is past the end or the id is null. The bounds check comes first so
     * items[position] is never read out of range. Every other mode returns -1.
     */
    override fun getItemId(position: Int): Long = when (viewType) {
        NOTIFICATIONS_VIEW_TYPE -> if (position < items.size && (items[position] as Notification).id != null) (items[position] as Notification).id!!.toLong() else -1L
        else -> -1L
    }

    /**
     * These are the values compared with viewType. They are private, so callers outside the class
     * must pass the matching integers to the primary constructor.
     */
    companion object {
        private const val FILTERS_VIEW_TYPE = 0
        private const val EQUIPMENT_TYPES_VIEW_TYPE = 1
        private const val INTERVENTIONS_VIEW_TYPE = 2
        private const val NOTIFICATIONS_VIEW_TYPE = 3
    }
}
