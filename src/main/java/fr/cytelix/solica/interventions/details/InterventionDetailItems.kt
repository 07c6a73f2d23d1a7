/*
 * Builds the rows of an intervention's detail screen as DetailItem objects from an
 * InterventionInfo, the signed-in User and the company settings. createItems is the main entry: it
 * makes each row in a fixed order, adds only the rows that are not null, and returns them in that
 * order. Most rows come from the public create* helpers, so other screens can build single rows. A
 * row can carry a title, content (plain or spanned text), an icon colour, a key and an action
 * label with a click listener. The M3_2 instance passed in is handed to the address and call
 * listeners. createCustomFieldItems is separate: it gathers custom fields from several sources,
 * removes repeats and sorts them by title.
 */
package fr.cytelix.solica.interventions.details

import fr.cytelix.solica.interventions.details.AttachmentsClickListener
import fr.cytelix.solica.interventions.details.ItemClickListener
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.VectorDrawable
import android.telephony.TelephonyManager
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.format.DateFormat
import android.text.style.ForegroundColorSpan
import android.util.Pair
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import app.json.ApiDataHelper
import com.google.android.gms.internal.mlkit_vision_barcode.M3_2
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.gms.internal.mlkit_vision_barcode.t6_2
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import dates.DateFormatter
import app.compat.ErrorLogger
import fr.cytelix.alia.activity.ActionClickListener
import fr.cytelix.loka.model.CustomField
import fr.cytelix.solica.R
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.InterventionHelper
import fr.cytelix.solica.model.InterventionInfo
import fr.cytelix.solica.model.formatInterventionLabel
import fr.cytelix.solica.model.Type
import fr.cytelix.solica.model.User
import fr.cytelix.solica.model.dao.DatabaseHelperCompat
import fr.cytelix.solica.users.AppModule
import compat.ThemeColors
import fr.cytelix.solica.utils.helpers.UserPermissions
import java.time.LocalDate
import java.util.Calendar
import java.util.Date
import java.util.Locale
import app.dao.DatabaseQueries

/**
 * Stateless holder for the row builders. Every function reads only its arguments, resources and
 * the shared helpers, so it can be called from any screen that has a Context.
 */
object InterventionDetailItems {

    /**
     * Returns the rows in display order: reference, title, team, pause, dates, due date, outward
     * travel, real execution, return travel, contacts, address or on-call block, procedures,
     * files, type, description, order count, package state, requester and special requests. Most
     * rows are left out when their data is missing or empty. A failure inside a guarded row drops
     * only that row or part of it.
     */
    fun createItems(
        context: Context,
        locator: M3_2,
        info: InterventionInfo,
        currentUser: User
    ): ArrayList<DetailItem> {
        val items = arrayListOf<DetailItem>()
        // One logger instance is shared by every catch block below that calls logException.
        val logger = ErrorLogger.instance

        // The reference row is always added. Its content starts with the order reference, and a
        // formatted intervention label is added below it when one can be built.
        val refDetailItem = DetailItem(CommunityMaterial.Icon2.cmd_label, null).apply {
            title = context.getString(R.string.reference)

            val ref = info.orderRef
            val onCall = info.isOnCall
            var id: String? = null
            // On-call interventions show only the order reference, because the label lookup is
            // skipped.
            if (!onCall) {
                try {
                    // The company settings are turned into JSON. When there are no settings, id
                    // stays null and only the reference is shown.
                    val configurationJson = currentUser.companySettings?.toJsonElement()?.asJsonObject
                    if (configurationJson != null) {
                        val interventionConfigurationJson = configurationJson["intervention"]?.takeIf { it is JsonObject }?.asJsonObject
                        if (interventionConfigurationJson != null) {
                            var numberFormat: String? = null
                            try {
                                // A missing key, a JSON null or a value that cannot be read as a
                                // string gives a null format, which is still passed to
                                // formatInterventionLabel.
                                numberFormat = interventionConfigurationJson["numberFormat"]?.takeIf { it !is JsonNull }?.asString
                            } catch (e: Exception) {
                                numberFormat = null
                            }
                            id = formatInterventionLabel(info, numberFormat)
                        } else {
                            // When the settings have no "intervention" object, the label is
                            // formatted with an empty format string instead of null.
                            id = formatInterventionLabel(info, "")
                        }
                    }
                } catch (e: Exception) {
                    // Any parse failure is logged, and the row falls back to the plain reference.
                    ErrorLogger.logException(logger, e)
                }
            }

            // Example: ref "CMD-7" with id "INT-12" gives two lines, "CMD-7" then "INT-12". A null
            // or empty id gives just "CMD-7".
            content = if (id.isNullOrEmpty()) ref else "$ref\n$id"
        }
        items.add(refDetailItem)

        // The title row appears only for a non-null, non-empty title.
        val titleDetailItem = info.title?.takeIf { it.isNotEmpty() }?.let { title ->
            DetailItem(CommunityMaterial.Icon2.cmd_label_variant, null).apply {
                this.title = context.getString(R.string.title)
                content = title
            }
        }
        if (titleDetailItem != null) {
            items.add(titleDetailItem)
        }

        // The team row is built only when the technicians JSON array has at least two entries. A
        // single technician gives no row. Any element that is not an object throws, and the whole
        // row is then dropped.
        val assignedTechniciansDetailItem = try {
            info.technicians?.toJsonElement()?.asJsonArray?.map { it.asJsonObject }?.takeIf { it.size > 1 }?.let { technicians ->
                DetailItem(CommunityMaterial.Icon.cmd_account_multiple, null).apply {
                    // The row depends on whether the current user is assigned. Assigned users get
                    // a count of the other technicians. Others get the first technician's name and
                    // phones.
                    val isOwner = InterventionHelper.isAssignedToTechnician(info, currentUser.userId)
                    if (isOwner) {
                        title = context.resources.getString(R.string.assigned_technicians)
                        // The count leaves out one technician. Example: 3 technicians give a
                        // quantity of 2 for the other_technicians plural.
                        content = context.resources.getQuantityString(R.plurals.other_technicians, technicians.size - 1, technicians.size - 1)
                        key = "callTeamOwner"
                        actionLabel = context.getString(R.string.show)
                        // Names are built as "firstname lastname". The first entry is removed, so
                        // the list has the same size as the count shown.
                        actionClickListener = ActionClickListener(22, context, technicians.map { "${ApiDataHelper.optString(it, "firstname")} ${ApiDataHelper.optString(it, "lastname")}" }.toMutableList().apply { removeAt(0) }.toTypedArray())
                    } else {
                        title = context.resources.getString(R.string.my_team)
                        key = "callTeam"
                        // For a user who is not assigned, only the first technician in the array
                        // is shown, formatted as "lastname firstname".
                        val me = technicians.first()
                        val team = N5_2.q("${ApiDataHelper.optString(me, "lastname")} ${ApiDataHelper.optString(me, "firstname")}")
                        // Phone elements that map to null are skipped. A missing phones array
                        // gives an empty list and the notSpecified text.
                        val phones = ApiDataHelper.optArray(me, "phones")?.mapNotNull { it.asString } ?: emptyList()
                        if (phones.isNotEmpty()) {
                            team.add(ThemeColors.getCustomQuantityString(context, R.string.team_phone, R.string.team_phones, phones.size))
                            team.addAll(phones)
                        } else {
                            team.add(context.getString(R.string.notSpecified))
                        }
                        content = team.joinToString("\n")

                        // Show the phone numbers if phone call impossible
                        val telManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        // A device without telephony (PHONE_TYPE_NONE) gets a "show" action that
                        // lists the numbers. Other devices get a "call" action through the
                        // locator.
                        if (telManager.phoneType == TelephonyManager.PHONE_TYPE_NONE) {
                            actionLabel = context.getString(R.string.show)
                            actionClickListener = ActionClickListener(23, context, phones)
                        } else {
                            actionLabel = context.getString(R.string.call)
                            actionClickListener = AttachmentsClickListener(1, locator, phones)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Failures here are only printed to the stack trace, not sent to ErrorLogger. The team
            // row is then left out.
            e.printStackTrace()
            null
        }
        if (assignedTechniciansDetailItem != null) {
            items.add(assignedTechniciansDetailItem)
        }

        // The pause row is built only for PAUSED interventions. It always gets the status3 colour,
        // even when no reason is found.
        val pauseDetailItem = if (Intervention.Status.PAUSED != info.status) null else {
            var pauseReason = ""
            try {
                // A null interruptions field throws here. The failure is logged and the row still
                // appears, with an empty reason.
                val interruptions = info.interruptions!!.toJsonElement().asJsonArray
                interruptions.forEach {
                    // Every interruption without "endedAt" overwrites pauseReason, so the last
                    // open one in array order wins.
                    if (!it.asJsonObject.has("endedAt")) {
                        pauseReason = it.asJsonObject.get("reason").asString
                    }
                }
            } catch (e: Exception) {
                ErrorLogger.logException(logger, e)
            }
            DetailItem(CommunityMaterial.Icon3.cmd_pause, ContextCompat.getColor(context, R.color.status3)).apply {
                title = context.getString(R.string.pause)
                content = pauseReason
            }
        }
        if (pauseDetailItem != null) {
            items.add(pauseDetailItem)
        }

        // The date row is left out for interventions flagged as having no date.
        val datesDetailItem = if (info.isWithoutDate) null else {
            DetailItem(CommunityMaterial.Icon.cmd_clock, null).apply {
                title = context.getString(R.string.helpers)

                val beginAt = info.beginAt
                val endedAt = info.endedAt
                val beginDate = Calendar.getInstance().apply { time = beginAt }
                val endDate = Calendar.getInstance().apply { time = endedAt }
                // The result of q0_2.j on the begin and end calendars chooses the layout below:
                // false gives two full date-and-time lines, true gives one date line and one time
                // range.
                val sameDay = q0_2.j(beginDate, endDate)

                // Example of the first layout: "<begin date> - <begin time>" on the first line and
                // "<end date> - <end time>" on the second.
                content = if (!sameDay) {
                    N5_2.n(
                        DateFormatter.formatDate(context, info.beginAt) + " - " + InterventionHelper.formatBeginTime(info),
                        DateFormatter.formatDate(context, info.endedAt) + " - " + InterventionHelper.formatEndTime(info)
                    ).joinToString("\n")
                } else {
                    val beginDateTxt = DateFormatter.formatDate(context, info.beginAt)
                    val d = info.beginAt

                    // These three calendars are taken at the current moment, shifted by 0, -1 and
                    // +1 days. Only their YEAR and DAY_OF_YEAR are compared with the begin date.
                    val today = Calendar.getInstance().apply {
                        add(Calendar.DAY_OF_YEAR, 0)
                    }
                    val yesterday = Calendar.getInstance().apply {
                        add(Calendar.DAY_OF_YEAR, -1)
                    }
                    val tomorrow = Calendar.getInstance().apply {
                        add(Calendar.DAY_OF_YEAR, 1)
                    }
                    val otherDay = java.util.Calendar.getInstance().apply {
                        time = d
                    }
                    // The begin date is coloured green-like (colorPositive) for today, red for
                    // yesterday, orange for tomorrow, and left plain for any other day. Comparing
                    // both year and day-of-year keeps the same day in another year from matching.
                    val beginDateColor = when {
                        today.get(Calendar.YEAR) == otherDay.get(Calendar.YEAR) && today.get(
                                Calendar.DAY_OF_YEAR
                        ) == otherDay.get(Calendar.DAY_OF_YEAR) -> {
                            ThemeColors.getThemeColor(context, R.attr.colorPositive)
                        }
                        yesterday.get(Calendar.YEAR) == otherDay.get(Calendar.YEAR) && yesterday.get(
                                Calendar.DAY_OF_YEAR
                        ) == otherDay.get(Calendar.DAY_OF_YEAR) -> {
                            ContextCompat.getColor(context, R.color.bootstrap_red)
                        }
                        tomorrow.get(Calendar.YEAR) == otherDay.get(Calendar.YEAR) && tomorrow.get(
                                Calendar.DAY_OF_YEAR
                        ) == otherDay.get(Calendar.DAY_OF_YEAR) -> {
                            ContextCompat.getColor(
                                context,
                                R.color.bootstrap_orange
                            )
                        }
                        else -> null
                    }

                    // The colour span covers the whole date text. The time range line never gets a
                    // colour.
                    val beginDateSpan = SpannableString(beginDateTxt)
                    if (beginDateColor != null) {
                        beginDateSpan.setSpan(ForegroundColorSpan(beginDateColor), 0, beginDateTxt.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }

                    ThemeColors.joinSpanned(
                        N5_2.n(
                            beginDateSpan,
                            SpannableString(InterventionHelper.formatBeginTime(info) + " - " + InterventionHelper.formatEndTime(info))
                        )
                    )
                }
            }
        }
        if (datesDetailItem != null) {
            items.add(datesDetailItem)
        }

        // The due date row appears only when dueDate is set. Its colour comes from
        // InterventionHelper, based on today's local date.
        val dueDateDetailItem = info.dueDate?.let { date -> DetailItem(CommunityMaterial.Icon.cmd_calendar_end, null).apply {
            title = context.getString(R.string.intervention_due_date)
            val formattedDate = DateFormatter.formatDate(context, date)
            val today = LocalDate.now()
            val dateColor = InterventionHelper.getDueDateColor(info, context, today)

            content = if (dateColor != null) {
                SpannableString(formattedDate).apply {
                    // A null colour leaves the date as plain text. Otherwise the span covers all
                    // of the formatted date.
                    setSpan(ForegroundColorSpan(dateColor.toInt()), 0, formattedDate.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } else {
                formattedDate
            }
        } }
        if (dueDateDetailItem != null) {
            items.add(dueDateDetailItem)
        }

        // The outward travel row needs hasTravels, a travel value and a computed span greater than
        // zero. A span of zero or less gives no row.
        val travelsDetailItem = if (!InterventionHelper.hasTravels(info)) null else {
            info.travel?.let { InterventionHelper.computeTimeSpan(it) }?.takeIf { it > 0 }?.let { totalDuration ->
                val pauseDuration = InterventionHelper.computeTravelDuration(info, true, false, false)
                createTravelItem(context, context.getString(R.string.detailItemTitleTravel), CommunityMaterial.Icon.cmd_car_arrow_right, totalDuration, pauseDuration)
            }
        }
        if (travelsDetailItem != null) {
            items.add(travelsDetailItem)
        }

        // The real execution row is built only for these four statuses, which are the ones where
        // work has started.
        val statusDueToExecutionDateForDetailItem = listOf(
            Intervention.Status.IN_PROGRESS,
            Intervention.Status.COMPLETED,
            Intervention.Status.PAUSED,
            Intervention.Status.COMPLETED_WITH_PROBLEMS,
        )
        val executionDateDetailItem = if (info.status !in statusDueToExecutionDateForDetailItem) null else
            try {
                val startDate = info.realBeginAt
                val duration = if (startDate != null) {
                    // A missing real end date uses the current time, so an intervention still
                    // running shows the time elapsed so far.
                    val endDate = info.realEndedAt ?: Date()
                    endDate.time - startDate.time
                } else {
                    0L
                }

                // A zero or negative duration, including a missing start date, gives no row.
                if (duration > 0) {
                    val tooltip = arrayListOf<String>()
                    // Durations are in milliseconds and are divided by 1000 to get seconds.
                    // Example: 10:00 to 11:30 gives 5,400,000 ms, passed on as 5400.
                    tooltip.add(String.format(context.getString(R.string.total_duration), DateFormatter.formatDuration((duration / 1000).toInt())))
                    val totalPauseDuration = InterventionHelper.computeTravelDuration(info, false, true, false)
                    // Example: 5,400,000 ms total with 1,200,000 ms of pauses gives 4,200,000 ms
                    // worked. A split line is added only when both parts are positive.
                    val traveledPauseDuration = duration - totalPauseDuration
                    if (totalPauseDuration > 0 && traveledPauseDuration > 0) {
                        tooltip.add(String.format(context.getString(R.string.total_duration_decomposition), DateFormatter.formatDuration((traveledPauseDuration / 1000).toInt()), DateFormatter.formatDuration(totalPauseDuration / 1000)))
                    }
                    // Real start and end are shown with the device's locale date and time formats.
                    // The end line is missing while the intervention is still running.
                    info.realBeginAt?.let { startDate ->
                        tooltip.add(String.format(context.getString(R.string.real_start_date), DateFormat.getDateFormat(context).format(startDate) + " " + DateFormat.getTimeFormat(context).format(startDate)))
                    }
                    info.realEndedAt?.let { endDate ->
                        tooltip.add(String.format(context.getString(R.string.real_finished_date), DateFormat.getDateFormat(context).format(endDate) + " " + DateFormat.getTimeFormat(context).format(endDate)))
                    }

                    DetailItem(CommunityMaterial.Icon3.cmd_timer_sand, null).apply {
                        title = context.getString(R.string.real_date)
                        content = tooltip.joinToString("\n")
                    }
                } else {
                    null
                }
            } catch (e: Exception) {
                ErrorLogger.logException(logger, e)
                null
            }
        if (executionDateDetailItem != null) {
            items.add(executionDateDetailItem)
        }

        // The return travel row follows the same rules as the outward travel row, but uses
        // returnTravel and the return-pause flag.
        val returnTravelsDetailItem = if (!InterventionHelper.hasTravels(info)) null else {
            info.returnTravel?.let { InterventionHelper.computeTimeSpan(it) }?.takeIf { it > 0 }?.let { totalDuration ->
                val pauseDuration = InterventionHelper.computeTravelDuration(info, false, false, true)
                createTravelItem(context, context.getString(R.string.intervention_return_travel), CommunityMaterial.Icon.cmd_car_arrow_left, totalDuration, pauseDuration)
            }
        }
        if (returnTravelsDetailItem != null) {
            items.add(returnTravelsDetailItem)
        }

        // The contacts row needs a non-empty onSiteContacts array. Its title is a plural chosen by
        // the number of contacts.
        val recipientsDetailItem = try {
            info.onSiteContacts?.toJsonElement()?.asJsonArray?.takeIf { it.size() > 0 }?.let { recipients ->
                DetailItem(CommunityMaterial.Icon.cmd_account, null).apply {
                    title = context.resources.getQuantityString(
                        R.plurals.recipipents, recipients.size(), recipients.size()
                    )

                    actionLabel = context.getString(R.string.see_more)
                    // The whole JSON array is given to the listener, so the contact details are
                    // shown only from the action.
                    actionClickListener = ActionClickListener(21, context, recipients)
                }
            }
        } catch (e: Exception) {
            // A failure is logged and the contacts row is left out.
            ErrorLogger.logError(e, logger, e)
            null
        }
        if (recipientsDetailItem != null) {
            items.add(recipientsDetailItem)
        }

        // Regular interventions show the shipping address and the billing company. On-call
        // interventions show the on-call address and contact instead.
        if (!info.isOnCall) {
            val addressDetailItem =
                createAddressItem(info = info, context = context, locator = locator)
            if (addressDetailItem != null) {
                items.add(addressDetailItem)
            }

            // The company row shows the billing entity label, only when it is not empty.
            val waypointDetailItem = info.billingEntityLabel?.takeIf { it.isNotEmpty() }?.let { label ->
                DetailItem(CommunityMaterial.Icon2.cmd_factory, null).apply {
                    title = context.getString(R.string.my_company)
                    content = label
                }
            }
            if (waypointDetailItem != null) {
                items.add(waypointDetailItem)
            }
        } else {
            val waypointDetailItem = if (!info.isOnCall) null else {
                // The on-call address is trimmed first, so an address made only of spaces gives no
                // row.
                info.onCallAddress?.trim()?.takeIf { it.isNotEmpty() }?.let { address ->
                    DetailItem(CommunityMaterial.Icon3.cmd_map_marker, null).apply {
                        title = context.getString(R.string.my_address)
                        content = address
                        actionLabel = context.resources.getString(R.string.itinerary)
                        key = "gps"
                        // Mode 1 is used for the on-call address. The regular address row uses
                        // mode 0 with the same key "gps".
                        actionClickListener = ItemClickListener(locator, info, 1)
                    }
                }
            }
            if (waypointDetailItem != null) {
                items.add(waypointDetailItem)
            }

            // The contact row needs a non-null, non-empty on-call contact.
            val onCallContactDetailItem = if (info.isOnCall && !info.onCallContact.isNullOrEmpty()) {
                DetailItem(CommunityMaterial.Icon.cmd_account, null).apply {
                    title = context.getString(R.string.contact)
                    content = info.onCallContact
                }
            } else {
                null
            }
            if (onCallContactDetailItem != null) {
                items.add(onCallContactDetailItem)
            }
        }

        // Procedures and order count are built only for a full Intervention, not for other
        // InterventionInfo types.
        if (info is Intervention) {
            val lokaWorkflowDetailItem =
                createLokaItem(
                    intervention = info, user = currentUser, context = context
                )
            if (lokaWorkflowDetailItem != null) {
                items.add(lokaWorkflowDetailItem)
            }
        }

        val attachmentsDetailItem =
            createAttachmentsItem(info = info, context = context)
        if (attachmentsDetailItem != null) {
            items.add(attachmentsDetailItem)
        }

        // The type row has no null case, so it is always added, with a "no type" text when the
        // label is missing.
        items.add(createTypeItem(info = info, context = context))

        val descriptionDetailItem =
            createDescriptionItem(info = info, context = context)
        if (descriptionDetailItem != null) {
            items.add(descriptionDetailItem)
        }

        // The if/else gives a nullable row, and it is added only when not null.
        if (info is Intervention) {
            createOrderCountItem(context = context, intervention = info)
        } else {
            null
        }?.let { items.add(it) }

        val stateDetailItem = createStateItem(info = info, context = context)
        if (stateDetailItem != null) {
            items.add(stateDetailItem)
        }

        val requesterDetailItem = createOwnerItem(info = info, context = context)
        if (requesterDetailItem != null) {
            items.add(requesterDetailItem)
        }

        if (info is Intervention) {
            val specialRequestDetailItem = createSpecialRequestItem(context, info)
            if (specialRequestDetailItem != null) {
                items.add(specialRequestDetailItem)
            }
        }

        // The caller gets a new mutable list each time, so it can change it without affecting
        // later calls.
        return items
    }

    /**
     * The geolocation section of a detail screen: the address card, whose tap opens the directions
     * to the intervention (failures shown on layout). Empty when the intervention has no address.
     */
    fun createAddressItem(
        info: InterventionInfo,
        context: Context,
        layout: androidx.coordinatorlayout.widget.CoordinatorLayout,
        user: User
    ): List<DetailItem> {
        // A locator made for screens without one. Its b override opens directions to the
        // intervention and shows any failure on the given layout.
        val locator = object : M3_2() {
            override fun b(intervention: InterventionInfo) {
                InterventionHelper.openDirections(intervention, context, layout, true)
            }

            // Requests to call phone numbers are ignored by this locator.
            override fun c(phoneNumbers: Array<String>) {}
        }
        // listOfNotNull turns "no address" into an empty list instead of null.
        return listOfNotNull(createAddressItem(info, context, locator))
    }

    /**
     * Crée la carte pour l'adresse de l'intervention.
     * @param info
     * @param context
     * @param locator
     */
    fun createAddressItem(
        info: InterventionInfo,
        context: Context,
        locator: M3_2
    ): DetailItem? {
        // The first block holds the address lines. The specificity block below holds building,
        // floor, apartment and similar details.
        val interventionAddress = mutableListOf<CharSequence>()

        val customAddressName = info.shippingEntityLabel
        if (!customAddressName.isNullOrEmpty() && !customAddressName.equals(info.shippingEntityAddressLine1, ignoreCase = true)) {
            interventionAddress += SpannedString(customAddressName)
        }

        info.shippingEntityAddressLine1?.takeIf { it.isNotEmpty() }?.let { interventionAddress += SpannedString(it) }
        info.shippingEntityAddressLine2?.takeIf { it.isNotEmpty() }?.let { interventionAddress += SpannedString(it) }

        // Zip code and city share one line, joined by a space. Example: "12345" and "Town" give
        // "12345 Town". Either one alone is also shown alone.
        val zipCodeAndCity = mutableListOf<String>()
        info.shippingEntityAddressZipCode?.takeIf { it.isNotEmpty() }?.let { zipCodeAndCity += it }
        info.shippingEntityAddressCity?.takeIf { it.isNotEmpty() }?.let { zipCodeAndCity += it }
        if (zipCodeAndCity.size > 0) {
            interventionAddress += SpannedString(zipCodeAndCity.joinToString(" "))
        }

        val specificity = mutableListOf<CharSequence>()
        val stringToCharSequence: (String) -> CharSequence = { text -> SpannedString(text) }
        // Each detail is put into its own format string. Empty or null values are skipped.
        info.shippingEntityAddressBuilding?.takeIf { it.isNotEmpty() }?.let { specificity += stringToCharSequence(context.getString(R.string.building_format, it)) }
        info.shippingEntityAddressFloor?.takeIf { it.isNotEmpty() }?.let { specificity += stringToCharSequence(context.getString(R.string.floor_format, it)) }
        info.shippingEntityAddressApartment?.takeIf { it.isNotEmpty() }?.let { specificity += stringToCharSequence(context.getString(R.string.apartement_format, it)) }
        info.shippingEntityAddressIntercom?.takeIf { it.isNotEmpty() }?.let { specificity += stringToCharSequence(context.getString(R.string.intercom_format, it)) }
        info.shippingEntityAddressStairs?.takeIf { it.isNotEmpty() }?.let { specificity += stringToCharSequence(context.getString(R.string.stairs_format, it)) }
        info.shippingEntityAddressDoor?.takeIf { it.isNotEmpty() }?.let { specificity += stringToCharSequence(context.getString(R.string.door_format, it)) }

        // With no address line and no detail at all, no address row is made.
        if (interventionAddress.isEmpty() && specificity.isEmpty()) {
            return null
        }

        val address = mutableListOf<CharSequence>()
        address.addAll(interventionAddress)
        // The newline entry separates the two blocks. It is added only when both blocks have
        // content.
        if (interventionAddress.isNotEmpty() && specificity.isNotEmpty()) address.add(SpannedString("\n"))
        address.addAll(specificity)

        return DetailItem(CommunityMaterial.Icon3.cmd_map_marker, null).apply {
            title = context.getString(R.string.my_address)
            content = ThemeColors.joinSpanned(address)
            actionLabel = context.resources.getString(R.string.itinerary)
            // The icon takes the address_not_located colour when locator.a(info) returns false.
            // Otherwise it keeps its default colour.
            iconColor = if (!locator.a(info)) {
                ContextCompat.getColor(context, R.color.address_not_located)
            } else { null }
            key = "gps"
            // Mode 0 is the regular address action. The "gps" key lets other code find this row.
            actionClickListener = ItemClickListener(locator, info, 0)
        }
    }

    fun createOrderCountItem(
        context: Context, intervention: Intervention
    ): DetailItem? {
        // No order count is shown for on-call interventions or interventions with travel.
        if (intervention.isOnCall || InterventionHelper.hasTravels(intervention)) {
            return null
        }

        // Without an order id there is nothing to count, so no row is made.
        val orderId = intervention.orderId ?: return null
        // The count is the number of local interventions stored for this order and user. It also
        // picks the plural form.
        val count = DatabaseHelperCompat.getByOrderId(orderId, intervention.userId!!).size

        return DetailItem(CommunityMaterial.Icon2.cmd_format_list_numbered_rtl, null).apply {
            title = context.getString(R.string.intervention_order_count)
            content = context.resources.getQuantityString(
                R.plurals.interventions_other_count, count, count
            )
            actionLabel = context.getString(R.string.see_more)
            // The listener gets the order id, so the action can list the interventions of this
            // order.
            actionClickListener = TicketsClickListener(context, orderId, intervention)
        }
    }

    fun createCustomFieldItems(
        item: InterventionInfo, context: Context, coordinatorLayout: CoordinatorLayout, currentUser: User
    ): ArrayList<DetailItem> {
        // Each entry pairs the displayed row with its CustomField, so the field key can be used to
        // remove repeats below.
        val items = arrayListOf<Pair<DetailItem, CustomField>>()

        val interventionCustomFields = item.customFields
        if (interventionCustomFields != null) {
            // Fields are gathered in this order: intervention, shipping entity, billing entity,
            // order and user. The source label passed in is "Entity" for both entity kinds.
            items.addAll(CustomFieldItems.buildCustomFields(context, coordinatorLayout, interventionCustomFields.toJsonElement().asJsonObject, "Intervention", false, currentUser))
        }
        val entityRelatedCustomFields = item.shippingEntityCustomFields
        if (entityRelatedCustomFields != null) {
            items.addAll(CustomFieldItems.buildCustomFields(
                context, coordinatorLayout, entityRelatedCustomFields.toJsonElement().asJsonObject, "Entity", false, currentUser
            ))
        }
        val orgCustomFields = item.billingEntityCustomFields
        if (orgCustomFields != null) {
            items.addAll(CustomFieldItems.buildCustomFields(
                context, coordinatorLayout, orgCustomFields.toJsonElement().asJsonObject, "Entity", false, currentUser
            ))
        }
        val orderCustomFields = item.orderCustomFields
        if (orderCustomFields != null) {
            items.addAll(CustomFieldItems.buildCustomFields(
                context, coordinatorLayout, orderCustomFields.toJsonElement().asJsonObject, "Order", false, currentUser
            ))
        }
        val userCustomFields = currentUser.customFields
        if (userCustomFields != null) {
            items.addAll(CustomFieldItems.buildCustomFields(
                context, coordinatorLayout, userCustomFields.toJsonElement().asJsonObject, "User", false, currentUser
            ))
        }

        // Cleanup : make sure to remove duplicates
        // and remove items which have the same key & value
        val cleanedItems = arrayListOf<Pair<DetailItem, CustomField>>()
        // Holds the last content seen for each key. A row is skipped only when its key already
        // maps to equal content.
        val uniqueItems = hashMapOf<String, CharSequence?>()

        for (pair in items) {
            // Example: rows (A,"x"), (A,"x"), (A,"y"), (A,"x") keep the 1st, 3rd and 4th. The map
            // then holds "y", so the last "x" no longer counts as a repeat. Rows with a null key
            // are always kept.
            val key = pair.second.key
            val value = pair.first.content

            // If the key is not associated with a value, add it to the result list
            if (key != null) {
                // If key+value is the same, skip it as there can't be duplicates
                if (uniqueItems.containsKey(key) && uniqueItems[key] == value) {
                    continue
                }

                // Else remember the value stored for this key
                uniqueItems[key] = value
            }

            cleanedItems.add(pair)
        }

        // Sort the items
        val sortedItems = cleanedItems.sortedWith(compareBy<Pair<DetailItem, CustomField>> { it.first.title })
        // Only the rows are returned. The CustomField part of each pair is dropped after sorting.
        return sortedItems.map { it.first }.toCollection(ArrayList())
    }

    fun createAttachmentsItem(
        info: InterventionInfo, context: Context
    ): DetailItem? {
        // A missing attachments field counts as 0. A value that is not a JSON array throws and is
        // also treated as 0.
        val attachmentsCount = try {
            info.attachments?.toJsonElement()?.asJsonArray?.size() ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
            // The logger is flushed before the error is reported, the same way as in
            // createOwnerItem.
            ErrorLogger.instance.flush()
            ErrorLogger.report(e)
            0
        }

        // No files row is made when there are no attachments.
        return if (attachmentsCount == 0) {
            null
        } else {
            DetailItem(CommunityMaterial.Icon3.cmd_paperclip, null).apply {
                title = context.getString(R.string.files)

                content = context.resources.getQuantityString(
                    R.plurals.files_count, attachmentsCount, attachmentsCount
                )

                actionLabel = context.getString(R.string.show)
                key = "attachments"

                // Mode 0 with the intervention and context. The team call action uses mode 1 with
                // the locator and the phone numbers.
                actionClickListener = AttachmentsClickListener(0, info, context)
            }
        }
    }

    fun createDescriptionItem(
        info: InterventionInfo, context: Context
    ): DetailItem? {
        // The description row needs a non-empty description.
        return info.description?.takeIf { it.isNotEmpty() }?.let { desc ->
            DetailItem(CommunityMaterial.Icon2.cmd_file_document, null).apply {
                // Links in the text are made clickable. The preview is cut to 3 lines, and the
                // action opens the full text.
                linkified = true
                title = context.getString(R.string.description)
                content = desc
                maxLines = 3
                actionLabel = context.getString(R.string.see_more)
                actionClickListener = ActionClickListener(24, context, info)
            }
        }
    }

    fun createLokaItem(
        intervention: Intervention, user: User, context: Context
    ): DetailItem? {
        // Procedure rows are shown only to users who have the LOKA app module.
        if (!UserPermissions.hasAppModule(user, AppModule.LOKA)) {
            return null
        }

        return try {
            // Returning from inside the try leaves the function with null when there are no
            // equipment ids.
            val steps = InterventionHelper.getEquipmentIds(intervention).takeIf { it.isNotEmpty() } ?: return null

            DetailItem(CommunityMaterial.Icon3.cmd_wrench, null).apply {
                title = context.getString(R.string.procedures)

                // The number of equipment ids is used as the procedure count. Example: 2 ids give
                // the plural form for 2.
                content = context.resources.getQuantityString(
                    R.plurals.procedure_count, steps.size, steps.size
                )

                actionLabel = context.resources.getString(R.string.see_more)

                // Navigation mode 0 opens procedures. createSpecialRequestItem uses mode 1.
                actionClickListener =
                    InterventionNavigationClickListener(context, intervention, 0)
            }
        } catch (e: Exception) {
            ErrorLogger.logException(ErrorLogger.instance, e)
            null
        }
    }

    fun createOwnerItem(
        info: InterventionInfo, context: Context
    ): DetailItem? {
        return try {
            // Without an owner no row is made. An owner that is not a JSON object throws, and the
            // failure is reported.
            val owner = info.owner?.toJsonElement()?.asJsonObject ?: return null

            DetailItem(CommunityMaterial.Icon.cmd_clipboard_account, null).apply {
                this.title = context.resources.getString(R.string.requester)
                // The requester is shown as "lastname firstname".
                content = "${ApiDataHelper.optString(owner, "lastname")} ${ApiDataHelper.optString(owner, "firstname")}"

                // Solibox interventions get a logo icon on the right, drawn at the preference icon
                // size and tinted with the neutral colour.
                if (info.isSolibox) {
                    val size = context.resources.getDimensionPixelSize(R.dimen.preference_icon_size)

                    // The logo is used only when the drawable is a VectorDrawable. Anything else,
                    // or a null bitmap, leaves rightIcon null while the tint is still set.
                    rightIcon = (ContextCompat.getDrawable(context, R.drawable.solibox_logo) as? VectorDrawable)?.let { drawable ->
                        val bitmap = t6_2.A(drawable, size, size, null)

                        bitmap?.let { BitmapDrawable(context.resources, it) }
                    }

                    rightIconTint = ColorStateList.valueOf(ThemeColors.getThemeColor(context, R.attr.colorNeutral))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.instance.flush()
            ErrorLogger.report(e)
            null
        }
    }

    /**
     * Crée l'entré "type" de la fiche.
     * @param info
     * @param context
     */
    fun createTypeItem(
        info: InterventionInfo, context: Context
    ) = DetailItem(CommunityMaterial.Icon2.cmd_lan, null).apply {
        title = context.getString(R.string.language)
        // The type label is lowercased in the default locale and then passed to
        // ThemeColors.capitalize. A null label gives the no_type text.
        content = info.typeLabel?.lowercase(Locale.getDefault())?.let { ThemeColors.capitalize(it) } ?: context.getString(R.string.no_type)
    }

    fun createSpecialRequestItem(
        context: Context,
        intervention: Intervention
    ): DetailItem? {
        // On-call interventions never get a special request row.
        if (intervention.isOnCall) {
            return null
        }

        val defaultType = Type.forIntervention(intervention)
        // The row exists only when the intervention's Type has the "specialRequest" flag. A null
        // type counts as no flag.
        val specialRequestFlagIsActive = defaultType?.hasFlag("specialRequest") == true

        if (!specialRequestFlagIsActive) {
            return null
        }

        // The number of matching custom fields sets the count and the plural shown in the row.
        val customFieldsDefinedAsSpecialRequest = DatabaseQueries.findSpecialRequestsByIntervention(intervention.idIntervention)

        return DetailItem(CommunityMaterial.Icon.cmd_comment_question, null).apply {
            title = context.getString(R.string.special_requests)
            content = context.resources.getQuantityString(R.plurals.specialfield_satisfied, customFieldsDefinedAsSpecialRequest.size, customFieldsDefinedAsSpecialRequest.size)

            actionLabel = context.resources.getString(R.string.see_more)
            actionClickListener = InterventionNavigationClickListener(context, intervention, 1)
        }
    }

    fun createStateItem(
        info: InterventionInfo, context: Context
    ): DetailItem? {
        // The package state row needs a non-empty state label.
        return info.stateLabel?.takeIf { it.isNotEmpty() }?.let { stateTxt ->
            DetailItem(CommunityMaterial.Icon.cmd_cube_send, null).apply {
                title = context.getString(R.string.package_state)
                content = stateTxt
            }
        }
    }

    fun createTravelItem(
        context: Context,
        title: String,
        icon: CommunityMaterial.Icon,
        totalDuration: Long,
        pauseDuration: Long
    ): DetailItem {
        val tooltip = arrayListOf<String>()
        // Durations arrive in milliseconds. With a pause, the first line is the travel time
        // without the pause and the second line shows the pause. Example: 3,600,000 ms total with
        // 600,000 ms of pause gives 3000 s and 600 s.
        if (pauseDuration > 0) {
            val traveledPauseDuration = totalDuration - pauseDuration
            tooltip.add(DateFormatter.formatDuration(traveledPauseDuration / 1000))
            tooltip.add(
                context.getString(
                    R.string.intervention_travel_pause_format,
                    DateFormatter.formatDuration(pauseDuration / 1000)
                ))
        } else {
            // Without a positive pause, one line shows the whole duration in seconds.
            tooltip.add(DateFormatter.formatDuration(totalDuration / 1000))
        }

        return DetailItem(icon, null).apply {
            this.title = title
            content = tooltip.joinToString("\n")
        }
    }
}
