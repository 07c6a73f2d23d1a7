/*
 * Builds a summary of one employee's time trackings over a date range: durations grouped by type
 * category with a total, plus meal and hotel counts per type and per day. onCreate reads the start
 * date, end date and employee id from the intent and takes the current user, closing the screen if
 * any of them is missing. It then launches a coroutine that runs doSummary off the main thread and
 * turns the result into rows. doSummary queries the tracking table, adds up range durations by
 * type id, matches them to the user's types and groups them by category. createViewInfo builds
 * every row, addSummaryRows reuses it for meals and hotels, and the three cards are shown only
 * after all rows are added.
 */
package fr.cytelix.alia.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.gms.internal.mlkit_vision_barcode.u6_2
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import com.mikepenz.iconics.utils.colorInt
import com.mikepenz.iconics.utils.paddingDp
import com.mikepenz.iconics.utils.sizeDp
import app.ui.binding.ListScreenBinding
import databinding.RowLabelValueBinding
import databinding.ToolbarPagerBinding
import fr.cytelix.alia.R
import fr.cytelix.alia.model.AliaTimeTracking
import fr.cytelix.alia.model.AliaTimeTrackingType
import fr.cytelix.alia.model.DurationFormat
import fr.cytelix.alia.model.dao.AliaTimeTrackingTypeDao
import fr.cytelix.alia.model.dao.TimeTrackingRangeDao
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.jobs.JobApplication
import app.json.ApiDataHelper
import app.icons.IconBitmaps
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TimeTrackingsSummaryActivity : AppCompatActivity() {

    /**
     * Set only once every input check in onCreate has passed. createViewInfo reads
     * binding.listLayout, so no row can be built before this is assigned.
     */
    lateinit var binding: ListScreenBinding

    companion object {
        const val zeroValue = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If this date, the end date, the employee id or the current user is null, the activity
        // finishes before anything is inflated, so binding is never set on those paths.
        val startDate = q0_2.p(intent, "start", LocalDate::class.java) as LocalDate?
        if (startDate == null) {
            finish()
            return
        }

        val endDate = q0_2.p(intent, "end", LocalDate::class.java) as LocalDate?
        if (endDate == null) {
            finish()
            return
        }

        val employeeId = intent.getStringExtra("employeeId")
        if (employeeId == null) {
            finish()
            return
        }

        // The user's id is converted to Long and used both to filter the tracking query and to
        // load the user's types.
        val currentUser = JobApplication.currentUser
        if (currentUser == null) {
            finish()
            return
        }

        binding = ListScreenBinding.inflate(layoutInflater)
        // Cards stay hidden until the summary is computed
        val cardViews = arrayOf(binding.cardDurations, binding.cardMeals, binding.cardHotels)
        cardViews.forEach {
            it.visibility = View.GONE
        }

        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The MEDIUM style follows the device locale, so the title's date order and month names
        // change with the language.
        val dateFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
        binding.titleText.text = getString(
            R.string.aliaTimeTrackingsSummaryTitle, startDate.format(dateFormatter), endDate.format(dateFormatter),
        )

        // Do the search
        val activity = this
        // The coroutine is tied to the activity's lifecycle and is cancelled if the activity is
        // destroyed. doSummary switches to a background dispatcher, and execution comes back here
        // on the main thread before any view is touched.
        lifecycleScope.launch {

            val summary = doSummary(currentUser.id.toLong(), employeeId, startDate, endDate)

            val color = Tools.getThemeColor(activity, R.attr.asSecondaryColor)
            val durationResult = summary.duration
            // The list is empty when no range with a duration matched a known type. A centered
            // message then replaces the rows, and no total row is added.
            if (durationResult.byType.isEmpty()) {
                val tv = createCenteredTextView(activity, getString(R.string.aliaTimeTrackingNoRange))
                binding.listLayout.addView(tv)
            } else {
                durationResult.byType.forEach { grouped ->
                    val type = grouped.type
                    // The when covers every Type value, so a new enum constant would make it fail
                    // to compile until a title is added.
                    val typeTitle = when (type) {
                        AliaTimeTrackingType.Type.WORK -> getString(R.string.aliaTimeTrackingTypeWork)
                        AliaTimeTrackingType.Type.TRAVEL -> getString(R.string.aliaTimeTrackingTypeTravel)
                        AliaTimeTrackingType.Type.PAUSE -> getString(R.string.aliaTimeTrackingTypePause)
                        AliaTimeTrackingType.Type.ABSENCE -> getString(R.string.aliaTimeTrackingTypeAbsence)
                        AliaTimeTrackingType.Type.HOTEL -> getString(R.string.aliaTimeTrackingTypeHotel)
                        AliaTimeTrackingType.Type.MEAL -> getString(R.string.aliaTimeTrackingTypeMeal)
                    }
                    val duration = grouped.duration
                    val durationTitle = DurationFormat.formatDuration(Locale.getDefault(), duration)
                    val typeIcon =
                        IconBitmaps.createIconBitmap(
                            activity, type.icon, type.getTextColor(activity),
                            type.getBackgroundColor(activity)
                        )

                    // Each detail pair is one individual type with its summed duration, already
                    // sorted by label in doSummary. The details stay hidden behind the row's
                    // chevron.
                    val infoMap = grouped.durationByType.mapTo(ArrayList(grouped.durationByType.size)) { (type, d) ->
                        LabelValue(
                            type.label,
                            DurationFormat.formatDuration(Locale.getDefault(), d)
                        )
                    }
                    val linearLayout = createViewInfo(
                        typeTitle,
                        durationTitle,
                        typeIcon,
                        infoMap, false,
                    )
                    binding.listLayout.addView(linearLayout)
                }

                // Add total row
                val totalTypeText = getString(R.string.aliaTimeTrackingsSummaryTotal)
                // durationResult.total is the sum of all group durations, so it equals the sum of
                // the rows shown above.
                val totalDuration = DurationFormat.formatDuration(Locale.getDefault(), durationResult.total)
                val icon = IconicsDrawable(
                    activity,
                    CommunityMaterial.Icon2.cmd_format_list_bulleted,
                ).apply {
                    sizeDp = 42
                    paddingDp = 8
                    colorInt = color
                }
                val totalLayout = createViewInfo(totalTypeText, totalDuration, icon.toBitmap(), null, true)
                binding.listLayout.addView(totalLayout)
            }


            // Produces the full weekday name, a two-digit day and the full month name in the
            // default locale; it is used as the label of each per-date detail row.
            val dayFormatter = DateTimeFormatter.ofPattern("EEEE dd MMMM", Locale.getDefault())

            // Meals
            val mealSummary: MealHotelResult = summary.meals
            // nb is the overall count. At zero, a single message replaces both the type rows and
            // the total row.
            if (mealSummary.nb > 0) {
                addSummaryRows(activity, activity, dayFormatter, color, mealSummary, binding.layoutContentMeals)
            } else {
                binding.layoutContentMeals.addView(
                    createCenteredTextView(
                        activity,
                        getString(R.string.aliaTimeTrackingNoMeal),
                    )
                )
            }

            // Hotels
            val hotelSummary = summary.hotels
            if (hotelSummary.nb > 0) {
                addSummaryRows(activity, activity, dayFormatter, color, hotelSummary, binding.layoutContentHotels)
            } else {
                binding.layoutContentHotels.addView(
                    createCenteredTextView(
                        activity,
                        getString(R.string.aliaTimeTrackingNoHotel),
                    )
                )
            }

            // The cards are revealed only after the duration, meal and hotel sections have all
            // been filled, so a partly built summary is never shown.
            cardViews.forEach {
                it.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Builds one row with a title, a value and an optional icon. When infoMap has entries, it adds
     * collapsible detail rows under a chevron. bold marks a total row. The returned view is not
     * attached; the caller adds it to its container.
     */
    fun createViewInfo(
        title: String,
        value: String,
        icon: Bitmap?,
        infoMap: ArrayList<LabelValue>?,
        bold: Boolean
    ): LinearLayout {
        // Passing listLayout as the parent with attach set to false gives the root
        // LinearLayout.LayoutParams. The cast in the bold branch depends on this, even when the
        // row is later added to another container.
        val itemBinding = ToolbarPagerBinding.inflate(layoutInflater, binding.listLayout, false)

        // Total rows get a bold title and an extra top margin that separates them from the type
        // rows above.
        if (bold) {
            itemBinding.title.typeface = Typeface.DEFAULT_BOLD
            val layoutParams = itemBinding.root.layoutParams as LinearLayout.LayoutParams
            layoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.__margin_small)
            itemBinding.root.layoutParams = layoutParams
        }

        if (icon != null) {
            itemBinding.iconImage.visibility = View.VISIBLE
            itemBinding.iconImage.setImageBitmap(icon)
        } else {
            itemBinding.iconImage.visibility = View.GONE
        }
        itemBinding.title.text = title
        itemBinding.value.text = value

        // A null or empty infoMap leaves the expand image without a drawable or click listener, so
        // the row cannot expand.
        if (!infoMap.isNullOrEmpty()) {

            val icon = IconicsDrawable(
                this,
                CommunityMaterial.Icon.cmd_chevron_up,
            ).apply {
                sizeDp = 14
                colorInt = Color.GRAY
            }

            // Add icon and items to items
            itemBinding.expandImage.setImageDrawable(icon)
            infoMap.forEach {
                val rowLabelValueBinding = RowLabelValueBinding.inflate(
                    this.layoutInflater, itemBinding.layoutItems, false
                )
                rowLabelValueBinding.title.text = it.title
                rowLabelValueBinding.value.text = (it.value)

                itemBinding.layoutItems.addView(rowLabelValueBinding.root)
            }

            // Details always start collapsed.
            itemBinding.layoutItems.visibility = View.GONE
            // Toggles the detail rows and turns the chevron accordingly
            itemBinding.expandImage.setOnClickListener {
                // The current visibility is the only state the toggle uses. Expanding sets the
                // rotation to 0, which shows the chevron pointing up; collapsing sets it to 180,
                // which points it down.
                val expanded = itemBinding.layoutItems.visibility == View.VISIBLE
                itemBinding.layoutItems.visibility = if (expanded) View.GONE else View.VISIBLE
                itemBinding.expandImage.rotation = if (expanded) 180f else 0f
            }
            // The details were just set to GONE, so this always sets 180 and the collapsed row
            // starts with the chevron pointing down.
            val isVisible = itemBinding.layoutItems.visibility == View.VISIBLE
            itemBinding.expandImage.rotation =  if (isVisible) 0f else 180f
        }

        // The cast requires the row layout's root to be a LinearLayout.
        return itemBinding.root as LinearLayout
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Used for both meals and hotels despite the parameter name. Each type becomes a row showing
     * its count, with one detail line per date. A bold total row follows, showing mealSummary.nb.
     * Rows are built through host.createViewInfo.
     */
    private fun addSummaryRows(
        context: Context,
        host: TimeTrackingsSummaryActivity,
        dayFormatter: DateTimeFormatter,
        colorSecondary: Int,
        mealSummary: MealHotelResult,
        container: LinearLayout
    ) {

        mealSummary.byType.forEach { summary ->
            val typeText = summary.type.label
            val countText = summary.nb.toString()

            // The dates come from nbByDate, so each detail line is the count of items of this type
            // on that day.
            val children = summary.nbByDate.mapTo(ArrayList(summary.nbByDate.size)) { (date, count) ->
                LabelValue(
                    date.format(dayFormatter),
                    count.toString()
                )
            }
            val childLayout = host.createViewInfo(
                typeText,
                countText,
                null, children, false
            )
            container.addView(childLayout)
        }

        // Add total row
        val totalTypeText = context.getString(R.string.aliaTimeTrackingsSummaryTotal)
        val totalCount = mealSummary.nb.toString()
        val icon = IconicsDrawable(
            context,
            CommunityMaterial.Icon2.cmd_format_list_bulleted,
        ).apply {
            sizeDp = 42
            paddingDp = 8
            colorInt = colorSecondary
        }
        val totalLayout = host.createViewInfo(totalTypeText, totalCount, icon.toBitmap(), null, true)
        container.addView(totalLayout)
    }


    fun createCenteredTextView(context: Context, text: String): TextView {
        return TextView(context).apply {
            this.text = text
            gravity = Gravity.CENTER
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    /**
     * Runs on Dispatchers.Default. It loads every tracking for the user and employee in the range,
     * collects one meal or hotel entry per item with its date and type, and adds up range
     * durations per type id before grouping them by category.
     */
    private suspend fun doSummary(
        userId: Long,
        employeeId: String,
        startDate: LocalDate,
        endDate: LocalDate,
    ): SummaryResult = withContext(Dispatchers.Default) {

        val durationMap = mutableMapOf<String, Duration>()

        val meals = ArrayList<SummaryMealHotel>()
        val hotels = ArrayList<SummaryMealHotel>()

        val readableDatabase = JobApplication.instance.database.readableDatabase
        val isoFormatter = DateTimeFormatter.ISO_DATE
        // BETWEEN includes both ends, and DATE() compares only the day part. For example,
        // 2024-03-01 to 2024-03-31 keeps trackings dated on either boundary day. Dates are bound
        // as ISO yyyy-MM-dd strings.
        val cursor = readableDatabase.query(
            "ALIA_TIME_TRACKING",
            null,
            "USER_ID = ? AND EMPLOYEE_ID = ? AND DATE(`DATE`) BETWEEN DATE(?) AND DATE(?)",
            arrayOf(userId.toString(), employeeId, startDate.format(isoFormatter), endDate.format(isoFormatter)),
            null,
            null,
            null,
        )
        // use closes the cursor even if mapping the rows throws.
        val trackings = cursor.use { o_2.w(AliaTimeTracking::class.java, it) }

        // A tracking without a date is skipped entirely: its meals, hotels and ranges are all left
        // out of the summary.
        trackings.forEach { tt ->
            val date = tt.date ?: return@forEach

            // Every meal and hotel must carry a typeId. A null one throws and aborts the whole
            // summary.
            meals.addAll(u6_2.v(tt.meals).map {
                SummaryMealHotel(date, it.typeId!!)
            })
            hotels.addAll(u6_2.v(tt.hotels).map {
                SummaryMealHotel(date, it.typeId!!)
            })

            // One database lookup runs per tracking, so the cost grows with the number of
            // trackings in the range.
            val ranges =
                TimeTrackingRangeDao.getAllByTrackingId(tt.rowId!!)
            ranges.forEach {
                val duration = it.duration ?: return@forEach
                // Durations are added per type id. For example, ranges A 1h, A 30m and B 2h give A
                // = 1h30 and B = 2h. Ranges without a duration are ignored.
                durationMap.compute(it.typeId) { _, accumulator ->
                    (accumulator ?: Duration.ZERO).plus(duration)
                }
            }
        }

        // All type categories are requested, so this list covers every type id the user's ranges
        // can point to.
        val types = AliaTimeTrackingTypeDao.findAllForUser(
            userId, AliaTimeTrackingType.Type.values().toList()
        )

        var total = Duration.ZERO
        val typeDuration = mutableListOf<Pair<AliaTimeTrackingType, Duration>>()
        // A type id with no matching type for this user is dropped here, so its time appears
        // neither in a group nor in the total.
        durationMap.forEach { (typeStd, duration) ->
            types.find { it.timeTrackingTypeId == typeStd }?.let { type ->
                typeDuration.add(Pair(type, duration))
            }
        }

        // Every matched type must have a non-null category. If both A and B above are WORK, they
        // form a single WORK group.
        val groupedTypes = typeDuration.groupBy(
            keySelector = { pair -> pair.first.type!! }
        )

        // total is accumulated as a side effect while the groups are built. With A = 1h30 and B =
        // 2h both in WORK, the group is 3h30, total is 3h30, and the details are sorted by type
        // label.
        val groups = groupedTypes.mapTo(mutableListOf()) { (type, durations) ->
            val groupedDuration = durations.fold(Duration.ZERO) { acc, pair -> acc.plus(pair.second) }
            total = total.plus(groupedDuration)
            DurationByType(
                type,
                groupedDuration,
                durations.sortedWith(compareBy { it.first.label }),
            )
        }

        // Groups are ordered by the enum's declaration order, so WORK comes before TRAVEL, PAUSE
        // and so on, whatever order the map produced.
        if (groups.size > 1) {
            groups.sortWith(compareBy { it.type })
        }

        val durationResult = DurationResult(total, groups)
        // Meals and hotels are summarised with the same type list. The results supply the nb,
        // byType and nbByDate values that onCreate and addSummaryRows read.
        val mealSummary = ApiDataHelper.buildAbsenceSummary(meals, types)
        val hotelSummary = ApiDataHelper.buildAbsenceSummary(hotels, types)
        SummaryResult(durationResult, mealSummary, hotelSummary)
    }
}
