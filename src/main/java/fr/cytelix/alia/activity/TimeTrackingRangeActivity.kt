/*
 * Edits one time range within a day's time tracking. onCreate finds the day and its parent
 * tracking in one of two ways: from a range id, which also loads the range to prefill times, type,
 * interventions and custom fields, or from a date extra. It then loads the interventions completed
 * on that day. The start and end inputs are joined with timeTrackingDate into LocalDateTime
 * values, which updateOverlap checks against other ranges. selectType resets the custom fields and
 * rebuilds the intervention checklist, whose picks live in selectedInterventionIds and survive
 * recreation through the saved state.
 */
package fr.cytelix.alia.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.gson.JsonObject
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import app.ui.binding.InflatedLayoutBinding
import app.ui.binding.InterventionDetailBinding
import dialogs.AlertDialogBuilder
import fr.cytelix.alia.model.AliaTimeTracking
import fr.cytelix.alia.model.AliaTimeTrackingType
import fr.cytelix.alia.model.dao.AliaTimeTrackingTypeDao
import fr.cytelix.alia.model.dao.TimeTrackingDao
import fr.cytelix.alia.model.dao.TimeTrackingRangeDao
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.jobs.JobApplication
import app.compat.ErrorLogger
import sorting.SortComparator
import java.text.DateFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import fr.cytelix.alia.R

/**
 * timeTrackingDate must be set before either time getter runs, and binding and typesAdapter must
 * be set before any view method runs. onCreate assigns all three before touching the views.
 */
class TimeTrackingRangeActivity : AppCompatActivity() {

    lateinit var binding: InterventionDetailBinding
    lateinit var typesAdapter: TrackingTypeAdapter

    /**
     * Index into typesAdapter.filteredItems, not a type id, and null when no type is chosen. It is
     * saved as an int, with -1 read back as null.
     */
    var selectedTypePosition: Int? = null

    /**
     * Holds idIntervention values of the checked rows. The checkbox listener adds an id only if it
     * is absent, so the list stays free of duplicates.
     */
    var selectedInterventionIds: ArrayList<String> = ArrayList()

    val customFieldListener = CustomFieldValueCallback(this, 1)

    val timeInputListener = ChoiceItem(0, this)

    /**
     * Row id of the day's tracking. It stays null when no tracking exists for the day, and
     * updateOverlap then shows no warning.
     */
    var trackingId: Long? = null
    /**
     * Set only when the screen opens an existing range. A non-null value also enables the delete
     * menu item.
     */
    var rangeId: Long? = null
    /**
     * Interventions completed on timeTrackingDate, ordered by end time. An empty list hides the
     * intervention section.
     */
    var interventions: List<Intervention> = emptyList()
    lateinit var timeTrackingDate: LocalDate

    /**
     * Returns null until both hour and minute are entered. The `!!` relies on isComplete meaning
     * both are set.
     */
    fun currentEndTime(): LocalDateTime? {
        return if (binding.textInputLayoutEnd.isComplete()) {
            var date = timeTrackingDate
            val endTime = LocalTime.of(binding.textInputLayoutEnd.hour!!, binding.textInputLayoutEnd.minute!!)
            // A midnight end time closes the range at the start of the next day.
            if (endTime == LocalTime.MIDNIGHT) {
                // For example, a range from 22:00 to 00:00 on day D ends at D+1 00:00, so start is
                // before end. Without this shift the end would land on D 00:00, before the start.
                date = date.plusDays(1)
                date.atTime(endTime)
            } else {
                date.atTime(endTime)
            }
        } else {
            null
        }
    }

    /**
     * The start is always placed on timeTrackingDate itself, with no day shift.
     */
    fun currentStartTime(): LocalDateTime? {
        return if (binding.textInputLayoutStart.isComplete()) {
            val startTime =
                LocalTime.of(binding.textInputLayoutStart.hour!!, binding.textInputLayoutStart.minute!!)
            timeTrackingDate.atTime(startTime)
        } else {
            null
        }
    }

    /**
     * A null type gives null fields, which clears the view. The section is shown only if the view
     * reports having fields afterwards.
     */
    fun populateCustomFields(type: AliaTimeTrackingType?, values: JsonObject?) {
        val fields = type?.customFields?.jsonElement?.asJsonArray

        binding.customFieldsView.populateFields(fields, values)

        binding.layoutCustomFields.visibility =
            if (binding.customFieldsView.hasCustomFields) View.VISIBLE else View.GONE
    }

    fun selectType(position: Int?) {
        selectedTypePosition = position

        // The cast allows a null entry, giving a null type just as a null position does.
        val type = position?.let { typesAdapter.filteredItems[it] as AliaTimeTrackingType? }

        // Passing null values discards any custom field input made under the previously chosen
        // type.
        populateCustomFields(type, null)

        updateInterventionList()

        // The info section is shown only once a type is picked.
        binding.layoutInfos.visibility = if (position != null) View.VISIBLE else View.GONE
    }

    fun updateInterventionList() {
        val type = selectedTypePosition
            ?.let { typesAdapter.filteredItems[it] as AliaTimeTrackingType? }
            ?.type

        binding.layoutInterventionList.removeAllViews()

        // The section is hidden and the selection cleared when there is no type, the type is
        // ABSENCE, or there are no interventions. Switching to an absence therefore drops earlier
        // picks.
        if (type == null || type == AliaTimeTrackingType.Type.ABSENCE || interventions.isEmpty()) {
            binding.layoutInterventions.visibility = View.GONE
            selectedInterventionIds = ArrayList()
            return
        }

        // Short date-and-time format in the device locale, used for each intervention's real start
        // and end.
        val dateFormat = DateFormat.getDateTimeInstance(
            DateFormat.SHORT,
            DateFormat.SHORT,
            Locale.getDefault()
        )

        interventions.forEach {
            val viewItem = layoutInflater.inflate(
                R.layout.view_intervention_choice,
                binding.layoutInterventionList,
                false
            )
            binding.layoutInterventionList.addView(viewItem)

            // This local binding shadows the activity's binding for the rest of the loop. The
            // activity's own binding is reached through this.binding.
            val binding = InflatedLayoutBinding.bind(viewItem)

            binding.labelTextView.text = it.title

            binding.orderRefTextView.text = it.orderRef

            // Builds one line per known timestamp and joins them with newlines. An intervention
            // with neither timestamp shows empty text.
            val info = buildList {
                if (it.realBeginAt != null) {
                    add(getString(R.string.start_date, dateFormat.format(it.realBeginAt)))
                }

                if (it.realEndedAt != null) {
                    add(getString(R.string.end_date, dateFormat.format(it.realEndedAt)))
                }
            }.joinToString("\n")

            binding.timeTextView.text = info

            // Rows are rebuilt from scratch each time, so the checked state comes from
            // selectedInterventionIds rather than from the previous views.
            binding.checkbox.isChecked =
                this.selectedInterventionIds.contains(it.idIntervention)

            // Listeners are attached only while the list is enabled. onCreate disables the list
            // for read-only mode before its final call here, so read-only rows stay inert.
            if (this.binding.layoutInterventionList.isEnabled) {
                binding.checkbox.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        if (!selectedInterventionIds.contains(it.idIntervention)) {
                            selectedInterventionIds.add(it.idIntervention)
                        }
                    } else {
                        selectedInterventionIds.remove(it.idIntervention)
                    }
                }

                // Tapping anywhere on the row toggles the checkbox, which fires the listener
                // above.
                binding.root.setOnClickListener {
                    binding.checkbox.toggle()
                }
            }

            binding.checkbox.isEnabled = this.binding.layoutInterventionList.isEnabled
        }

        binding.layoutInterventions.visibility = View.VISIBLE
    }

    fun updateOverlap() {
        val tId = trackingId
        val curStart = currentStartTime()
        val curEnd = currentEndTime()
        // The check needs a tracking, both times and a strictly increasing range. For example,
        // 10:00 to 09:00, or 09:00 to 09:00, hides the warning instead of querying.
        if (tId == null || curStart == null || curEnd == null || !curStart.isBefore(curEnd)) {
            binding.cardViewOverlap.visibility = View.GONE
            return
        }

        // The query receives the tracking id and the span, plus rangeId, which is null for a new
        // range.
        val overlaps = TimeTrackingRangeDao.findOverlappingRanges(tId, curStart, curEnd, rangeId)
        if (overlaps.isEmpty()) {
            binding.cardViewOverlap.visibility = View.GONE
            return
        }

        val orange = Tools.getThemeColor(this, R.attr.colorPendingInterventionStatus)

        // The heading counts every overlap returned, including any skipped in the list below.
        binding.overlapText.text = resources.getQuantityString(R.plurals.time_tracking_overlap_warning, overlaps.size, overlaps.size)
        binding.overlapContainer.removeAllViews()

        val timeFormat = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
        for (range in overlaps) {
            // An overlap is left out of the list if it lacks a start or an end, or if its type is
            // not in the adapter.
            val rStart = range.start ?: continue
            val rEnd = range.end ?: continue
            val typeIdx = typesAdapter.indexOfId(range.typeId) ?: continue
            val type = typesAdapter.filteredItems[typeIdx] as AliaTimeTrackingType? ?: continue
            TextView(this).apply {
                text = getString(R.string.time_tracking_overlap_item, timeFormat.format(rStart), timeFormat.format(rEnd), type.label)
                setTextColor(orange)
            }.also { binding.overlapContainer.addView(it) }
        }
        binding.cardViewOverlap.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a current user, onCreate returns before inflating a layout.
        val currentUser = JobApplication.currentUser ?: return
        val userId = currentUser.id.toLong()

        // Bundle.getLong gives 0 for a missing key, so the takeIf turns an absent or non-positive
        // id into null.
        val extraRangeId = intent.extras?.getLong("rangeId")?.takeIf { it > 0 }
        val date: LocalDate? = if (extraRangeId != null) {
            rangeId = extraRangeId
            // Loads the parent tracking row of the given range by joining on TIME_TRACKING_ID.
            val sql = "SELECT T.* FROM ALIA_TIME_TRACKING T " +
                "INNER JOIN ALIA_TIME_TRACKING_RANGE R ON R.TIME_TRACKING_ID = T.ID " +
                "WHERE R.ID = ?"
            JobApplication.instance.database.readableDatabase
                .rawQuery(sql, arrayOf(extraRangeId.toString()))
                .use { cursor ->
                    if (cursor.moveToNext()) {
                        // The tracking is built through its no-argument constructor and filled
                        // from the cursor. Any failure is logged and gives null, so date is null
                        // and onCreate stops.
                        try {
                            AliaTimeTracking::class.java.getDeclaredConstructor().newInstance().apply { init(cursor) }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ErrorLogger.prepare()
                            ErrorLogger.log(e)
                            null
                        }
                    }
                    else null
                }
                ?.also { tt -> trackingId = tt.rowId }
                ?.date
        } else {
            // Without a range id, the date comes from the intent, and the tracking, if any, is
            // looked up by user, employee id and date.
            val d = q0_2.p(intent, "date", LocalDate::class.java) as LocalDate?
            val empId = intent.getStringExtra("employeeId") ?: ""
            if (d != null) {
                TimeTrackingDao.findTrackingByDate(userId, empId, d)?.also { t -> trackingId = t.rowId }
            }
            d
        }

        // Without a date, timeTrackingDate stays unset and no layout is shown, so nothing later
        // can read it.
        if (date == null) return

        timeTrackingDate = date
        val statuses = InterventionDao.completedStatusesSql
        val selection =
            "USER = ? AND OWNER_TECHNICIAN_ID = ? AND STATUS IN ( $statuses) AND DATE(REAL_ENDED_AT) = DATE(?)"
        val selectionArgs = arrayOf(
            userId.toString(),
            currentUser.technicianId,
            timeTrackingDate.format(DateTimeFormatter.ISO_DATE)
        )
        interventions = JobApplication.instance.database.readableDatabase.query(
            "INTERVENTION",
            null, selection, selectionArgs, null, null,
            "DATETIME(REAL_ENDED_AT) ASC"
        ).use { cursor ->
            o_2.w(Intervention::class.java, cursor)
        }

        binding = InterventionDetailBinding.inflate(layoutInflater)

        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.typeInput.onItemClickListener = ItemClickListener(1, this)

        binding.textInputLayoutStart.setTimeInputLayoutListener(timeInputListener)
        binding.textInputLayoutEnd.setTimeInputLayoutListener(timeInputListener)
        binding.customFieldsView.editableCustomFieldValueListener = customFieldListener

        binding.buttonSubmit.setOnClickListener(TimeTrackingClickListener(1, this))

        typesAdapter = TrackingTypeAdapter(
            this,
            AliaTimeTrackingTypeDao.findAllForUser(
                userId, AliaTimeTrackingType.Type.PRIMARY_TYPES
            ).sortedWith(SortComparator(8))
        )

        binding.typeInput.setAdapter(typesAdapter)

        // On recreation, the times are left to the views' restored state. Overlap is recomputed in
        // onRestoreInstanceState, once those values are back.
        if (savedInstanceState != null) {
            val position = savedInstanceState.getInt("selectedTypePosition", -1)

            selectedTypePosition = if (position >= 0) position else null

            selectedInterventionIds = savedInstanceState.getStringArray("selectedInterventionIds")
                ?.toCollection(ArrayList()) ?: ArrayList()

            binding.layoutCustomFields.visibility =
                if (savedInstanceState.getBoolean("layoutCustomFields.isVisible", false)) View.VISIBLE else View.GONE
        }
        else {
            // Start and end extras only prefill hour and minute. Their date part is ignored in
            // favour of timeTrackingDate.
            val extraStartTime = intent.extras?.let { q0_2.q(it, "start", LocalDateTime::class.java) as LocalDateTime? }
            val extraEndTime = intent.extras?.let { q0_2.q(it, "end", LocalDateTime::class.java) as LocalDateTime? }

            if (extraStartTime != null) {
                binding.textInputLayoutStart.hour = extraStartTime.hour
                binding.textInputLayoutStart.minute = extraStartTime.minute
            }

            if (extraEndTime != null) {
                binding.textInputLayoutEnd.hour = extraEndTime.hour
                binding.textInputLayoutEnd.minute = extraEndTime.minute
            }

            // A stored range, when found, overrides the start and end extras set just above.
            val cursorRange = if (rangeId != null) {
                TimeTrackingRangeDao.findRangeById(rangeId!!)
            }
            else {
                null
            }

            if (cursorRange != null) {
                val from = cursorRange.start

                if (from != null) {
                    binding.textInputLayoutStart.hour = from.hour
                    binding.textInputLayoutStart.minute = from.minute
                }

                val to = cursorRange.end

                if (to != null) {
                    binding.textInputLayoutEnd.hour = to.hour
                    binding.textInputLayoutEnd.minute = to.minute
                }

                // indexOfId may return null when the range's type is not in the filtered list,
                // leaving no type selected.
                selectedTypePosition = typesAdapter.indexOfId(cursorRange.typeId)

                selectedInterventionIds =
                    cursorRange.interventionList
                        ?.let { ArrayList(it) } ?: ArrayList()

                val type = selectedTypePosition?.let { typesAdapter.filteredItems[it] as AliaTimeTrackingType? }

                if (type != null) {
                    // Stored custom field values that are not a JSON object are treated as absent
                    // instead of failing.
                    val values = try {
                        cursorRange.customFields?.jsonElement?.asJsonObject
                    } catch (e: Exception) {
                        null
                    }
                    populateCustomFields(type, values)
                }
            }
            else {
                // With no stored range, the position is still null here, so this hides the info
                // section and sets up empty fields.
                selectType(selectedTypePosition)
            }

            updateOverlap()
        }

        // This runs after prefilling and before the final updateInterventionList, so the rebuilt
        // rows pick up the disabled state.
        if (intent.getBooleanExtra("isReadOnly", false)) {
            listOf(
                binding.textInputLayoutStart,
                binding.textInputLayoutEnd,
                binding.textInputLayout,
                binding.customFieldsView,
                binding.layoutInterventionList
            ).forEach { it.isEnabled = false }

            binding.buttonSubmit.visibility = View.GONE
        }

        // Called again so the checklist reflects the selection loaded above, or the restored
        // selection, and the read-only flag.
        updateInterventionList()

        // Shows the chosen type's label without filtering the dropdown. The false argument keeps
        // the adapter's filter from running.
        selectedTypePosition?.let {
            binding.typeInput.setText(
                typesAdapter.getLabel(typesAdapter.filteredItems[it]), false
            )
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)

        // Delete is offered only for an existing range on an editable screen.
        if (this.rangeId != null && !intent.getBooleanExtra("isReadOnly", false)) {
            menu.add(Menu.NONE, R.id.delete_menu_item, 1, R.string.delete)
                .setIcon(
                    IconicsDrawable(this, CommunityMaterial.Icon.cmd_delete).apply {
                        N5_2.A(this, 28)
                        N5_2.z(this, 4)
                        // Tints the icon with the theme's colorOnError, resolved against the
                        // activity rather than the drawable.
                        t0_2.q(this, Tools.getThemeColor(this@TimeTrackingRangeActivity, R.attr.colorOnError))
                    }
                )
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()

                true
            }
            R.id.delete_menu_item -> {
                // Deletion happens only through the confirm button's listener. Cancel just closes
                // the dialog.
                AlertDialogBuilder(this, R.style.AlertDialog_AppCompat)
                    .setTitle(R.string.delete_time_tracking_info_title)
                    .setMessage(R.string.delete_time_tracking_info_message)
                    .setPositiveButton(R.string.confirm, RangeDialogClickListener(1, this))
                    .setNegativeButton(R.string.cancel, null)
                    .show()

                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The guard covers the early returns in onCreate, where binding was never inflated.
        if (::binding.isInitialized) updateOverlap()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Nothing is written when no type is selected, and restore then reads the -1 default.
        selectedTypePosition?.let { outState.putInt("selectedTypePosition", it) }

        outState.putStringArray("selectedInterventionIds", selectedInterventionIds.toTypedArray())

        // Visibility is saved because the restore path in onCreate does not call
        // populateCustomFields.
        if (::binding.isInitialized) {
            outState.putBoolean("layoutCustomFields.isVisible",
                binding.layoutCustomFields.visibility == View.VISIBLE)
        }
    }
}
