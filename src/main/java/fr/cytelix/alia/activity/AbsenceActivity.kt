/*
 * Shows one absence so the user can view it, create one, or accept or refuse it. What it loads
 * depends on an optional "absenceId" intent extra or on the saved instance state. onCreate fills
 * the fields from the saved bundle or from the stored absence, then sets up the state banner, the
 * admin comment and which action buttons show; onSaveInstanceState writes back the same keys that
 * the bundle branch reads. startDate and endDate are the shared state: onHalfDayChanged rewrites
 * them from the morning/afternoon radio groups, then calls computeDays and updateWarningDates,
 * which recount the days in the background and list overlapping absences. Choosing a category
 * reloads the absence-type choices from the local ABSENCE_TYPE table through loadAbsenceTypes.
 */
package fr.cytelix.alia.activity

import android.content.res.ColorStateList
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

import app.intents.ActivityContract
import app.json.ApiDataHelper
import app.intervention.AbsenceAttachments
import app.dao2.AbsenceDao
import app.dao2.EmployeeDao
import databinding.ActivityAbsenceBinding
import app.icons.IconBitmaps
import tasks.DaysCountTask
import ui.ChoiceAdapter
import upload.StateIconFactory

import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.material.textfield.TextInputLayout
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial

import fr.cytelix.alia.R
import fr.cytelix.alia.model.Absence
import fr.cytelix.alia.model.AbsenceType
import fr.cytelix.alia.model.AbsenceUtils
import fr.cytelix.basemodule.controller.AttachmentsDelegate
import fr.cytelix.basemodule.view.TintedIconDrawable
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.helpers.AbsenceHelper
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.solica.utils.views.DateInputLayout
import fr.cytelix.solica.utils.views.TouchTextInputLayout

import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 *activité créant/modifiant une absence
 */
class AbsenceActivity : AppCompatActivity() {

    companion object {
        const val NO_POSITION = 0
    }

    /**
     * Assigned in onCreate only after a current user is found; with no current user the activity
     * finishes before this is ever set.
     */
    lateinit var binding: ActivityAbsenceBinding

    /**
     * Null while creating a new absence; onSaveInstanceState writes it only when set, and onCreate
     * restores it only if the key is present, because a Bundle long cannot hold null.
     */
    var absenceId: Long? = null
    /**
     * Employee the absence belongs to; updateWarningDates searches for overlaps only when it is
     * set, and a saved bundle without it ends onCreate early.
     */
    var employeeId: String? = null

    /**
     * Stays -1 until filled from the absence, the current user or the bundle; loadAbsenceTypes
     * passes it as the USER_ID filter of its query.
     */
    var userId: Long = -1

    lateinit var typesAdapter: ChoiceAdapter

    /**
     * -1 means no category is chosen; position 0 maps to "planned" and 1 to "unplanned", both in
     * onCreate and in loadAbsenceTypes.
     */
    var selectedTypePosition = -1

    lateinit var absenceTypesAdapter: ChoiceAdapter

    /**
     * Index into absenceTypesAdapter, -1 when nothing is chosen; loadAbsenceTypes resets it to -1
     * whenever it clears the field.
     */
    var selectedAbsenceTypePosition = -1

    var attachmentsListener: AbsenceAttachments? = null

    /**
     * Both dates are saved to and restored from the bundle as Serializable values; computeDays and
     * updateWarningDates only go further when both are set.
     */
    var startDate: Date? = null
    var endDate: Date? = null

    /**
     * Takes the value returned by AbsenceHelper.isEditable, or true for a new absence; the inputs
     * are disabled and submit is hidden only when it is false.
     */
    var readOnly = false

    /**
     * Result launchers are registered as field initializers, so registration happens before the
     * activity is started, as registerForActivityResult requires.
     */
    val attachmentsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onAttachmentsResult(it)
        }

    /**
     * One callback instance, built with mode 0, is shared by both the start and end date inputs.
     */
    val dateInputListener = DateInputLayoutCallback(0, this)

    /**
     * Opens the attachments screen on a delegate (PickerTouchListener mode 0, the attachments
     * field); the delegate it hands back becomes attachmentsListener (AbsenceCallback).
     */
    val pickerLauncher = registerForActivityResult(ActivityContract(7)) { result ->
        AbsenceCallback(this, 0).onActivityResult(result as AttachmentsDelegate?)
    }

    /** The attachments screen's result: its "listener" extra, when sent back, is the new attachments listener. */
    fun onAttachmentsResult(result: ActivityResult) {
        val data = result.data
        if (result.resultCode == RESULT_OK && data != null && data.hasExtra("listener")) {
            AbsenceCallback(this, 0).onActivityResult(q0_2.k(data, "listener", AttachmentsDelegate::class.java))
        }
    }

    /** The attachments field was touched: the attachments screen opens, unless there is no listener. */
    fun onDocumentsClicked(layout: TouchTextInputLayout) {
        attachmentsListener?.let(pickerLauncher::launch)
    }

    /**
     * Order matters here: views and adapters are set up first, then the fields are filled from the
     * bundle or the stored absence, and only then are the warning, radio listeners, state banner
     * and button visibility applied.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a current user the activity closes before inflating the layout, so nothing below
        // runs.
        val currentUser = JobApplication.currentUser ?: run {
            finish()
            return
        }

        binding = ActivityAbsenceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Each action button gets its own AbsenceClickListener mode, from 0 for submit through 4
        // for delete.
        binding.buttonSubmit.setOnClickListener {
            AbsenceClickListener(this, 0).onClick(it)

        }
        binding.buttonAccept.setOnClickListener {
            AbsenceClickListener(this, 1).onClick(it)

        }
        binding.buttonRefuse.setOnClickListener {
            AbsenceClickListener(this, 2).onClick(it)
        }
        binding.buttonCancel.setOnClickListener {
            AbsenceClickListener(this, 3).onClick(it)
        }
        binding.buttonDelete.setOnClickListener {
            AbsenceClickListener(this, 4).onClick(it)
        }
        // Choosing a category stores its position and reloads the absence types with a forced
        // clear, so an absence type from the previous category does not stay selected.
        binding.autoCompleteTextViewType.setOnItemClickListener { _, _, position, _ ->
            selectedTypePosition = position
            loadAbsenceTypes(true)
        }
        binding.autoCompleteTextViewAbsenceType.setOnItemClickListener { _, _, position, _ ->
            selectedAbsenceTypePosition = position
        }
        binding.dateInputLayoutStartDate.setDateInputLayoutListener(dateInputListener)
        binding.dateInputLayoutEndDate.setDateInputLayoutListener(dateInputListener)
        binding.touchTextInputLayoutAttachments.setTouchTextInputLayoutListener {
            onDocumentsClicked(it)
        }

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Both adapters must exist before either branch below, since both branches restore
        // selections by position through them.
        typesAdapter = ChoiceAdapter(this, 2)
        binding.autoCompleteTextViewType.setAdapter(typesAdapter)

        absenceTypesAdapter = ChoiceAdapter(this, 1)
        binding.autoCompleteTextViewAbsenceType.setAdapter(absenceTypesAdapter)

        val absence: Absence?
        if (savedInstanceState != null) {
            // With no saved employee id, onCreate returns here: listeners and adapters are set,
            // but no field, state banner or button visibility is configured.
            employeeId = savedInstanceState.getString("employeeId") ?: return
            userId = savedInstanceState.getLong("userId")
            if (savedInstanceState.containsKey("absenceId")) {
                absenceId = savedInstanceState.getLong("absenceId")
            }
            absence = absenceId?.let {
                AbsenceDao.find(it) as Absence?
            }
            if (absence != null) {
                readOnly = AbsenceHelper.isEditable(currentUser, absence)
            } else if (absenceId == null) {
                // If the saved id is set but the absence can no longer be found, readOnly keeps
                // its false default.
                readOnly = true
            }
            attachmentsListener = q0_2.l(
                savedInstanceState,
                "attachmentsListener",
                AbsenceAttachments::class.java
            )
            // Restored positions are written back as text without filtering (second argument
            // false); loadAbsenceTypes(false) refills the absence-type list without clearing the
            // restored choice.
            selectedTypePosition = savedInstanceState.getInt("selectedTypePosition", -1)
            if (selectedTypePosition >= 0) {
                binding.autoCompleteTextViewType.setText(typesAdapter.getLabel(selectedTypePosition), false)
                loadAbsenceTypes(false)
            }
            selectedAbsenceTypePosition =
                savedInstanceState.getInt("selectedAbsenceTypePosition", -1)
            if (selectedAbsenceTypePosition >= 0) {
                binding.autoCompleteTextViewAbsenceType.setText(
                    absenceTypesAdapter.getItem(selectedAbsenceTypePosition),
                    false
                )
            }
            startDate = q0_2.q(savedInstanceState, "start", Date::class.java)
            endDate = q0_2.q(savedInstanceState, "end", Date::class.java)
        } else {
            val intent = intent
            if (intent.hasExtra("absenceId")) {
                absenceId = intent.getLongExtra("absenceId", 0)
                absence = AbsenceDao.find(absenceId!!) as Absence?
                if (absence != null) {
                    readOnly = AbsenceHelper.isEditable(currentUser, absence)
                    employeeId = absence.employeeId
                    userId = absence.userId
                    startDate = absence.startDate
                    endDate = absence.endDate
                    val type = absence.type
                    // The stored type string is matched against the same position mapping that
                    // loadAbsenceTypes uses: for "unplanned" the search stops at position 1, and a
                    // value matching neither known type leaves -1.
                    if (!type.isNullOrEmpty()) {
                        // position dont la valeur de type correspond à celle de l'absence
                        selectedTypePosition = (0 until typesAdapter.count).firstOrNull { position ->
                            type == when (position) {
                                0 -> "planned"
                                1 -> "unplanned"
                                else -> ""
                            }
                        } ?: -1
                        binding.autoCompleteTextViewType.setText(typesAdapter.getLabel(selectedTypePosition), false)
                        loadAbsenceTypes(false)
                    }
                    // The absence type is selected by the position of its name in the adapter,
                    // which is only filled when a category was set just above.
                    selectedAbsenceTypePosition = absenceTypesAdapter.getPosition(absence.absenceTypeName)
                    binding.autoCompleteTextViewAbsenceType.setText(absence.absenceTypeName, false)

                    binding.dateInputLayoutStartDate.dateInMillis = q0_2.b(startDate, false).timeInMillis
                    binding.dateInputLayoutEndDate.dateInMillis = q0_2.b(endDate, false).timeInMillis

                    val startCalendar = Calendar.getInstance()
                    startCalendar.time = startDate!!

                    // Start hours below 12 select morning, so a start at 12:00 shows as afternoon;
                    // the end uses <= 12, so an end at 12:00 shows as morning. The start rule
                    // matches the hours 0 and 12 that onHalfDayChanged writes.
                    val timeStartInputId = if (startCalendar[Calendar.HOUR_OF_DAY] < 12) {
                        R.id.radioButtonStartDateMorning
                    } else {
                        R.id.radioButtonStartDateAfternoon
                    }
                    binding.radioGroupStartDate.check(timeStartInputId)

                    val endCalendar = Calendar.getInstance()
                    endCalendar.time = endDate!!

                    val endTimeInputId = if (endCalendar[Calendar.HOUR_OF_DAY] <= 12) {
                        R.id.radioButtonEndDateMorning
                    } else {
                        R.id.radioButtonEndDateAfternoon
                    }
                    binding.radioGroupEndDate.check(endTimeInputId)

                    t0_2.r(binding.editTextDays, absence.days)

                    binding.editTextComment.setText(absence.comment)
                }
            } else {
                // New absence: readOnly is true and the employee is the current user's own record,
                // if one exists; otherwise employeeId stays null.
                readOnly = true

                val employee = EmployeeDao.findByUserId(currentUser.id)
                if (employee != null) {
                    employeeId = employee.employeeId
                    userId = currentUser.id
                }
                absence = null
            }
            // A fresh attachments holder is built from the absence id (null for a new absence) and
            // readOnly.
            attachmentsListener = AbsenceAttachments(absenceId, readOnly)
        }

        updateWarningDates()


        // The radio checks made while loading happen before these listeners exist, so they do not
        // trigger onHalfDayChanged and its recount.
        binding.radioGroupStartDate.setOnCheckedChangeListener { radioGroup, _ ->
            onHalfDayChanged(radioGroup)
        }
        binding.radioGroupEndDate.setOnCheckedChangeListener { radioGroup, _ ->
            onHalfDayChanged(radioGroup)
        }
        // Every optional line of the state banner starts hidden and the banner starts
        // non-clickable; the branches below show only the parts that apply.
        binding.textViewStateUser.visibility = (View.GONE)
        binding.textViewStateComment.visibility = (View.GONE)
        binding.textViewAlert.visibility = (View.GONE)
        binding.textViewRetry.visibility = (View.GONE)
        binding.layoutState.setOnClickListener(null)
        binding.layoutState.isClickable = false

        if (absence == null) {
            binding.layoutState.visibility = (View.GONE)
        } else {
            val uploadableState = absence.uploadableState
            // A null icon from StateIconFactory hides the whole banner.
            val stateIcon = StateIconFactory.create(absence, this, uploadableState)
            if (stateIcon == null) {
                binding.layoutState.visibility = (View.GONE)
            } else run {
                // An upload error takes precedence over deleting, which takes precedence over the
                // validation state; only the error case makes the banner clickable, through
                // ActionClickListener mode 0.
                if (uploadableState.error) {
                    binding.textViewState.setText(2131820684)
                    binding.textViewRetry.visibility = (View.VISIBLE)
                    binding.layoutState.setOnClickListener {
                        ActionClickListener(0, absence, this).onClick(it)
                    }
                } else if (uploadableState.deleting) {
                    binding.textViewState.setText(2131820683)
                } else {
                    val state = uploadableState.state as Absence.State?
                    if (state == null) {
                        binding.layoutState.visibility = (View.GONE)
                        // Leaving the run block here skips the icon and the final VISIBLE, so the
                        // banner stays hidden.
                        return@run
                    }
                    val stateDate = absence.stateDate!!
                    // The state date, in short date and short time form, goes into the per-state
                    // message chosen by ordinal; an ordinal above 5 leaves the text null.
                    val format =
                        DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                            .format(
                                stateDate
                            )
                    val stateText = when (state.ordinal) {
                        0 -> getString(2131820678, format)
                        1 -> getString(2131820676, format)
                        2 -> getString(2131820675, format)
                        3 -> getString(2131820673, format)
                        4 -> getString(2131820677, format)
                        5 -> getString(2131820674, format)
                        else -> null
                    }
                    binding.textViewState.text = stateText
                    var stateManagerName: String? = null
                    // The manager name is last name, a space, then first name, with an empty first
                    // name treated as missing; trimming drops the trailing space, so last name "X"
                    // and first name "" give "X". Any exception while reading the JSON is printed
                    // and leaves the name null, so its line stays hidden.
                    try {
                        val managerObj = absence.stateUser

                        val managerJson = managerObj?.toJsonElement()?.asJsonObject
                        if (managerJson != null) {
                            val managerLastName =
                                ApiDataHelper.getString(managerJson, "lastname") ?: ""
                            var managerFirstName = ApiDataHelper.getString(managerJson, "firstname")

                            if (managerFirstName != null && managerFirstName.isEmpty()) {
                                managerFirstName = null
                            }

                            val fullName = "$managerLastName ${managerFirstName ?: ""}"
                            stateManagerName = fullName.trim().toString()
                        }
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }

                    if (stateManagerName != null && stateManagerName.isNotEmpty()) {
                        binding.textViewStateUser.text = getString(
                            2131820643,
                            stateManagerName
                        )
                        binding.textViewStateUser.visibility = (View.VISIBLE)
                    }

                    val rejectionReasonText = absence.stateComment
                    if (rejectionReasonText != null && rejectionReasonText.isNotEmpty()) {
                        binding.textViewStateComment.text = rejectionReasonText
                        binding.textViewStateComment.visibility = (View.VISIBLE)
                    }

                    binding.textViewAlert.visibility =
                        if ((absence.hasAlert)) View.VISIBLE else View.GONE
                }
                binding.imageViewState.setImageBitmap(IconBitmaps.loadIconBitmap(this, stateIcon))
                binding.layoutState.visibility = (View.VISIBLE)
            }
        }

        // Commentaire (optionnel)
        var decisionCommentText = absence?.adminComment
        // An empty admin comment counts as none and hides the whole block.
        if (decisionCommentText != null && decisionCommentText.isEmpty()) {
            decisionCommentText = null
        }
        if (decisionCommentText != null) {
            binding.textViewAdminComment.text = decisionCommentText
            binding.layoutAdminComment.visibility = (View.VISIBLE)
        } else {
            binding.layoutAdminComment.visibility = (View.GONE)
        }

        // When readOnly is false every input, including the four radio buttons, is disabled and
        // submit is hidden; when it is true, submit shows.
        if (!readOnly) {
            val views = arrayOf<View>(
                binding.textInputLayoutType, binding.textInputLayoutAbsenceType,
                binding.dateInputLayoutStartDate, binding.dateInputLayoutEndDate,
                binding.radioButtonStartDateMorning, binding.radioButtonStartDateAfternoon,
                binding.radioButtonEndDateMorning, binding.radioButtonEndDateAfternoon,
                binding.textInputLayoutDays, binding.textInputLayoutComment
            )
            for (view in views) {
                view.isEnabled = false
            }
            binding.buttonSubmit.visibility = (View.GONE)
        } else {
            binding.buttonSubmit.visibility = (View.VISIBLE)
        }

        // Accept and refuse appear only while the absence is SENT, PENDING or PARTIAL_ACCEPTED and
        // canBeValidatedBy accepts the current user's employee id; a user with no employee record
        // never sees them.
        var canDecide = false
        if (absence != null && (absence.state === Absence.State.SENT || absence.state === Absence.State.PENDING || absence.state === Absence.State.PARTIAL_ACCEPTED)) {
            val employee = EmployeeDao.findByUserId(currentUser.id)
            val managerId = employee?.employeeId
            if (managerId != null && absence.canBeValidatedBy(managerId)) {
                canDecide = true
            }
        }
        if (canDecide) {
            binding.buttonAccept.visibility = View.VISIBLE
            binding.buttonRefuse.visibility = View.VISIBLE
        } else {
            binding.buttonAccept.visibility = View.GONE
            binding.buttonRefuse.visibility = View.GONE
        }
        // Cancel is hidden in every case on this screen.
        binding.buttonCancel.visibility = View.GONE

        // Delete shows only to the absence's own employee, and only while the absence is SENT or
        // PENDING or has no remote id.
        binding.buttonDelete.visibility =
            if (absence != null) {
                val employee = EmployeeDao.findByUserId(currentUser.id)
                if (employee != null && (absence.state === Absence.State.SENT || absence.state === Absence.State.PENDING || absence.remoteId == null) && employee.employeeId == absence.employeeId) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            } else {
                View.GONE
            }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow behaves like the system back action.
        return if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()

        // A null listener counts as zero attachments. Because this runs in onResume, the count is
        // refreshed each time the activity returns to the foreground, such as after the
        // attachments screen closes.
        val attachmentsCount: Int = attachmentsListener?.attachments?.size ?: 0

        if (attachmentsCount == 0) {
            binding.editTextAttachments.setText(2131821717)
        } else {
            binding.editTextAttachments.setText(
                resources.getQuantityString(
                    2131689479, attachmentsCount,
                    attachmentsCount
                )
            )
        }
    }

    /**
     * Keys match those read in onCreate's bundle branch; absenceId is written only when set, so a
     * missing key marks a new absence on restore.
     */
    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("employeeId", employeeId)
        outState.putLong("userId", userId)
        outState.putParcelable("attachmentsListener", attachmentsListener)
        outState.putInt("selectedTypePosition", selectedTypePosition)
        outState.putInt("selectedAbsenceTypePosition", selectedAbsenceTypePosition)
        outState.putSerializable("start", startDate)
        outState.putSerializable("end", endDate)
        if (absenceId != null) {
            outState.putLong("absenceId", absenceId!!)
        }
    }

    /**
     * Affiche les absences existantes qui chevauchent les dates saisies.
     */
    fun updateWarningDates() {
        // Local copies let the null checks smart-cast; the overlap query only runs when start is
        // strictly before end, so equal or reversed dates just hide the warning.
        val start = startDate
        val end = endDate
        val before = if (start != null && end != null) {
            val startCalendar = Calendar.getInstance()
            startCalendar.time = start
            val endCalendar = Calendar.getInstance()
            endCalendar.time = end
            startCalendar.before(endCalendar)
        } else {
            false
        }

        if (before) {
            val currentEmployeeId = employeeId
            val absences = if (currentEmployeeId != null) {
                // absenceId is passed along with the range; it is null for a new absence.
                AbsenceDao.findOverlapping(currentEmployeeId, startDate!!, endDate!!, absenceId)
            } else {
                emptyList()
            }
            if (absences.isEmpty()) {
                binding.layoutWarningDates.visibility = View.GONE
            } else {
                // Old rows are removed first so repeated calls do not stack entries; the header
                // uses a plural string keyed on the number of overlaps.
                binding.layoutWarningDatesList.removeAllViews()
                binding.textViewWarningDates.text =
                    resources.getQuantityString(2131689474, absences.size, absences.size)
                // The alert icon is drawn at size 24 with no padding, tinted with the theme's
                // label_tint colour.
                val icon = TintedIconDrawable(this, CommunityMaterial.Icon.cmd_alert, false)
                icon.setIconPadding(0)
                icon.setIconSize(24)
                icon.setTintColor(Tools.getThemeColor(this, fr.cytelix.solica.R.attr.label_tint))
                binding.imageViewWarning.setImageDrawable(icon)
                for (absence in absences) {
                    val textView = TextView(this)
                    textView.text = AbsenceUtils.describe(this, absence)
                    binding.layoutWarningDatesList.addView(textView)
                }
                binding.layoutWarningDates.visibility = View.VISIBLE
            }
        } else {
            binding.layoutWarningDates.visibility = View.GONE
        }
    }

    /**
     * Calcule le nombre de jours couverts par l'absence.
     */
    fun computeDays() {
        // The also call copies startDate into localStartDate while testing it for null.
        var localStartDate: Date?
        if (null != startDate.also { localStartDate = it } && null != endDate) {
            val startCalendar = Calendar.getInstance()
            startCalendar.time = localStartDate!!

            val endCalendar = Calendar.getInstance()
            endCalendar.time = endDate!!

            // An end that is not after the start clears the day count instead of computing one.
            if (endCalendar.before(startCalendar) || endCalendar == startCalendar) {
                binding.editTextDays.text = null
            } else {
                // Otherwise a spinner becomes the days field's end icon: the indeterminate
                // drawable of the theme's small progress bar style, started if it is Animatable.
                // Any failure is printed and leaves no icon.
                binding.textInputLayoutDays.endIconMode = TextInputLayout.END_ICON_CUSTOM
                binding.textInputLayoutDays.endIconDrawable = try {
                    val value = TypedValue()
                    theme.resolveAttribute(
                        android.R.attr.progressBarStyleSmall,
                        value,
                        false
                    )
                    val array = obtainStyledAttributes(
                        value.data, intArrayOf(android.R.attr.indeterminateDrawable)
                    )
                    val result = array.getDrawable(0)
                    array.recycle()

                    (result as? Animatable)?.start()

                    result
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    null
                }

                val iconColor = ColorStateList.valueOf(
                    Tools.getThemeColor(
                        this,
                        fr.cytelix.solica.R.attr.attr_equipment_detail_fragment
                    )
                )
                binding.textInputLayoutDays.setEndIconTintList(iconColor)

                // Each call creates a new single-thread executor; DaysCountTask receives it, a
                // main-looper handler, this activity and the two dates.
                val executor: Executor = Executors.newSingleThreadExecutor()
                val handler = Handler(Looper.getMainLooper())

                executor.execute(
                    DaysCountTask(
                        executor, handler, this, localStartDate!!,
                        endDate!!
                    )
                )
            }
        }
    }

    fun onHalfDayChanged(group: RadioGroup) {
        // An identity check on the group decides which date to rewrite; any other group only
        // triggers the refresh below.
        if (group === binding.radioGroupStartDate) {

            var localStartDate: Date?
            if (null != startDate.also { localStartDate = it }) {
                val isMorningStart =
                    (binding.radioGroupStartDate.checkedRadioButtonId == R.id.radioButtonStartDateMorning)
                // Only year, month and day are copied onto a cleared calendar, then the hour is
                // set to 0 for morning or 12 for afternoon. For example, a start at 15:30 with
                // morning checked becomes 00:00 on the same day.
                val calendar = Calendar.getInstance()
                calendar.time = localStartDate!!
                val dateCalendar = Calendar.getInstance()
                dateCalendar.clear()
                dateCalendar[Calendar.DAY_OF_MONTH] =
                    calendar[Calendar.DAY_OF_MONTH]
                dateCalendar[Calendar.MONTH] = calendar[Calendar.MONTH]
                dateCalendar[Calendar.YEAR] = calendar[Calendar.YEAR]
                dateCalendar[Calendar.HOUR_OF_DAY] =
                    if (isMorningStart) 0 else 12
                startDate = dateCalendar.getTime()
            }

        } else if (group === binding.radioGroupEndDate) {

            var localEndDate: Date?
            if (null != endDate.also { localEndDate = it }) {
                val isMorningEnd =
                    (binding.radioGroupEndDate.checkedRadioButtonId == R.id.radioButtonEndDateMorning)
                endDate = AbsenceUtils.atDayBound(localEndDate!!, isMorningEnd)
            }
        }

        // Both refreshes run after either group changes, even when the matching date is still
        // null.
        computeDays()
        updateWarningDates()
    }

    /**
     * Chargement des types d'absences en fonction du type d'absence sélectionné
     * @param forceClear si `true`, force une réinitialisation du type d'absence
     * sélectionné.
     */
    fun loadAbsenceTypes(forceClear: Boolean) {
        // forceClear is copied so that a missing category can also force the clear.
        var clear = forceClear
        val selected = selectedTypePosition
        if (selected >= 0) {
            val selection =
                "USER_ID = ? AND TYPE = ? AND IS_DELETED = 0 AND IS_ARCHIVED = 0"

            // Same position mapping as in onCreate: 0 is "planned", 1 is "unplanned", and anything
            // else is an empty string.
            val type =
                when (selected) {
                    0 -> {
                        "planned"
                    }
                    1 -> {
                        "unplanned"
                    }
                    else -> {
                        ""
                    }
                }

            // Reads this user's non-deleted, non-archived types for the category; use closes the
            // cursor once the rows are read.
            val types = JobApplication.instance.database.readableDatabase.query(
                "ABSENCE_TYPE",
                null,
                selection,
                arrayOf(userId.toString(), type),
                null,
                null,
                null
            ).use { cursor ->
                o_2.w(
                    AbsenceType::class.java,
                    cursor
                )
            }

            val names = ArrayList<String>()

            for (absenceType in types) {
                // A null label becomes an empty entry, so adapter positions keep lining up with
                // the query rows.
                names.add(absenceType.label ?: "")
            }

            absenceTypesAdapter.clear()
            absenceTypesAdapter.addAll(names)
            absenceTypesAdapter.notifyDataSetChanged()
        } else {
            clear = true
        }

        // Clearing empties the absence-type text and resets its position, for example when the
        // user picks a new category (forceClear true) or when no category is selected.
        if (clear) {
            binding.autoCompleteTextViewAbsenceType.setText(null)
            selectedAbsenceTypePosition = -1
        }
    }
}
