/*
 * Turns a click on a calendar day into one of five behaviours, chosen by the action code given at
 * construction: a date callback, an import from shift, a per-type summary dialog, or opening a
 * pending sheet. Every branch goes through the owner's fragment for the current user, employee and
 * the data access objects, and a null owner makes the click do nothing. Failures of the import are
 * caught, logged and reported to the user. The dialog and pending branches return without showing
 * anything when no time tracking with a row id exists for the date.
 */
package fr.cytelix.alia.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import app.badge.AnalyticsTracker
import dialogs.AlertDialogBuilder
import fr.cytelix.alia.R
import fr.cytelix.alia.model.AliaTimeTracking
import fr.cytelix.alia.model.AliaTimeTrackingType
import fr.cytelix.alia.model.DurationFormat
import fr.cytelix.alia.model.ShiftTrackingImporter
import fr.cytelix.alia.model.dao.TimeTrackingDao
import fr.cytelix.alia.model.dao.TimeTrackingRangeDao
import app.icons.IconBitmaps
import kotlinx.coroutines.y_2
import app.compat.ErrorLogger
import java.time.Duration
import java.time.LocalDate
import java.util.Locale

/**
 * The action code picks the onClick branch; any value other than 0 to 3 falls into the last
 * branch, which checks the sheet status.
 */
class DayClickListener(
    val owner : TimeRangeLauncher?,
    val date : LocalDate,
    val action : Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (owner == null) return
        when(action){
            // Actions 0 and 1 behave the same: the date is passed to the owner's onDateClick.
            0 -> {
                (owner as TimeRangeLauncher).onDateClick(date)
            }
            1 -> {
                (owner as TimeRangeLauncher).onDateClick(date)
            }
            2 -> {
                val launcher = (owner as TimeRangeLauncher)
                val analyticsTracker = AnalyticsTracker.getInstance()
                val fragment = launcher.fragment
                // When canImport refuses the date, the click does nothing at all, with no message
                // to the user.
                if (ShiftTrackingImporter.canImport(date, fragment.currentUserId, fragment.employee)) {
                    try {
                        // A false result is turned into an exception so that both kinds of failure
                        // reach the same catch, which logs and shows the import error.
                        if (!ShiftTrackingImporter.importFromShift(date, fragment.currentUserId, fragment.employee)) {
                            throw Exception("Can't import date: $date")
                        }
                        // The event is logged and the list refreshed only after an import that
                        // succeeded.
                        analyticsTracker.logEvent("aliaImportFromShiftTimeTracking", null)
                        fragment.refreshTimeTrackings(date)
                    } catch (e: Exception) {
                        ErrorLogger.logException(analyticsTracker, e)
                        t0_2.v(
                            fragment.binding.coordinatorLayout as CoordinatorLayout,
                            fragment.getString(R.string.time_tracking_import_from_shift_error),
                            -1
                        )
                    }
                }
            }
            3 -> {
                val launcher = (owner as TimeRangeLauncher)
                val userId = launcher.fragment.currentUserId
                val employeeId = launcher.fragment.employeeId

                val timeTrackingDao = TimeTrackingDao
                val sheetTimeTracking = timeTrackingDao.findTracking(userId,employeeId,date)
                val sheetId = sheetTimeTracking?.rowId

                // Without a stored tracking that has a row id, or with no ranges under it, no
                // dialog is shown.
                if(sheetId == null) return
                val sheetRanges = TimeTrackingRangeDao.findRanges(sheetId)
                if(sheetRanges.isEmpty()){
                    return
                }

                val fragment = launcher.fragment
                val context = fragment.requireContext()
                val inflater = fragment.layoutInflater

                val layout = LinearLayout(context)
                layout.orientation = LinearLayout.VERTICAL
                val padding = layout.resources.getDimensionPixelSize(R.dimen.padding_large)
                layout.setPadding(0,padding,0,padding)

                // group ranges by type
                sheetRanges.groupBy {
                    it.typeId
                }.map {
                    // Each distinct typeId gives one entry; findTypeByCode may resolve it to null,
                    // and such entries are dropped when rows are built.
                    Pair(fragment.findTypeByCode(it.key),it.value)
                }.map { pair ->
                    val type = pair.first
                    val ranges = pair.second
                    // Null range durations count as zero, so ranges of 1h, null and 30min sum to
                    // 1h30.
                    val duration = ranges.fold(Duration.ZERO) { acc, aliaTimeTrackingRange ->
                        acc + (aliaTimeTrackingRange.duration ?: Duration.ZERO)
                    }
                    Pair(type,duration)

                }.sortedWith(Comparator<Pair<AliaTimeTrackingType?,Duration>>{ o1, o2 ->
                    val firstDate = o1.first
                    val secondDate = o2.first
                    // Entries whose type can't be resolved sort before the others; they get no row
                    // further down.
                    if(firstDate == null || secondDate == null) return@Comparator compareValues(firstDate != null, secondDate != null)
                    // Resolved types are ordered by their type's order value; compareValues puts a
                    // null order first.
                    compareValues(firstDate.type?.order, secondDate.type?.order)

                }).forEach { result ->
                    // add view to AlertDialog layout

                    val type = result.first ?: return@forEach
                    // A type without an icon definition gets no row.
                    val icon = type.type ?: return@forEach

                    val duration = result.second

                    val view = inflater.inflate(R.layout.alias_item_layout,null)

                    // Each of the three lookups throws with the resource name if the row layout
                    // lacks that view.
                    val iconView = y_2.d(view, R.id.imageView) as ImageView? ?: throw NullPointerException(
                        "Missing required view with ID: ${view.resources.getResourceName(R.id.imageView)}")

                    val durationTextView = y_2.d(view, R.id.durationText) as TextView? ?: throw NullPointerException(
                        "Missing required view with ID: ${view.resources.getResourceName(R.id.durationText)}")

                    val labelTextView = y_2.d(view, R.id.labelText) as TextView? ?: throw NullPointerException(
                        "Missing required view with ID: ${view.resources.getResourceName(R.id.labelText)}")

                    val layoutRoot = view as LinearLayout
                    val ctx = layoutRoot.context

                    // Types whose duration is ignored are still listed, but drawn at half opacity.
                    layoutRoot.alpha = if(type.isDurationIgnored) 0.5f else 1.0f

                    durationTextView.text = DurationFormat.formatDuration(Locale.getDefault(),duration)
                    labelTextView.text = type.label
                    iconView.setImageBitmap(
                        IconBitmaps.createIconBitmap(
                        ctx,
                        icon.icon,
                        icon.getTextColor(ctx),
                        icon.getBackgroundColor(ctx)
                    ))

                    layout.addView(layoutRoot)
                }
                // show alert Dialog
                val builder = AlertDialogBuilder(context, 0)
                builder.setTitle(R.string.time_tracking_missing_range_dialog_title)
                builder.setView(layout)
                builder.show()
            }
            else -> {
                val launcher = owner as TimeRangeLauncher
                val fragment = launcher.fragment
                val timeTracking = TimeTrackingDao.findTracking(fragment.currentUserId, fragment.employeeId, date)
                val sheetId = timeTracking?.rowId

                // Only a sheet in DIRTY or FAILED status is opened, by passing its row id to the
                // fragment's result launcher; any other status, or no sheet, shows the not-pending
                // message instead.
                if(timeTracking != null && sheetId != null){
                    if(timeTracking.status == AliaTimeTracking.Status.DIRTY
                        || timeTracking.status == AliaTimeTracking.Status.FAILED){
                        fragment.activityResultLauncher.launch(sheetId)
                        return
                    }
                }
                t0_2.w(fragment.binding.root, fragment.getString(R.string.time_tracking_not_pending))
            }
        }
    }
}
