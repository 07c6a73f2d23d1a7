/*
 * Shows one employee's time tracking as a swipeable week or month calendar above a panel for the
 * selected day. That panel lists the day's time ranges, the free slots between them, meal and
 * hotel counts, the total duration and a submit state. Month mode is not a stored flag: it is read
 * from whether the month calendar is visible, so setMonthMode is the only switch. Scrolling either
 * calendar calls onVisibleDatesChanged, which moves selectedDate into the visible range, redraws
 * the affected day cells, reloads the panel and downloads the visible dates. onCreateView must
 * finish before any other method runs, because they all read binding, employee and currentUserId.
 * Event listeners are registered in onStart and removed in onStop.
 */
package fr.cytelix.alia.fragment

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.kizitonwose.calendar.core.DayPosition
import com.kizitonwose.calendar.core.WeekDayPosition
import com.kizitonwose.calendar.core.daysOfWeek
import com.kizitonwose.calendar.core.yearMonth
import com.kizitonwose.calendar.view.CalendarView
import com.kizitonwose.calendar.view.WeekCalendarView
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import com.mikepenz.iconics.utils.colorInt

import fr.cytelix.alia.R
import fr.cytelix.alia.activity.TimeTrackingsSummaryActivity
import fr.cytelix.alia.adapter.DateRange
import fr.cytelix.alia.model.AliaTimeTracking
import fr.cytelix.alia.model.AliaTimeTrackingType
import fr.cytelix.alia.model.DurationFormat
import fr.cytelix.alia.model.Employee
import fr.cytelix.alia.model.ShiftTrackingImporter
import fr.cytelix.alia.model.dao.AliaTimeTrackingTypeDao
import fr.cytelix.alia.model.dao.TimeTrackingDao
import fr.cytelix.alia.model.dao.TimeTrackingRangeDao
import fr.cytelix.solica.controller.DrawerActivity
import fr.cytelix.solica.model.CurrentUser
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.jobs.JobApplication

import callbacks.CallbackListener
import app.dao2.EmployeeDao
import app.ui.binding.FormLayoutBinding
import app.ui.binding.VariantViewBinding
import app.ui.binding.CalendarIncludeBinding
import events.AppEventHub
import app.intents.ActivityContract
import app.adapters.TypeDispatcher

import java.time.Duration
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import java.time.temporal.WeekFields
import java.util.Locale

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class WeekTimeTrackingFragment : Fragment() {

    companion object {
        /** Read by TypeDispatcher(12), the initial company-state event of this screen. */
        const val ZERO = 0
    }

    lateinit var binding: FormLayoutBinding
    var deleteMenuItem: MenuItem? = null
    var toggleModeMenuItem: MenuItem? = null
    /**
     * Set in onCreateView from the employee record; the view is not built when the employee has no
     * id, so it is set whenever the view exists.
     */
    lateinit var employeeId: String
    lateinit var employee: Employee
    /**
     * Only updateProgressIndicator reads these two flags; the bar stays shown while either one is
     * true.
     */
    var isRefreshing = false
    var isSyncing = false

    @JvmField
    var selectedDate: LocalDate? = null

    var downloadJob: Job? = null

    /**
     * Loaded once in onCreateView with the primary types of the current user; findTypeByCode
     * searches it.
     */
    var trackingTypes = emptyList<AliaTimeTrackingType>()
    /**
     * Stays -1 until onCreateView reads the current user; every DAO lookup here passes it.
     */
    var currentUserId = -1L

    private val callbackListener = CallbackListener(0, this)
    val requestPermissionLauncher = registerForActivityResult(ActivityContract(6), callbackListener)
    val activityResultLauncher = registerForActivityResult(ResultIntentContract(0, this), callbackListener)

    val dataChangeListener = FragmentRef(this)
    val syncListener = FragmentListener(this)
    val eventListener = CompanyStateDispatcher(2, this)

    val adapterCallbacks = TimeRangeLauncher(this)

    /**
     * Built on first access and not before, so binding must already be set: the day panel is
     * inflated into binding.container and added to it once. A required child that is missing
     * throws a NullPointerException that names the resource, so the crash points at the layout.
     */
    val timeTrackingViewHolder by lazy {
        val container = binding.container
        val view = layoutInflater.inflate(2131558515, container, false)
        container.addView(view)
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        val buttonAdd = ViewBindings.findChildViewById<Button>(view, 2131361970) ?: missingView(2131361970)
        val buttonImportFromShift = ViewBindings.findChildViewById<MaterialButton>(view, 2131361995)
            ?: missingView(2131361995)
        val root = view as CoordinatorLayout
        val emptyView = ViewBindings.findChildViewById<LinearLayout>(view, 2131362205) ?: missingView(2131362205)
        val fab = ViewBindings.findChildViewById<FloatingActionButton>(view, 2131362227) ?: missingView(2131362227)
        val firstLinearLayout = ViewBindings.findChildViewById<LinearLayout>(view, 2131362439)
            ?: missingView(2131362439)
        val secondLinearLayout = ViewBindings.findChildViewById<LinearLayout>(view, 2131362440)
            ?: missingView(2131362440)
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, 2131362623) ?: missingView(2131362623)
        val textView = ViewBindings.findChildViewById<TextView>(view, 2131362878) ?: missingView(2131362878)
        val thirdLinearLayout = ViewBindings.findChildViewById<LinearLayout>(view, 2131362999)
            ?: missingView(2131362999)

        TimeTrackingViewHolder(
            VariantViewBinding(
                root, buttonAdd, buttonImportFromShift, root, emptyView, fab,
                firstLinearLayout, secondLinearLayout, recyclerView, textView, thirdLinearLayout
            )
        )
    }

    /**
     * Returns the first type whose id equals code, or null if none does; refreshTimeTrackings uses
     * it to leave some types out of the total duration.
     */
    fun findTypeByCode(code: String?): AliaTimeTrackingType? {
        return trackingTypes.firstOrNull { it.timeTrackingTypeId == code }
    }

    /** Keeps the selected date in sync with the visible calendar range and downloads its time trackings. */
    fun onVisibleDatesChanged() {
        // The title is refreshed before the early returns below, so it changes even when no
        // visible day can be found yet.
        updateTitle()
        val startDate: LocalDate
        val endDate: LocalDate
        if (isMonthMode()) {
            // In month mode the first and last visible days can include in and out dates of the
            // neighbouring months, so the download covers the whole visible grid.
            startDate = binding.calendarView.findFirstVisibleDay()?.date ?: return
            endDate = binding.calendarView.findLastVisibleDay()?.date ?: return
            val visibleMonth = binding.calendarView.findFirstVisibleMonth()?.yearMonth ?: return
            // The month counts as changed only when it differs from the selected date's month; a
            // swipe that leaves the same month in view keeps the user's chosen day.
            if (visibleMonth != selectedDate?.yearMonth) {
                setSelectedDate(visibleMonth.atDay(1))
            }
        } else {
            startDate = binding.weekCalendarView.findFirstVisibleDay()?.date ?: return
            endDate = binding.weekCalendarView.findLastVisibleDay()?.date ?: return
            // This reads the last visible week, while updateTitle reads the first one; during a
            // partial scroll the two can differ.
            val visibleWeek = binding.weekCalendarView.findLastVisibleWeek() ?: return
            if (visibleWeek.days.none { it.date == selectedDate }) {
                val currentDate = selectedDate
                val newDate = if (currentDate != null) {
                    // Same day of week in the newly visible week.
                    visibleWeek.days.firstOrNull {
                        // A weekday in the new week is only accepted when it is a RangeDate,
                        // meaning inside the range set up for the calendar. For example, with
                        // Wednesday selected, a swipe to the next week selects that week's
                        // Wednesday; if that day lies outside the range, the week's first day is
                        // used.
                        it.date.dayOfWeek == currentDate.dayOfWeek && it.position == WeekDayPosition.RangeDate
                    }?.date ?: visibleWeek.days.first().date
                } else {
                    visibleWeek.days.first().date
                }
                setSelectedDate(newDate)
            }
        }
        // Without a logged-in user nothing is downloaded, but the selection above has already been
        // updated.
        JobApplication.currentUser?.let { currentUser ->
            downloadTimeTrackingsWithDates(currentUser, startDate, endDate, true)
        }
    }

    private fun downloadTimeTrackingsWithDates(
        currentUser: CurrentUser,
        startDate: LocalDate,
        endDate: LocalDate,
        showProgress: Boolean
    ) {
        // Launched in lifecycleScope, so the work is cancelled with the fragment. The download
        // (DownloadTimeTrackingsWithDates) replaces a running one, stores the server's days and
        // refreshes them; it sets and resets isRefreshing itself, showProgress shows the
        // indicator while an older download is stopped.
        lifecycleScope.launch {
            // Only the progress flag is set here; per the note above, the called download clears
            // it when done.
            if (showProgress) {
                isRefreshing = true
                updateProgressIndicator()
            }
            downloadTimeTrackingsWithDates(lifecycleScope, false, currentUser, startDate, endDate)
        }
    }

    /**
     * Despite its name this only redraws the date's cell in the visible calendar. The day panel is
     * reloaded only when date is the selected one; when selectedDate is null, isEqual is called
     * with null.
     */
    fun scrollCalendarTo(date: LocalDate) {
        if (isMonthMode()) {
            binding.calendarView.notifyDateChanged(date)
        } else {
            binding.weekCalendarView.notifyDateChanged(date)
        }
        if (date.isEqual(selectedDate)) {
            refreshTimeTrackings(date)
        }
    }

    /**
     * The old cell must be redrawn so it loses its selected look. In month mode it is redrawn at
     * all three positions because the same date can appear as an in or out date in a neighbouring
     * month's grid. The new date is always redrawn and the panel reloaded, even when the date has
     * not changed.
     */
    fun setSelectedDate(date: LocalDate) {
        val oldDate = selectedDate
        selectedDate = date
        if (oldDate != null && !oldDate.isEqual(date)) {
            if (isMonthMode()) {
                binding.calendarView.notifyDateChanged(oldDate, DayPosition.InDate, DayPosition.MonthDate, DayPosition.OutDate)
            } else {
                binding.weekCalendarView.notifyDateChanged(oldDate)
            }
        }
        if (isMonthMode()) {
            binding.calendarView.notifyDateChanged(date)
        } else {
            binding.weekCalendarView.notifyDateChanged(date)
        }
        refreshTimeTrackings(date)
    }

    /**
     * Rebuilds the day panel for date from local storage only. A day can be edited when it has no
     * record yet or when its record is DIRTY or FAILED; any other status shows it read-only. Every
     * listener is recreated here so that it carries the current date and edit flag.
     */
    fun refreshTimeTrackings(date: LocalDate) {
        val context = timeTrackingViewHolder.itemView.context
        val timeTracking = TimeTrackingDao.findTimeTracking(currentUserId, employee.employeeId!!, date)
        val canEdit = timeTracking?.status == AliaTimeTracking.Status.DIRTY ||
                timeTracking?.status == AliaTimeTracking.Status.FAILED || timeTracking == null
        val timeTrackingId = timeTracking?.rowId
        val timeRanges = if (timeTrackingId != null) {
            // The ranges are looked up by the record's row id; a day without a record has no
            // ranges.
            TimeTrackingRangeDao.findRangesByTimeTrackingId(timeTrackingId.toLong())
        } else {
            emptyList()
        }

        timeTrackingViewHolder.adapter.apply {
            listener = DayEntry(adapterCallbacks, canEdit, date)
            this.items = if (canEdit) {
                // Editable days also show the free slots between ranges.
                val items = mutableListOf<Any>()

                // The ranges are assumed to be in time order, since each gap is measured from a
                // range's end to the next range's start. For example, ranges 08:00–12:00 and
                // 13:30–17:00 give the slot 00:00–08:00, the first range, the slot 12:00–13:30,
                // the second range, then the slot 17:00–midnight.
                timeRanges.forEachIndexed { index, range ->
                    val start = range.start
                    val end = range.end
                    // A range missing its start or end is neither listed nor used as a slot
                    // boundary. If it is the first or last range, the leading or trailing slot is
                    // not added.
                    if (start != null && end != null) {

                        if (index == 0) {
                            val startOfPreviousDay = date.atStartOfDay()
                            // Gaps are counted in whole minutes, so a gap shorter than a minute
                            // truncates to 0 and adds no slot; an overlap gives a negative value
                            // and adds no slot either.
                            val timeBetweenStartOfDayAndFirstRange = startOfPreviousDay.until(start, ChronoUnit.MINUTES)
                            if (timeBetweenStartOfDayAndFirstRange > 0L) {
                                items.add(DateRange(startOfPreviousDay, start))
                            }
                        }

                        items.add(range)

                        if (index == timeRanges.size-1) {
                            val startOfNextDay = date.plusDays(1).atStartOfDay()
                            val timeBetweenEndOfLastRangeAndEndOfDay = end.until(startOfNextDay, ChronoUnit.MINUTES)
                            if (timeBetweenEndOfLastRangeAndEndOfDay > 0L) {
                                items.add(DateRange(end, startOfNextDay))
                            }
                        } else {
                            val nextStart = timeRanges[index+1].start
                            if (nextStart != null) {
                                val timeBetweenRanges = end.until(nextStart, ChronoUnit.MINUTES)
                                if (timeBetweenRanges > 0L) {
                                    items.add(DateRange(end, nextStart))
                                }
                            }
                        }

                    }
                }
                items
            } else {
                // Read-only days show only the stored ranges, without free slots.
                timeRanges
            }
            // The list is swapped in whole, so the adapter is told to redraw everything.
            notifyDataSetChanged()
        }

        // Types flagged isDurationIgnored are left out of the total, and a range without a
        // duration counts as zero. For example, 4 h plus 3 h 30 of counted types plus 1 h of an
        // ignored type gives 7 h 30.
        val totalDuration = timeRanges.fold(Duration.ZERO) { duration, range ->
            if (adapterCallbacks.fragment.findTypeByCode(range.typeId)?.isDurationIgnored == true) {
                return@fold duration
            }
            duration.plus(range.duration ?: Duration.ZERO)
        }

        timeTrackingViewHolder.binding.apply {
            if (canEdit) {
                buttonAdd.setOnClickListener(DayClickListener(adapterCallbacks, date, 0))
                fab.setOnClickListener(DayClickListener(adapterCallbacks, date, 1))
                buttonAdd.isVisible = true

                // The import button appears only on editable days that ShiftTrackingImporter
                // accepts for this user and employee.
                if (ShiftTrackingImporter.canImport(date, currentUserId, employee)) {
                    buttonImportFromShift.isVisible = true
                    buttonImportFromShift.setOnClickListener(DayClickListener(adapterCallbacks, date, 2))
                } else {
                    buttonImportFromShift.isVisible = false
                }

                fab.show()
            } else {
                buttonAdd.isVisible = false
                buttonImportFromShift.isVisible = false
                fab.hide()
            }
        }

        timeTrackingViewHolder.mealButton.let { button ->
            val quantity = try { timeTracking?.meals?.let { it.jsonElement.asJsonArray.size() } } catch (ex: Exception) { null } ?: 0
            button.setText(context.resources.getQuantityString(R.plurals.meal_tracking_x_meals, quantity, quantity))
            button.setOnClickListener(OpenTimeTrackingClickListener(adapterCallbacks, date, canEdit, 0))
        }

        timeTrackingViewHolder.hotelButton.let { button ->
            val quantity = try { timeTracking?.hotels?.let { it.jsonElement.asJsonArray.size() } } catch (ex: Exception) { null } ?: 0
            button.setText(context.resources.getQuantityString(R.plurals.meal_tracking_x_hotels, quantity, quantity))
            button.setOnClickListener(OpenTimeTrackingClickListener(adapterCallbacks, date, canEdit, 1))
        }

        timeTrackingViewHolder.addButton.let { button ->
            button.setText(DurationFormat.formatDuration(Locale.getDefault(), totalDuration))
            button.setOnClickListener(DayClickListener(adapterCallbacks, date, 3))
        }

        timeTrackingViewHolder.extraButton.let { button ->
            if (canEdit) {
                button.setIcon(CommunityMaterial.Icon.cmd_check)
                button.setText(R.string.meal_tracking_submit)
            } else {
                button.setIcon(CommunityMaterial.Icon.cmd_check_all)
                button.setText(R.string.meal_tracking_approved)
            }
            button.setOnClickListener(DayClickListener(adapterCallbacks, date, 4))
            button.isClickable = canEdit
        }

        // The empty view is chosen from the stored ranges, so an editable day with no ranges shows
        // the empty view rather than free slots.
        if (timeRanges.isEmpty()) {
            timeTrackingViewHolder.binding.apply {
                recyclerView.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
            }
        } else {
            timeTrackingViewHolder.binding.apply {
                recyclerView.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
            }
        }

        // The delete action depends on the selected day's record, so the menu is refreshed every
        // time the panel is.
        updateMenu()
    }

    /**
     * The month calendar's visibility is the single source of the current mode; setMonthMode keeps
     * exactly one calendar visible.
     */
    fun isMonthMode() = binding.calendarView.visibility == View.VISIBLE

    fun setMonthMode(isMonthMode: Boolean) {
        if (isMonthMode) {
            binding.weekCalendarView.visibility = View.GONE
            binding.calendarView.visibility = View.VISIBLE
            // Scrolling to the selected date's month or week keeps the same day in view after a
            // switch; when no date is set, the newly shown calendar keeps its own position.
            selectedDate?.let {
                val month = it.yearMonth
                binding.calendarView.scrollToMonth(month)
                binding.calendarView.notifyMonthChanged(month)
            }
        } else {
            binding.weekCalendarView.visibility = View.VISIBLE
            binding.calendarView.visibility = View.GONE
            selectedDate?.let {
                binding.weekCalendarView.scrollToWeek(it)
                binding.weekCalendarView.notifyWeekChanged(it)
            }
        }

        updateTitle()
        updateMenu()
    }

    /**
     * Both items are null before onCreateOptionsMenu and after onDestroyOptionsMenu, so this call
     * does nothing at those times.
     */
    fun updateMenu() {
        deleteMenuItem?.let { menuItem ->
            menuItem.isVisible = selectedDate?.let { selectedDate ->
                val timeTracking = TimeTrackingDao.findTimeTracking(
                    currentUserId,
                    employeeId,
                    selectedDate
                )
                (timeTracking?.status == AliaTimeTracking.Status.DIRTY
                        || timeTracking?.status == AliaTimeTracking.Status.FAILED)
            } ?: false
        }

        toggleModeMenuItem?.let { menuItem ->
            val themeColor = Tools.getThemeColor(context, com.google.android.material.R.attr.colorControlNormal)
            // The item offers the other mode: in month mode it shows the week title and icon, and
            // in week mode the month ones.
            if (isMonthMode()) {
                menuItem.setTitle(R.string.time_tracking_week).setIcon(IconicsDrawable(requireContext(), CommunityMaterial.Icon.cmd_calendar_week).apply {
                    colorInt = themeColor
                })
            } else {
                menuItem.setTitle(R.string.time_tracking_month).setIcon(IconicsDrawable(requireContext(), CommunityMaterial.Icon.cmd_calendar_month_outline).apply {
                    colorInt = themeColor
                })
            }
        }
    }

    fun updateProgressIndicator() {
        // A single bar serves both the sync and the refresh, so it hides only when both flags are
        // false.
        if (isSyncing || isRefreshing) {
            (binding.formLayout as LinearProgressIndicator).show()
        } else {
            (binding.formLayout as LinearProgressIndicator).hide()
        }
    }

    fun updateTitle() {
        val title: String
        val subtitle: String

        if (isMonthMode()) {
            // Nothing is changed while no month or week is laid out yet, so the action bar keeps
            // its previous title.
            val visibleMonth = binding.calendarView.findFirstVisibleMonth()?.yearMonth ?: return
            title = visibleMonth.month.getDisplayName(TextStyle.FULL, Locale.getDefault())
                .replaceFirstChar { char -> char.uppercaseChar() }
            subtitle = visibleMonth.year.toString()
        } else {
            val visibleWeek = binding.weekCalendarView.findFirstVisibleWeek() ?: return
            val firstDate = visibleWeek.days.first()
            val lastDate = visibleWeek.days.last()

            val firstYearMonth = firstDate.date.yearMonth
            val lastYearMonth = lastDate.date.yearMonth

            // A week inside one month shows one month name; a week that crosses a month boundary
            // shows both names joined by " - ". The years are handled the same way, so a week that
            // crosses into a new year gives two years in the subtitle.
            val months = if (firstYearMonth.month == lastYearMonth.month) {
                listOf(firstYearMonth.month)
            } else {
                listOf(firstYearMonth.month, lastYearMonth.month)
            }
            val years = if (firstYearMonth.year == lastYearMonth.year) {
                listOf(firstYearMonth.year)
            } else {
                listOf(firstYearMonth.year, lastYearMonth.year)
            }

            title = months.joinToString(separator = " - ") {
                it.getDisplayName(TextStyle.FULL, Locale.getDefault())
                    .replaceFirstChar { char -> char.uppercaseChar() }
            }
            subtitle = years.joinToString(separator = " - ") { it.toString() }
        }

        (activity as? DrawerActivity)?.supportActionBar?.apply {
            setTitle(title)
            setSubtitle(subtitle)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The options menu is only requested once the fragment's activity exists.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val themeColor = Tools.getThemeColor(context, com.google.android.material.R.attr.colorControlNormal)
        // Delete starts hidden; updateMenu at the end of this method shows it if the selected
        // record allows deletion.
        deleteMenuItem = menu.add(Menu.NONE, R.id.action_delete_time_tracking, Menu.NONE, "").setIcon(IconicsDrawable(requireContext(), CommunityMaterial.Icon.cmd_delete_outline).apply {
            colorInt = themeColor
        }).setVisible(false).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)

        // This item is added without a title or icon; updateMenu fills them in for the current
        // mode.
        toggleModeMenuItem = menu.add(Menu.NONE, R.id.action_toggle_mode, 1, "").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)

        menu.add(Menu.NONE, R.id.action_timeline, 2, R.string.time_tracking).setIcon(IconicsDrawable(requireContext(), CommunityMaterial.Icon.cmd_calendar_today).apply {
            colorInt = themeColor
        }).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)

        menu.add(Menu.NONE, R.id.action_summary, 3, R.string.time_tracking_summary).setIcon(IconicsDrawable(requireContext(), CommunityMaterial.Icon3.cmd_view_list_outline).apply {
            colorInt = themeColor
        }).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)

        updateMenu()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // When there is no logged-in user, or no employee with an id for that user, the fragment
        // shows no view, and binding, employee and employeeId stay unset.
        val currentUser = JobApplication.currentUser ?: return null
        currentUserId = currentUser.id.toLong()

        employee = EmployeeDao.findEmployeeByUserId(currentUser.id.toLong()) ?: return null
        employeeId = employee.employeeId ?: return null

        val view = inflater.inflate(2131558523, container, false)
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        val appBarLayout = ViewBindings.findChildViewById<AppBarLayout>(view, 2131361912) ?: missingView(2131361912)
        val calendarTitles = ViewBindings.findChildViewById<View>(view, 2131362023) ?: missingView(2131362023)
        val calendarTitlesContainer = CalendarIncludeBinding(calendarTitles as LinearLayout, 0)
        val calendarView = ViewBindings.findChildViewById<CalendarView>(view, 2131362024) ?: missingView(2131362024)
        val coordinatorLayout = view as CoordinatorLayout
        val containerLayout = ViewBindings.findChildViewById<FrameLayout>(view, 2131362268) ?: missingView(2131362268)
        val progressIndicator = ViewBindings.findChildViewById<LinearProgressIndicator>(view, 2131362597)
            ?: missingView(2131362597)
        val toolbar = ViewBindings.findChildViewById<MaterialToolbar>(view, 2131362998) ?: missingView(2131362998)
        val weekCalendarView = ViewBindings.findChildViewById<WeekCalendarView>(view, 2131363040)
            ?: missingView(2131363040)
        binding = FormLayoutBinding(
            coordinatorLayout, appBarLayout, calendarTitlesContainer, calendarView, coordinatorLayout,
            containerLayout, progressIndicator, toolbar, weekCalendarView
        )

        (activity as? DrawerActivity)?.setupToolbar(binding.toolbar, 2131820768)

        // The types are loaded before any day is drawn, because refreshTimeTrackings and the day
        // binders may look them up.
        trackingTypes = AliaTimeTrackingTypeDao.findAllForUser(currentUser.id.toLong(), AliaTimeTrackingType.Type.PRIMARY_TYPES)

        // --- MONTH CALENDAR ---
        binding.calendarView.apply {
            dayBinder = CalendarDayBinder(this@WeekTimeTrackingFragment)
        }

        // --- WEEK CALENDAR ---
        binding.weekCalendarView.apply {
            dayBinder = WeekDayBinder(this@WeekTimeTrackingFragment)
        }

        // Days to show.
        val daysOfWeek = daysOfWeek(firstDayOfWeek = WeekFields.of(Locale.getDefault()).firstDayOfWeek)

        // Scrollable range: six months before and after the current month.
        val currentMonth = YearMonth.now()
        val startMonth = currentMonth.minusMonths(6)
        val endMonth = currentMonth.plusMonths(6)

        // Day of week headers.
        val legendLayout = binding.calendarTitlesContainer.root
        // Each child of the header row must be a TextView, and there must be no more children than
        // days in the list, or this cast or index fails.
        legendLayout.children.map { it as TextView }.forEachIndexed { index, textView ->
            textView.text = daysOfWeek[index].getDisplayName(TextStyle.SHORT, Locale.getDefault())
        }

        // --- MONTH CALENDAR ---
        binding.calendarView.apply {
            // The scroll listeners are set before setup, so the first layout already triggers
            // onVisibleDatesChanged.
            monthScrollListener = { onVisibleDatesChanged() }
            setup(startMonth, endMonth, daysOfWeek.first())
        }

        // --- WEEK CALENDAR ---
        binding.weekCalendarView.apply {
            weekScrollListener = { onVisibleDatesChanged() }
            setup(
                startMonth.atDay(1),
                endMonth.atEndOfMonth(),
                daysOfWeek.first()
            )
        }

        val date: LocalDate
        val isMonthMode: Boolean
        // After a restart the saved date and mode are used, with today as the date if none was
        // saved; otherwise today is shown in week mode.
        if (savedInstanceState != null) {
            date = (q0_2.q(savedInstanceState, "selectedDate", LocalDate::class.java)
                ?: LocalDate.now())
            isMonthMode = savedInstanceState.getBoolean("isInMonthMode", false)
        } else {
            date = LocalDate.now()
            isMonthMode = false
        }

        // selectedDate must be set before setMonthMode, which scrolls the calendar to that date.
        selectedDate = date
        setMonthMode(isMonthMode)
        refreshTimeTrackings(date)

        return binding.root
    }

    override fun onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu()
        // The menu items are released here so updateMenu does not touch a destroyed menu.
        deleteMenuItem = null
        toggleModeMenuItem = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_delete_time_tracking -> {
                // Nothing happens when there is no selected date, no record for it, or a record
                // whose status is not DIRTY or FAILED.
                selectedDate?.let { selectedDate ->
                    TimeTrackingDao.findTimeTracking(
                        currentUserId,
                        employeeId,
                        selectedDate
                    )?.let { timeTracking ->
                        if (timeTracking.status == AliaTimeTracking.Status.DIRTY
                            || timeTracking.status == AliaTimeTracking.Status.FAILED) {
                            MaterialAlertDialogBuilder(requireContext()).apply {
                                setTitle(R.string.dialog_message_confirm_deletion_time_tracking)
                                setMessage(getString(R.string.dialog_message_confirm_deletion_of_document_on_date, DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).format(selectedDate)))
                                // The record is deleted only after the user confirms, and then the
                                // menu is recomputed.
                                setPositiveButton(R.string.action_delete) { dialog, _ ->
                                    TimeTrackingDao.remove(timeTracking)
                                    updateMenu()
                                    dialog.dismiss()
                                }
                                setNegativeButton(R.string.action_cancel, null)
                                show()
                            }
                        }
                    }
                }
                true
            }
            R.id.action_toggle_mode -> {
                setMonthMode(!isMonthMode())
                true
            }
            R.id.action_timeline -> {
                // Scroll to today.
                val date = LocalDate.now()
                if (isMonthMode()) {
                    binding.calendarView.scrollToDate(date)
                } else {
                    binding.weekCalendarView.scrollToDate(date)
                }
                setSelectedDate(date)
                true
            }
            R.id.action_summary -> {
                val startDate: LocalDate
                val endDate: LocalDate
                if (isMonthMode()) {
                    // In month mode the summary covers the whole visible month from its first to
                    // its last day, not the in and out dates shown around it.
                    val visibleMonth = binding.calendarView.findFirstVisibleMonth()?.yearMonth ?: return true
                    startDate = visibleMonth.atDay(1)
                    endDate = visibleMonth.atEndOfMonth()
                } else {
                    val firstDate = binding.weekCalendarView.findFirstVisibleDay()?.date ?: return true
                    val lastDate = binding.weekCalendarView.findLastVisibleDay()?.date ?: return true
                    startDate = firstDate
                    endDate = lastDate
                }
                // The dates are passed as Serializable extras under the keys "start" and "end",
                // next to "employeeId".
                Intent(requireContext(), TimeTrackingsSummaryActivity::class.java).also {
                    it.putExtra("employeeId", employeeId)
                    it.putExtra("start", startDate)
                    it.putExtra("end", endDate)
                    startActivity(it)
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Free rotation is allowed only while this screen is in the foreground; onPause locks the
        // activity back to portrait.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
    }

    override fun onPause() {
        super.onPause()
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // These keys must match the ones read in onCreateView. A null date is not written, so a
        // restore falls back to today.
        outState.putBoolean("isInMonthMode", isMonthMode())
        selectedDate?.let { selectedDate ->
            outState.putSerializable("selectedDate", selectedDate)
        }
    }
    
    override fun onStart() {
        super.onStart()
        // Each registration here has a matching unregister in onStop, so the listeners receive
        // events only while the fragment is started.
        AppEventHub.dataEvents.register(dataChangeListener)
        AppEventHub.stateEvents.subscribe(TypeDispatcher(12), eventListener)
        AppEventHub.syncEvents.register(syncListener)
    }

    override fun onStop() {
        super.onStop()
        AppEventHub.dataEvents.unregister(dataChangeListener)
        AppEventHub.stateEvents.unregister(eventListener)
        AppEventHub.syncEvents.unregister(syncListener)
    }

}
