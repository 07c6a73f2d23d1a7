/*
 * Fills one intervention card in a list from an InterventionInfo: title, reference, type, dates,
 * due date, address, contact, priority and a strip of small status icons. The init block sets the
 * icons that never change once per holder. bindIntervention is called on each bind and takes one
 * of two paths: on-call tasks or regular interventions. It hands the dates label to updateDates,
 * whose Boolean result decides whether the dates row shows, and the icon strip to updateIcons,
 * which rebuilds it from nothing. Holders are reused for different items, so every optional layout
 * has its visibility set on each path.
 */
package fr.cytelix.solica.interventions.timeline

import app.adapter2.PdfViewHolder
import app.badge.AnalyticsTracker
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.T_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.gms.internal.mlkit_vision_barcode.t6_2
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import dates.DateFormatter
import compat.ThemeColors
import androidx.core.content.ContextCompat
import app.ui.binding.InterventionItemBinding
import fr.cytelix.basemodule.view.TintedIconDrawable
import fr.cytelix.solica.R
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.InterventionHelper
import fr.cytelix.solica.model.InterventionInfo
import fr.cytelix.solica.model.User
import fr.cytelix.solica.utils.Tools
import ui.StateImageHolder
import java.time.LocalDate
import java.util.Calendar
import java.util.Date
import java.util.Locale
import app.json.ApiDataHelper
import app.compat.ErrorLogger

/**
 * All views are reached through the generated binding, whose root is passed up as the item view,
 * so itemView.context and binding.root.context are the same context.
 */
class InterventionCardViewHolder(val binding: InterventionItemBinding) : PdfViewHolder(binding.root), StateImageHolder {

    companion object {
        const val VIEW_TYPE = 0
    }

    /**
     * StateImageHolder hook: it returns the same view as imageViewState, which reads it from the
     * binding on every access rather than caching it.
     */
    override fun getStateImageView(): ImageView = imageViewState
    val imageViewState: ImageView
        get() = binding.imageViewState

    /**
     * These icons do not depend on the bound item, so they are built once here and survive reuse;
     * bind code never replaces them. All use size 18 and the icon_base_color resource. The
     * calendar one uses an IconicsDrawable with a colour state list, and the others use a
     * TintedIconDrawable with a single tint colour.
     */
    init {
        val ctx = binding.root.context
        binding.intvDates.setImageDrawable(
                IconicsDrawable(ctx, CommunityMaterial.Icon.cmd_calendar_end).apply {
                    colorList = ctx.resources.getColorStateList(R.color.icon_base_color, ctx.theme)
                    N5_2.A(this, 18)
                }
        )

        val contactIcon = TintedIconDrawable(ctx, CommunityMaterial.Icon.cmd_account, 0)
        contactIcon.context = ctx
        contactIcon.setTintColor(ThemeColors.getColor(ctx, R.color.icon_base_color))
        contactIcon.setIconSize(18)
        binding.intvContact.setImageDrawable(contactIcon)

        val addressIcon = TintedIconDrawable(ctx, CommunityMaterial.Icon3.cmd_map_marker, 0)
        addressIcon.context = ctx
        addressIcon.setTintColor(ThemeColors.getColor(ctx, R.color.icon_base_color))
        addressIcon.setIconSize(18)
        binding.intvAddress.setImageDrawable(addressIcon)

        val equipmentIcon = TintedIconDrawable(ctx, CommunityMaterial.Icon2.cmd_lan, 0)
        equipmentIcon.context = ctx
        equipmentIcon.setTintColor(ThemeColors.getColor(ctx, R.color.icon_base_color))
        equipmentIcon.setIconSize(18)
        binding.intvEquipment.setImageDrawable(equipmentIcon)
    }

    /**
     * long_dates only affects regular interventions, because the on-call path always asks
     * updateDates for short dates. user is read only to choose between the group icon and the
     * supervisor icon.
     */
    fun bindIntervention(intervention: InterventionInfo, long_dates: Boolean, user: User) {
        val ctx = itemView.context
        // On-call path: the reference label becomes the fixed on-call string, and the due date,
        // priority and address-complement views are always hidden.
        if (intervention.isOnCall) {
            binding.intvReference.setText(intervention.title)
            binding.intvRefLabel.setText(R.string.label_on_call_task)

            T_2.j(this, intervention)

            if (updateDates(intervention, false))
                binding.layoutDates.visibility = View.VISIBLE
            else
                binding.layoutDates.visibility = View.GONE

            binding.layoutDueDate.visibility = View.GONE
            // The contact row shows only for a non-null, non-empty onCallContact; otherwise it is
            // hidden so a previous item's contact does not remain.
            if (intervention.onCallContact != null && intervention.onCallContact!!.length > 0) {
                binding.intvContactLabel.setText(intervention.onCallContact)
                binding.layoutContact.visibility = View.VISIBLE
            } else {
                binding.layoutContact.visibility = View.GONE
            }

            // Only the main address line is used here; the complement text is hidden just below
            // whatever this check decides.
            if (intervention.onCallAddress != null && intervention.onCallAddress!!.length > 0) {
                binding.layoutAddress.setVisibility(View.VISIBLE)
                binding.textViewAddress.setText(intervention.onCallAddress)
                binding.textViewAddress.visibility = View.VISIBLE
            } else {
                binding.layoutAddress.visibility = View.GONE
            }

            binding.textViewAddressComp.setVisibility(View.GONE)
            binding.layoutPriority.setVisibility(View.GONE)
            // With every flag false, updateIcons only empties the icon strip, which removes icons
            // left by a regular intervention previously bound to this holder.
            updateIcons(false, false, false, false)

            // set the type

            val label: String? = intervention.typeLabel?.lowercase(Locale.getDefault())
                    ?.let { Tools.capitalize(it) }
                    ?: ctx.getString(R.string.intv_slipbox_type)

            // The type label is typeLabel lowercased in the default locale and then passed to
            // Tools.capitalize. Only a null typeLabel falls back to intv_slipbox_type; an empty
            // string is shown as it is.
            binding.intvTypeLabel.setText(label)
            binding.layoutType.setVisibility(View.VISIBLE)
        } else {
            // This call is made only on this path; on-call binds leave whatever value the card
            // already has.
            binding.cardView.setPreventCornerOverlap(false)

            binding.intvReference.setText(intervention.title)
            binding.intvRefLabel.setText(intervention.orderRef)

            // set the type
            val label = intervention.typeLabel?.lowercase(Locale.getDefault())
                    ?.let { Tools.capitalize(it) }
                    ?: ctx.getString(
                            R.string.intv_slipbox_type
                    )

            binding.intvTypeLabel.setText(label)
            binding.layoutType.setVisibility(View.VISIBLE)

            // Unlike the on-call path, this uses the caller's long_dates, so the label can show
            // full date-times at both ends.
            if (updateDates(intervention, fullDates = long_dates)) binding.layoutDates.visibility =
                    View.VISIBLE
            else binding.layoutDates.visibility = View.GONE


            // update due date

            val dueDate = intervention.dueDate
            // The due date shows only for solibox items that have one.
            // InterventionHelper.getDueDateColor is given today's date; when it returns null the
            // text falls back to the theme's textColorPrimary, so a colour from an earlier bind is
            // always overwritten.
            if (intervention.isSolibox && dueDate != null) {

                val relativeDate: String = DateFormatter.formatRelativeDate(ctx, dueDate)
                val today: LocalDate = LocalDate.now()
                val color = InterventionHelper.getDueDateColor(intervention, ctx, today)

                val dateTextView = binding.intvDueDate
                dateTextView.text = relativeDate
                dateTextView.setTextColor(
                        color ?: Tools.getThemeColor(ctx, android.R.attr.textColorPrimary)
                )
                binding.layoutDueDate.visibility = View.VISIBLE
            } else {
                binding.layoutDueDate.visibility = View.GONE
            }


            // updates addresses

            val addressParts: MutableList<String> = ArrayList()
            // Blank parts are skipped. For example, line1 "12 rue X", zip "75001" and city "Paris"
            // give addressParts ["12 rue X", "75001 Paris"], shown on two lines. Zip and city are
            // joined by a space and only added when at least one of them is present.
            intervention.shippingEntityAddressLine1?.takeIf { !it.isEmpty() }?.let { line ->
                addressParts.add(line)
            }
            val cityParts: MutableList<String> = ArrayList()
            intervention.shippingEntityAddressZipCode?.takeIf { !it.isEmpty() }?.let { zipCode ->
                cityParts.add(zipCode)
            }
            intervention.shippingEntityAddressCity?.takeIf { !it.isEmpty() }?.let { city ->
                cityParts.add(city)
            }
            if (!cityParts.isEmpty()) addressParts.add(cityParts.joinToString(" "))

            // Building, floor and apartment each go through their short format string, and the
            // results are joined by " - "; with only a floor, a single formatted part is shown.
            val complParts: MutableList<String> = ArrayList()
            intervention.shippingEntityAddressBuilding?.takeIf { !it.isEmpty() }?.let { building ->
                complParts.add(ctx.getString(R.string.buildingShort, building))
            }
            intervention.shippingEntityAddressFloor?.takeIf { !it.isEmpty() }?.let { floor ->
                complParts.add(ctx.getString(R.string.floorShort, floor))
            }
            intervention.shippingEntityAddressApartment?.takeIf { !it.isEmpty() }?.let { apart ->
                complParts.add(ctx.getString(R.string.apartmentShort, apart))
            }

            // The whole address block hides only when both lists are empty; otherwise each of its
            // two text views is shown or hidden on its own.
            if (addressParts.isEmpty() && complParts.isEmpty()) {
                binding.layoutAddress.visibility = View.GONE
            } else {
                if (complParts.size > 0) {
                    binding.textViewAddressComp.text = complParts.joinToString(" - ")
                    binding.textViewAddressComp.visibility = View.VISIBLE
                } else {
                    binding.textViewAddressComp.visibility = View.GONE
                }

                if (addressParts.size > 0) {
                    binding.textViewAddress.text = addressParts.joinToString("\n")
                    binding.textViewAddress.visibility = View.VISIBLE
                } else {
                    binding.textViewAddress.visibility = View.GONE
                }

                binding.layoutAddress.visibility = View.VISIBLE
            }

            T_2.j(this, intervention)

            // update priority

            val priority: String = intervention.priority?.takeIf { !it.isEmpty() } ?: "normal"

            // A null or empty priority becomes "normal". The icon is built before the match, but
            // it is only attached in the three coloured cases.
            val drawable: TintedIconDrawable =
                    TintedIconDrawable(ctx, CommunityMaterial.Icon.cmd_alert_outline)
            drawable.setIconSize(18)
            drawable.setIconPadding(0)

            var color = 0
            // The match is exact and case-sensitive, so "normal", "URGENT" or any other value
            // hides the priority row. urgent uses amber_A200, important uses deep_orange_A200 and
            // critical uses the theme's colorError attribute.
            when (priority) {
                "urgent" -> {
                    color = ThemeColors.getColor(ctx, R.color.amber_A200)
                    drawable.setTintColor(color)
                    binding.intvPriorityImage.setImageDrawable(drawable)
                    binding.layoutPriority.setVisibility(View.VISIBLE)
                }

                "important" -> {
                    color = ThemeColors.getColor(ctx, R.color.deep_orange_A200)
                    drawable.setTintColor(color)
                    binding.intvPriorityImage.setImageDrawable(drawable)
                    binding.layoutPriority.setVisibility(View.VISIBLE)
                }

                "critical" -> {
                    color = Tools.getThemeColor(ctx, R.attr.colorError)
                    drawable.setTintColor(color)
                    binding.intvPriorityImage.setImageDrawable(drawable)
                    binding.layoutPriority.setVisibility(View.VISIBLE)
                }

                else -> {
                    binding.layoutPriority.setVisibility(View.GONE)
                }
            }


            // update contact


            val labelView = binding.intvContactLabel
            // The contact row shows only when the shipping entity type is Contact or Area, in any
            // case, and its label is non-empty. Any other type hides it even if a label exists.
            if (("Contact".equals(intervention.shippingEntityType, ignoreCase = true)
                            || "Area".equals(intervention.shippingEntityType, ignoreCase = true))
                    && intervention.shippingEntityLabel != null && intervention.shippingEntityLabel!!.length > 0) {
                binding.layoutContact.visibility = View.VISIBLE
                labelView.text = intervention.shippingEntityLabel
            } else {
                binding.layoutContact.visibility = View.GONE
            }


            // update icons


            var hasGroup = false
            var hasSupervisor = false

            var multipleTechnicians = false
            // More than one element in the technicians JSON array counts as several technicians.
            // If reading it throws, for example because the element is not an array, the
            // intervention id and begin time are logged with the exception. multipleTechnicians
            // then stays false, so neither the group nor the supervisor icon appears.
            try {
                val technicians = intervention.technicians
                if (technicians != null && technicians.jsonElement.asJsonArray.size() > 1) {
                    multipleTechnicians = true
                }
            } catch (e: Exception) {
                val tracker = AnalyticsTracker
                tracker.getInstance()
                AnalyticsTracker.logMessage("intervention id = " + intervention.interventionId)
                if (intervention.beginAt != null) {
                    tracker.getInstance()
                    AnalyticsTracker.logMessage("begin at = " + intervention.beginAt)
                }
                ErrorLogger.logException(tracker, e)
            }
            // several technicians: group icon when the user is one of them, supervisor icon otherwise
            if (multipleTechnicians) {
                hasGroup = InterventionHelper.isAssignedToTechnician(
                        intervention,
                        user.userId
                )
                hasSupervisor = !hasGroup
            }
            // isNovelty is compared with true, so a null value counts as no novelty. The solibox
            // flag is passed through so its icon leads the strip.
            updateIcons(
                    intervention.isNovelty == true,
                    hasGroup,
                    hasSupervisor,
                    intervention.isSolibox
            )
        }
    }

    /**
     * Returns false when the caller should hide the dates row. The checks run in order: completed
     * statuses, then on-call, then scheduled. A completed on-call task therefore shows its real
     * times rather than the opened-at text. Each branch that returns true also sets the dates
     * icon.
     */
    fun updateDates(intervention: InterventionInfo, fullDates: Boolean): Boolean {
        val ctx: Context = itemView.context

        // Both completed statuses show the real start and end times with a calendar-check icon.
        if (intervention.status === Intervention.Status.COMPLETED || intervention.status === Intervention.Status.COMPLETED_WITH_PROBLEMS) {
            val icon: TintedIconDrawable =
                    TintedIconDrawable(ctx, CommunityMaterial.Icon.cmd_calendar_check)
            icon.setTintColor(ThemeColors.getColor(ctx, R.color.icon_base_color))
            icon.setIconSize(18)

            // Missing real times return false before the icon is set, so the old icon stays in
            // place while the caller hides the row.
            val beginAt: Date = intervention.realBeginAt ?: return false
            val endedAt: Date = intervention.realEndedAt ?: return false

            binding.intvDatesIcon.setImageDrawable(icon)

            val c_begin_at = Calendar.getInstance()
            c_begin_at.time = beginAt
            val c_ended_at = Calendar.getInstance()
            c_ended_at.time = endedAt

            var date: String? = null
            try {
                // When q0_2.j returns true for the two calendars, the end is shown as a time only;
                // otherwise both ends use the date-time format. If formatting throws, the error is
                // logged, date stays null and the label is cleared, but true is still returned.
                date = if (q0_2.j(c_begin_at, c_ended_at)) {
                    ApiDataHelper.dateTimeFormat().format(beginAt) + " - " + ApiDataHelper.timeFormat()
                            .format(endedAt)
                } else {
                    ApiDataHelper.dateTimeFormat().format(beginAt) + " - " + ApiDataHelper.dateTimeFormat()
                            .format(endedAt)
                }
            } catch (e: Exception) {
                ErrorLogger.logException(AnalyticsTracker, e)
            }
            binding.intvDatesLabel.text = date

            return true
        }

        if (intervention.isOnCall) {
            val icon = TintedIconDrawable(ctx, CommunityMaterial.Icon.cmd_calendar)
            icon.setTintColor(ThemeColors.getColor(ctx, R.color.icon_base_color))
            icon.setIconSize(18)

            val dateView = binding.intvDatesLabel

            binding.intvDatesIcon.setImageDrawable(icon)

            try {
                // createdAt is preferred and realBeginAt is the fallback. When both are null, the
                // thrown exception is caught just below: it is logged and the label is emptied.
                // The method still returns true, so the row shows with an empty label.
                val date = intervention.createdAt
                    ?: intervention.realBeginAt
                    ?: throw NullPointerException("no createdAt/realBeginAt")

                dateView.text = ctx.getString(
                    R.string.on_call_opened_at,
                    ApiDataHelper.dateTimeFormat().format(date)
                )
            } catch (e: Exception) {
                val tracker = AnalyticsTracker
                tracker.getInstance()
                AnalyticsTracker.logException(e)
                dateView.setText(null)
            }

            return true
        }

        val icon = TintedIconDrawable(ctx, CommunityMaterial.Icon.cmd_calendar_clock)
        icon.setTintColor(ThemeColors.getColor(ctx, R.color.icon_base_color))
        icon.setIconSize(18)

        binding.intvDatesIcon.setImageDrawable(icon)
        // For undated items, solibox ones hide the row, while others show the
        // intv_open_without_date text.
        if (intervention.isWithoutDate) {
            val dateView = binding.intvDatesLabel

            if (intervention.isSolibox) return false

            dateView.setText(R.string.intv_open_without_date)
        } else {
            // Scheduled items need both planned bounds; if either is missing the row is hidden.
            val beginAt: Date = intervention.beginAt ?: return false
            val endedAt: Date = intervention.endedAt ?: return false

            // process date
            var date: String?
            if (fullDates) date = (ApiDataHelper.dateTimeFormat().format(beginAt)
                    + " - " + ApiDataHelper.dateTimeFormat().format(endedAt))
            else {
                // Short form: the start is always time-only. The end gains its date only when
                // q0_2.j returns false for the two calendars.
                val c_begin_at = Calendar.getInstance()
                c_begin_at.time = beginAt
                val c_ended_at = Calendar.getInstance()
                c_ended_at.time = endedAt

                date = if (!q0_2.j(c_begin_at, c_ended_at)) {
                    ApiDataHelper.timeFormat().format(beginAt) + " - " + ApiDataHelper.dateTimeFormat()
                            .format(endedAt)
                } else {
                    ApiDataHelper.timeFormat().format(beginAt) + " - " + ApiDataHelper.timeFormat()
                            .format(endedAt)
                }
            }
            binding.intvDatesLabel.text = date
        }

        return true
    }

    /**
     * The strip is emptied first because the holder may still hold icons from a previous item.
     * Icons are then added in a fixed order: solibox, group, supervisor, novelty.
     */
    fun updateIcons(novelty: Boolean, group: Boolean, supervisor: Boolean, solibox: Boolean) {
        val ctx = itemView.context

        binding.intvIcons.removeAllViews()

        val listImages: MutableList<Drawable> = ArrayList()
        if (solibox) {
            val vecDrawable: Drawable? = ContextCompat.getDrawable(ctx, R.drawable.solibox)
            // The solibox icon is added only when the resource resolves to a VectorDrawable; it is
            // drawn into a square bitmap whose side is N5_2.e(ctx, 18). For any other drawable
            // type, no solibox icon appears.
            if (vecDrawable is VectorDrawable) {
                val length: Int = N5_2.e(ctx, 18)
                val bitmap: Bitmap =
                        t6_2.A(vecDrawable, length, length, null)
                listImages.add(BitmapDrawable(ctx.resources, bitmap))
            }
        }
        if (group) {
            val groupIcon = IconicsDrawable(ctx, CommunityMaterial.Icon.cmd_account_group)
            N5_2.A(groupIcon, 18)
            listImages.add(groupIcon)
        }
        if (supervisor) {
            val supervisorIcon = IconicsDrawable(ctx, CommunityMaterial.Icon.cmd_account_supervisor)
            N5_2.A(supervisorIcon, 18)
            listImages.add(supervisorIcon)
        }
        if (novelty) {
            val noveltyIcon = IconicsDrawable(ctx, CommunityMaterial.Icon.cmd_checkbox_blank_circle)
            // The novelty dot uses 9 where the other icons use 18.
            N5_2.A(noveltyIcon, 9)
            listImages.add(noveltyIcon)
        }

        // Each drawable, including the solibox bitmap, gets its own wrap-content ImageView tinted
        // with colorOnSurfaceVariant. Each also has an end margin of N5_2.e(ctx, 16), so the last
        // icon carries a trailing margin too.
        for (drawable in listImages) {
            val imageView = ImageView(ctx)
            imageView.imageTintList =
                    ColorStateList.valueOf(Tools.getThemeColor(ctx, R.attr.colorOnSurfaceVariant))
            imageView.setImageDrawable(drawable)

            val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )

            params.setMarginEnd(N5_2.e(ctx, 16))

            imageView.layoutParams = params

            binding.intvIcons.addView(imageView)
        }
    }
}
