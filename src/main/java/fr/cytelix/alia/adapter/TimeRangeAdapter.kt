/*
 * Feeds a RecyclerView with a mixed list of tracked time ranges and empty date ranges, each shown
 * with its own row layout. getItemViewType maps AliaTimeTrackingRange to 0 and DateRange to 1,
 * onCreateViewHolder inflates and checks the layout for that code, and onBindViewHolder fills the
 * row. Tracked rows look up their type through the listener's entry, so listener must be set
 * before binding or those cards stay hidden. Clicks on either kind of row go to an
 * ActionClickListener built with this adapter and the bound item.
 */
package fr.cytelix.alia.adapter

import android.view.ViewGroup
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import app.ui.binding.EmptyRangeBinding
import app.ui.binding.FormBinding2
import app.ui.binding.FormLayoutBinding
import fr.cytelix.alia.R
import fr.cytelix.alia.activity.ActionClickListener
import fr.cytelix.alia.fragment.DayEntry
import fr.cytelix.alia.fragment.TimeRangeLauncher
import fr.cytelix.alia.fragment.WeekTimeTrackingFragment
import fr.cytelix.alia.model.AliaTimeTrackingRange
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.coroutines.y_2

class TimeRangeAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Short localized time style in the default locale, shared by both row kinds, so a time might
     * read 9:30 AM in a US locale.
     */
    val timeFormatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)

    var items: List<Any> = listOf()
    var listener: DayEntry? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // Codes 0 and 1 must match the branches of onCreateViewHolder; an item of any other class
        // throws here.
        return when (item) {
            is AliaTimeTrackingRange -> 0
            is DateRange -> 1
            else -> throw IllegalStateException("Invalid object type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val time = timeFormatter
        val ctx = context
        when (holder) {
            is TimeTrackingRangeViewHolder -> {
                val range = items[position] as AliaTimeTrackingRange
                // With no listener, no entry or no matching type, binding returns with the row's
                // card hidden and its click listener cleared.
                holder.binding.secondary.setOnClickListener(null)
                // Reset first because a recycled holder keeps the previous row's visibility and
                // click listener.
                holder.binding.secondary.visibility = android.view.View.GONE
                val tracking = listener?.entry
                // The entry is cast to TimeRangeLauncher, so an entry of another type throws
                // ClassCastException here; a typeId with no matching type ends binding.
                val type = if (tracking != null) {
                    (tracking as TimeRangeLauncher).fragment.findTypeByCode(
                        range.typeId
                    )
                } else {
                    null
                } ?: return

                // A type without a kind also returns early with the card hidden; the kind supplies
                // both the text and background colors for this context.
                val typeKind = type.type ?: return
                val textColor = typeKind.getTextColor(ctx)
                val backgroundColor = typeKind.getBackgroundColor(ctx)
                val binding = holder.binding
                binding.secondary.visibility = android.view.View.VISIBLE

                (binding.secondary as MaterialCardView).setCardBackgroundColor(backgroundColor)

                // The same text color is passed for all three color arguments the binder takes.
                TimeTrackingRangeBinder.bindWith(
                    holder,
                    ctx,
                    textColor,
                    textColor,
                    textColor,
                    range,
                    type,
                    time
                )

                (binding.secondary as MaterialCardView).setOnClickListener(ActionClickListener(2, this, range))
            }

            is BindingViewHolder -> {
                val emptyRange = (items[position] as DateRange)

                val binding = holder.binding

                // Fills a string resource with the start and end as short times, in that order, so
                // a range from 08:00 to 10:00 passes those two formatted values.
                binding.title.text = ctx.getString(
                    2131820721, time.format(
                        emptyRange.start
                    ), time.format(emptyRange.end)
                )

                // Empty-range clicks use action code 3, against 2 for tracked ranges.
                val clickListener = ActionClickListener(3, this, emptyRange)

                binding.card.setOnClickListener(clickListener)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // id named in the error when a required child view is missing
        var missingId = R.id.secondary
        val layoutInflater = inflater
        return when (viewType) {
            0 -> {
                val view = layoutInflater.inflate(2131558516, parent, false)
                val card = y_2.d(view, R.id.secondary) as MaterialCardView?

                if (card != null) {
                    // Advanced only once the card is found, so the error names the first missing
                    // view: a layout without secondary reports secondary, and one with it but
                    // without form_layout reports form_layout.
                    missingId = R.id.form_layout
                    val formLayout = y_2.d<android.view.View>(view, R.id.form_layout)

                    if (formLayout != null) {
                        return TimeTrackingRangeViewHolder(
                            FormBinding2(
                                (view as LinearLayout), card,
                                FormLayoutBinding.bind(formLayout), 1
                            )
                        )
                    }
                }
                // Reached when either lookup returns null; getResourceName turns the id into its
                // resource name for the message.
                throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        view.resources.getResourceName(missingId)
                    )
                )
            }

            1 -> {
                val view = layoutInflater.inflate(2131558517, parent, false)
                val card = y_2.d(view, R.id.secondary) as MaterialCardView?

                if (card != null) {
                    // Same pattern: title is only checked, and reported, once the card exists.
                    missingId = R.id.title
                    val title = y_2.d(view, R.id.title) as TextView?
                    if (title != null) {
                        return BindingViewHolder(
                            EmptyRangeBinding((view as LinearLayout), card, title)
                        )
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        view.resources.getResourceName(missingId)
                    )
                )
            }

            else -> throw IllegalStateException("Invalid viewType $viewType")
        }
    }
}
