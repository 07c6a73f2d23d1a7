/*
 * Builds a screen that shows one time-tracking record before it is submitted. The record id comes
 * from the intent, and the record, its ranges and the user's tracking types are loaded through the
 * DAOs. onCreate looks up the required views, wraps them in a binding and fills a row per range, a
 * running total duration, and meal and hotel summaries grouped by type. A signature view is tied
 * to the lifecycle and activity-result registry, and its signature is kept across recreation
 * through the instance-state bundle.
 */
package fr.cytelix.alia.activity

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.LifecycleObserver
import app.ui.binding.EquipmentListBinding
import app.ui.binding.FormLayoutBinding
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.gms.internal.mlkit_vision_barcode.u6_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputEditText
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import fr.cytelix.alia.R
import fr.cytelix.alia.adapter.TimeTrackingRangeBinder
import fr.cytelix.alia.model.AliaTimeTrackingType
import fr.cytelix.alia.model.DurationFormat
import fr.cytelix.alia.model.dao.AliaTimeTrackingTypeDao
import fr.cytelix.alia.model.dao.TimeTrackingDao
import fr.cytelix.alia.model.dao.TimeTrackingRangeDao
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.views.SignatureComponentView
import fr.cytelix.solica.utils.views.ViewSignature
import kotlinx.coroutines.y_2
import sorting.SortComparator
import app.timetracking.MealHotel
import app.ui.ListenerHost
import java.time.Duration
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale

class SubmitTimeTrackingActivity : ListenerHost() {
    /**
     * Stays -1 until onCreate reads a positive id from the intent extra.
     */
    var timeTrackingId: Long = -1
    /**
     * Kept so that onDestroy can remove the same observer that onCreate added.
     */
    private var signatureSubscription: LifecycleObserver? = null
    /**
     * Only set once every early return in onCreate has been passed, which is why the save and
     * restore methods check isInitialized first.
     */
    lateinit var binding: EquipmentListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each early return here leaves the activity with no content view and binding
        // uninitialized.
        val currentUser = JobApplication.currentUser ?: return
        val id = intent.getLongExtra("timeTrackingId", -1L)
        // Both a missing extra, which defaults to -1, and an explicit zero or negative id stop
        // setup here.
        if (id <= 0L) return
        timeTrackingId = id
        val timeTracking = TimeTrackingDao.loadRecord(timeTrackingId) ?: return

        val date = timeTracking.date ?: return

        // Inflated with no parent, so the root gets no layout params until setContentView; the
        // root is later cast to CoordinatorLayout, so the layout's root element must be one.
        val rootView = layoutInflater.inflate(R.layout.activity_submit_time_tracking, null, false)
        // Each required view is fetched from the inflated root, and a missing one throws at once
        // with its resource name, before anything is shown.
        val appBarLayout = y_2.d<AppBarLayout>(rootView, R.id.appBarLayout)
            ?: throw missingViewException(rootView, R.id.appBarLayout)
        val buttonSubmit = y_2.d<Button>(rootView, R.id.buttonSubmit)
            ?: throw missingViewException(rootView, R.id.buttonSubmit)
        val editTextComment = y_2.d<TextInputEditText>(rootView, R.id.editTextComment)
            ?: throw missingViewException(rootView, R.id.editTextComment)
        val imageViewGroup = y_2.d<ImageView>(rootView, R.id.imageViewGroup)
            ?: throw missingViewException(rootView, R.id.imageViewGroup)
        val linearLayoutRanges = y_2.d<LinearLayout>(rootView, R.id.linearLayoutRanges)
            ?: throw missingViewException(rootView, R.id.linearLayoutRanges)
        val linearLayoutSummary = y_2.d<LinearLayout>(rootView, R.id.linearLayoutSummary)
            ?: throw missingViewException(rootView, R.id.linearLayoutSummary)
        val textViewDate = y_2.d<TextView>(rootView, R.id.textViewDate)
            ?: throw missingViewException(rootView, R.id.textViewDate)
        val textViewNoRange = y_2.d<TextView>(rootView, R.id.textViewNoRange)
            ?: throw missingViewException(rootView, R.id.textViewNoRange)
        val textViewLabel = y_2.d<TextView>(rootView, R.id.linear_text)
            ?: throw missingViewException(rootView, R.id.linear_text)
        val textViewTotalDuration = y_2.d<TextView>(rootView, R.id.textViewTotalDuration)
            ?: throw missingViewException(rootView, R.id.textViewTotalDuration)
        val toolbar = y_2.d<MaterialToolbar>(rootView, R.id.toolbar)
            ?: throw missingViewException(rootView, R.id.toolbar)
        val viewSignature = y_2.d<SignatureComponentView>(rootView, R.id.viewSignature)
            ?: throw missingViewException(rootView, R.id.viewSignature)

        binding = EquipmentListBinding(
            rootView as CoordinatorLayout,
            appBarLayout,
            buttonSubmit,
            editTextComment,
            imageViewGroup,
            linearLayoutRanges,
            linearLayoutSummary,
            textViewDate,
            textViewNoRange,
            textViewLabel,
            textViewTotalDuration,
            toolbar,
            viewSignature
        )
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The key names this signature's registration in the activity-result registry; the
        // returned observer is added to the lifecycle here and removed in onDestroy.
        signatureSubscription = binding.signatureView
            .attachLifecycle(activityResultRegistry, "submitSignature")
            .also { lifecycle.addObserver(it) }

        // Covers every type enum value for the current user; the list is used both to resolve each
        // range's type and to label the meal and hotel summaries.
        val types = AliaTimeTrackingTypeDao.findAllForUser(
            currentUser.id.toLong(),
            AliaTimeTrackingType.Type.values().toList()
        )
        val timeFormatter = DateTimeFormatter.ofLocalizedTime(
            FormatStyle.SHORT
        )
        val formattedDate = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).format(date)
        binding.dateText.text = getString(
            R.string.time_tracking_header_format,
            formattedDate
        )

        val colorSecondary = Tools.getThemeColor(this, com.google.android.material.R.attr.colorSecondary)
        val textColorPrimary =
            Tools.getThemeColor(this, android.R.attr.textColorPrimary)
        val textColorSecondary =
            Tools.getThemeColor(this, android.R.attr.textColorSecondary)

        // Only ranges whose type resolves below add to this total.
        var totalDuration: Duration = Duration.ZERO
        val ranges = TimeTrackingRangeDao.findByTimeTrackingId(timeTrackingId)
        binding.textViewNoRange.visibility = if (ranges.isEmpty()) View.VISIBLE else View.GONE

        // A range is skipped entirely (no row, no separator, no duration) when its typeId matches
        // no loaded type or the type has no kind. For example, ranges of 1h, 30min and one with an
        // unknown typeId give a total of 1h30.
        ranges.forEach { range ->
            val trackingType =
                types.firstOrNull { it.timeTrackingTypeId == range.typeId } ?: return@forEach
            val type = trackingType.type ?: return@forEach
            // Passing the container as parent with attach false gives the row LinearLayout params
            // without adding it yet; it is added explicitly below.
            val rowBinding = FormLayoutBinding.bind(
                layoutInflater.inflate(
                    R.layout.linear_form_layout,
                    binding.rangeContainer,
                    false
                )
            )
            TimeTrackingRangeBinder.bindWith(
                TimeRangeViewHolder(rowBinding),
                this,
                textColorPrimary,
                textColorSecondary,
                type.getBackgroundColor(this),
                range,
                trackingType,
                timeFormatter
            )

            binding.rangeContainer.addView(rowBinding.formLayout)

            // Thin centered separator line below each range row
            val separatorRow = LinearLayout(this)
            val separatorRowParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The same dimension is used above and below the line, so the spacing is symmetric.
            val separatorMargin = resources.getDimensionPixelSize(R.dimen.separator_margin)
            separatorRowParams.topMargin = separatorMargin
            separatorRowParams.bottomMargin = separatorMargin
            separatorRow.layoutParams = separatorRowParams
            // With a weight sum of 1 and the line weighted 0.5, the line takes half the row width,
            // and the horizontal gravity centers it.
            separatorRow.weightSum = 1f
            separatorRow.gravity = Gravity.CENTER_HORIZONTAL
            val separatorLine = View(this)
            // Width 0 lets the weight alone decide the line's width.
            val separatorLineParams = LinearLayout.LayoutParams(0, N5_2.e(this, 1))
            separatorLineParams.weight = 0.5f
            separatorLine.layoutParams = separatorLineParams
            separatorLine.setBackgroundColor(Color.BLACK)
            separatorLine.alpha = 0.15f
            separatorRow.addView(separatorLine)
            binding.rangeContainer.addView(separatorRow)

            // A range with a null duration still gets its row but adds nothing to the total.
            range.duration?.let { totalDuration = totalDuration.plus(it) }
        }

        // The count is passed both as the plural quantity and as the format argument, so the text
        // shows the number of meal entries.
        val meals = u6_2.v(timeTracking.meals)
        addTypeSummary(
            this, binding, types,
            buildTypeIcon(AliaTimeTrackingType.Type.MEAL, colorSecondary),
            resources.getQuantityString(R.plurals.quantity_meal, meals.size, meals.size),
            meals
        )

        val hotels = u6_2.v(timeTracking.hotels)
        addTypeSummary(
            this, binding, types,
            buildTypeIcon(AliaTimeTrackingType.Type.HOTEL, colorSecondary),
            resources.getQuantityString(R.plurals.quantity_hotel, hotels.size, hotels.size),
            hotels
        )

        // Styled with the same colour and size as the meal and hotel icons from buildTypeIcon.
        binding.groupIcon.setImageDrawable(
            IconicsDrawable(this, CommunityMaterial.Icon2.cmd_format_list_bulleted).apply {
                t0_2.q(this, colorSecondary)
                N5_2.A(this, 24)
            }
        )
        // Formatted in the device's default locale; with no counted ranges this shows a zero
        // duration.
        binding.totalDuration.text = DurationFormat.formatDuration(Locale.getDefault(), totalDuration)
        binding.commentInput.setText(timeTracking.comment)
        binding.submitButton.setOnClickListener(
            TimeTrackingClickListener(0, this)
        )
    }

    /**
     * Routes the toolbar's up arrow through the back dispatcher, so it gets the same handling as
     * the system back action.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    /**
     * Builds a summary icon from the type's own icon, tinted with the given colour and sized with
     * the same calls as the group icon.
     */
    private fun buildTypeIcon(type: AliaTimeTrackingType.Type, color: Int) =
        IconicsDrawable(this, type.icon).apply {
            t0_2.q(this, color)
            N5_2.A(this, 24)
        }

    /**
     * Nothing is stored when onCreate returned early or when no signature has been drawn yet.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (!::binding.isInitialized) return
        binding.signatureView.getSignature()?.let { outState.putSerializable("signature", it) }
    }

    /**
     * Runs after onCreate, so the binding exists unless onCreate returned early; a stored
     * signature is pushed back into the signature view.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (!::binding.isInitialized) return

        q0_2.q(
            savedInstanceState,
            "signature",
            ViewSignature.Signature::class.java
        )?.let(binding.signatureView::setSignature)
    }

    /**
     * The observer is removed before super.onDestroy, and the field is cleared so it is not
     * removed twice.
     */
    override fun onDestroy() {
        signatureSubscription?.let { lifecycle.removeObserver(it) }
        signatureSubscription = null
        super.onDestroy()
    }

    companion object {
        const val NO_VALUE = 0

        /**
         * Builds the exception thrown for any required view that is not found, naming it by its
         * resource name.
         */
        private fun missingViewException(root: View, id: Int) =
            NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        /**
         * Adds one summary cell (icon, count text and one line per type) to the summary container,
         * and is called once for meals and once for hotels.
         */
        fun addTypeSummary(
            activity: SubmitTimeTrackingActivity,
            binding: EquipmentListBinding,
            types: ArrayList<AliaTimeTrackingType>,
            typeIcon: IconicsDrawable?, text: String?, data: List<MealHotel>
        ) {
            val container = activity.layoutInflater.inflate(
                R.layout.linear_icon_layout,
                binding.summaryContainer,
                false
            )
            val icon = y_2.d<ImageView>(container, R.id.linear_icon)
                ?: throw missingViewException(container, R.id.linear_icon)
            val textContainer = y_2.d<LinearLayout>(container, R.id.linear_container)
                ?: throw missingViewException(container, R.id.linear_container)
            val countText = y_2.d<TextView>(container, R.id.linear_text)
                ?: throw missingViewException(container, R.id.linear_text)
            // The cast requires the row layout's root to be a RelativeLayout, and
            // updateLayoutParams requires LinearLayout params, which it has because it was
            // inflated against summaryContainer.
            val root = container as RelativeLayout
            // Width 0 with weight 1 makes each summary cell take an equal share of the container's
            // width.
            root.updateLayoutParams<LinearLayout.LayoutParams> {
                weight = 1f
                width = 0
            }

            icon.setImageDrawable(typeIcon)
            countText.text = text

            // Entries are counted per typeId. For example, typeIds 3, 3 and 5 give the pairs (3,
            // 2) and (5, 1), which are sorted with SortComparator(7) and then shown in that order.
            data
                .groupBy { it.typeId }
                .map { it.key to it.value.size }
                .sortedWith(SortComparator(7))
                .forEach { (id, count) ->
                    val type = types.firstOrNull { it.timeTrackingTypeId == id }
                        ?: return@forEach

                    textContainer.addView(
                        TextView(activity).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            // The same format string is used for hotel lines as well as meal
                            // lines, filled with the type's label and its count.
                            this.text = activity.getString(
                                R.string.meal_size_argument,
                                type.label, count
                            )
                        }
                    )
                }
            // The cell is added even when the list is empty, showing just the icon and the
            // zero-count text.
            binding.summaryContainer.addView(root)
        }
    }
}
