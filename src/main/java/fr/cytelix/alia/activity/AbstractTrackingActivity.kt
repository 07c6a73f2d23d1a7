/*
 * Shows an editable list of time-tracking range rows for one user, employee and date, and
 * subclasses supply the types, the stored entries, the labels and the row cap. onCreate reads the
 * read-only flag, the date and the employee id from the intent and the current user from
 * JobApplication, and finishes the activity if any of them is missing. It then loads the types,
 * builds the dropdown adapter and binds the layout. Each change made here to the rows list is
 * followed by refreshRows, which rebuilds the row views from scratch. Row contents go into the
 * saved state as MealHotel values and are rebuilt from them when the activity is recreated.
 */
package fr.cytelix.alia.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.BundleCompat
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import androidx.viewbinding.ViewBindings
import app.ui.binding.ListScreenBinding
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import fr.cytelix.alia.model.AliaTimeTracking
import fr.cytelix.alia.model.AliaTimeTrackingType
import fr.cytelix.alia.model.dao.TimeTrackingDao
import fr.cytelix.solica.utils.jobs.JobApplication
import java.time.LocalDate
import app.timetracking.MealHotel

abstract class AbstractTrackingActivity : AppCompatActivity() {

    companion object {
        const val ZERO = 0
    }

    lateinit var binding: ListScreenBinding

    /**
     * Defaults to false and is replaced from the "isReadOnly" extra in onCreate; it is passed to
     * every row and hides the submit button.
     */
    @JvmField var readOnly = false

    /**
     * Stays -1 until onCreate copies the current user's id; loadTypes and buildTracking are keyed
     * on it.
     */
    @JvmField var userId: Long = -1

    lateinit var types: List<AliaTimeTrackingType>

    /**
     * Row editors in display order; a row's position here picks its title through getRowTitle and
     * its place in the saved state.
     */
    @JvmField val rows = ArrayList<TimeTrackingRangeEditor>()

    lateinit var adapter: DropdownAdapter

    /**
     * One listener instance, shared by every row that addRow or createRow builds.
     */
    @JvmField val rowListener = CustomFieldValueCallback(this, ZERO)

    lateinit var date: LocalDate

    lateinit var employeeId: String

    abstract fun loadTypes(userId: Long): ArrayList<AliaTimeTrackingType>

    abstract fun loadInterventions(): List<*>

    abstract fun onTypesLoaded(types: List<*>)

    abstract fun getRowTitle(index: Int): String

    abstract val employeeLabel: String

    abstract val titleText: String

    abstract val submitLabel: String

    abstract val submitText: String

    abstract val headerText: String

    /**
     * refreshRows dereferences this with !!, so a subclass must return a non-null cap; the add
     * controls hide once rows.size reaches it.
     */
    abstract val maxRows: Int?

    fun addRow() {
        // A new row preselects a type: the only type when exactly one exists, otherwise the first
        // one flagged isDefault, or none. For example, [A] gives A even if A is not a default, [A,
        // B(default)] gives B, and an empty list gives null; gson is null because a new row has no
        // stored field values.
        val row = TimeTrackingRangeEditor(
                layoutInflater,
                binding.layout,
                readOnly,
                employeeLabel,
                adapter,
                rowListener,
                typeId = when {
                    types.size == 1 -> {
                        types.firstOrNull()
                    }
                    else -> {
                        types.firstOrNull { dropdown ->
                            dropdown.isDefault
                        }
                    }
                }?.timeTrackingTypeId,
                gson = null)
        // Appended at the end, so the new row takes the next title index when refreshRows rebuilds
        // the layout.
        rows.add(row)
        refreshRows()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the extra is absent, the current value (false) is kept.
        readOnly = intent.getBooleanExtra("isReadOnly", readOnly)

        // Each required input that is missing finishes the activity and returns at once, so later
        // lateinit fields stay unset and the rest of onCreate does not run.
        val currentUser = JobApplication.currentUser ?: run {
            finish()
            return
        }
        userId = currentUser.id.toLong()

        date = intent.extras?.let { q0_2.q(it, "date", LocalDate::class.java) } ?: run {
            finish()
            return
        }

        employeeId = intent.extras?.getString("employeeId") ?: run {
            finish()
            return
        }

        // Types must be loaded before the adapter and before any row is built, because addRow and
        // the adapter both read them.
        types = loadTypes(userId)

        adapter = DropdownAdapter(
                this,
                types,
                0)

        // Bind the inflated layout, failing on the first missing view
        val view = layoutInflater.inflate(2131558510, null, false)
        // missingId is updated before each lookup, so the exception names the first view that is
        // absent.
        var missingId = 2131361912
        binding = run bind@{
            if (ViewBindings.findChildViewById<AppBarLayout>(view, missingId) == null) return@bind null
            missingId = 2131361970
            val buttonAdd = ViewBindings.findChildViewById<Button>(view, missingId) ?: return@bind null
            missingId = 2131362012
            val buttonSubmit = ViewBindings.findChildViewById<Button>(view, missingId) ?: return@bind null
            missingId = 2131362205
            val emptyView = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind null
            missingId = 2131362227
            val fab = ViewBindings.findChildViewById<FloatingActionButton>(view, missingId) ?: return@bind null
            missingId = 2131362381
            val layout = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind null
            missingId = 2131362657
            val scrollView = ViewBindings.findChildViewById<ScrollView>(view, missingId) ?: return@bind null
            missingId = 2131362878
            val titleText = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
            missingId = 2131362998
            val toolbar = ViewBindings.findChildViewById<MaterialToolbar>(view, missingId) ?: return@bind null
            // The cast requires the inflated root to be a CoordinatorLayout.
            ListScreenBinding(view as CoordinatorLayout, buttonAdd, buttonSubmit, emptyView, fab, layout,
                    scrollView, titleText, toolbar)
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))

        // The content is set only after binding succeeds, so a missing view throws before anything
        // is shown.
        setContentView(view)

        setSupportActionBar(binding.toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.titleText.text = titleText

        // Read-only mode hides only submit here; refreshRows decides whether the add button and
        // the floating button are shown.
        if (readOnly) {
            binding.buttonSubmit.visibility = View.GONE
        } else {
            binding.buttonSubmit.visibility = View.VISIBLE
            binding.buttonAdd.text = submitLabel

            // The three click targets share one listener class and are told apart by the index 0,
            // 1 or 2.
            binding.buttonAdd.setOnClickListener(SubmitClickListener(this, 0))

            binding.cardView.setOnClickListener(SubmitClickListener(this, 1))

            binding.buttonSubmit.setOnClickListener(SubmitClickListener(this, 2))
        }
        // A fresh start loads the stored entries. On recreation the rows come from the saved
        // "values" list, so unsaved edits survive; if that list is absent, nothing is added and
        // refreshRows is not called.
        if (savedInstanceState == null) {
            // Every loaded item must be a MealHotel, or the cast throws.
            ArrayList(loadInterventions().map {
                createRow(it as MealHotel)
            }).also {
                rows.addAll(it)
                refreshRows()
            }
        } else {
            BundleCompat.getParcelableArrayList(savedInstanceState, "values", MealHotel::class.java)?.let { ranges ->
                rows.addAll(ArrayList(ranges.map {
                    createRow(it)
                }))
                refreshRows()
            }
        }
    }

    /**
     * Unlike addRow, this method neither appends the row nor refreshes; callers add it to rows and
     * then call refreshRows.
     */
    fun createRow(range: MealHotel): TimeTrackingRangeEditor {
        return TimeTrackingRangeEditor(
                layoutInflater,
                binding.layout,
                readOnly,
                employeeLabel,
                adapter,
                rowListener,
                typeId = range.typeId,
                gson = range.customFields)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The Up arrow goes through the back dispatcher, so any registered back callbacks run
            // as they do for the system back action.
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * All views are removed and each row root is added again in list order, with a title from its
     * current index, so titles renumber after a removal: removing the second of three rows gives
     * the third row the title for index 1.
     */
    fun refreshRows() {
        binding.layout.removeAllViews()
        when {
            rows.isNotEmpty() -> {
                binding.emptyView.visibility = View.GONE
                binding.scrollView.visibility = View.VISIBLE
                for ((index, row) in rows.withIndex()) {
                    binding.layout.addView(row.binding.getRoot())
                    (row.binding.pager as TextView).text = getRowTitle(index)
                    // The listener captures the row object, not its index, so it removes the
                    // correct row even after earlier rows have been removed.
                    row.binding.headerView.setOnClickListener {
                        rows.remove(row)
                        refreshRows()
                    }
                }
            }
            else -> {
                binding.emptyView.visibility = View.VISIBLE
                binding.scrollView.visibility = View.GONE
            }
        }

        when {
            // The add controls are shown only when editable and below the cap; for example,
            // maxRows 3 with 3 rows hides them.
            !readOnly && rows.size < maxRows!! -> {
                (binding.cardView as FloatingActionButton).show()
                binding.buttonAdd.visibility = View.VISIBLE
            }
            else -> {
                (binding.cardView as FloatingActionButton).hide()
                binding.buttonAdd.visibility = View.GONE
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Each row is saved as its selected type id (null if none) plus its current field values,
        // which is what createRow reads back on recreation.
        val data = rows.map {
            val id = it.getSelectedType()?.timeTrackingTypeId
            val values = it.binding.editingFields.collectValues()
            MealHotel(
                customFields = values,
                typeId = id)
        }

        outState.putParcelableArrayList("values", ArrayList(data))
    }

    /**
     * Returns the stored tracking for this user, employee and date, or else a new AliaTimeTracking
     * built from the same three keys.
     */
    fun buildTracking(): AliaTimeTracking {
        return TimeTrackingDao.getTimeTracking(userId, employeeId, date)
                ?: AliaTimeTracking(userId, employeeId, date)
    }
}
