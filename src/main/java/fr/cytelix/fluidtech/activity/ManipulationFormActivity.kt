/*
 * Hosts a form that creates or edits one manipulation of a britedex by choosing a container and
 * entering a quantity. onCreate takes britedexId and type from saved state, from an existing
 * manipulation, or from intent extras, then calls loadContainers. loadContainers runs one raw SQL
 * query and stores the rows in containers and in a new adapter. The selected position indexes into
 * that adapter and drives the quantity helper text through buildHelperTextPair. Selection,
 * britedexId and type are saved across recreation, and a registered result launcher closes the
 * form when it gets a result.
 */
package fr.cytelix.fluidtech.activity

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

import app.intents.ActivityContract

import fluid.dao.FluidBritedexDao
import fluid.dao.FluidBritedexManipulationDao

import app.ui.binding.FormLayoutBinding

import fr.cytelix.basemodule.controller.entity.ItemSelectionListener
import fr.cytelix.fluidtech.R
import fr.cytelix.fluidtech.model.ContentType
import fr.cytelix.fluidtech.model.FluidBritedex
import fr.cytelix.fluidtech.model.FluidBritedexManipulation
import fr.cytelix.fluidtech.model.FluidContainer
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.getSerializableCompat
import fr.cytelix.utils.getSerializableExtraCompat
import fr.cytelix.utils.setQuantityText
import com.google.android.gms.internal.mlkit_common.o_2

class ManipulationFormActivity : AppCompatActivity() {

    companion object {

        // Loads the user's containers, with quantities adjusted by the manipulations of unfinished cerfas,
        // that can be used for the current manipulation type.
        fun loadContainers(activity: ManipulationFormActivity) {
            val containers: List<FluidContainer> = run {
                // A missing or non-positive id becomes null, which means a new manipulation, and
                // then no ID != ? clauses are added.
                val manipulationId = activity.intent.getLongExtra("manipulationId", -1L)
                    .let<Long, Long?> { if (it <= 0L) null else it }
                val type = activity.type
                // Without a stored britedex the list is empty, so the form offers no containers.
                val britedex = FluidBritedexDao.instance.loadRecord(activity.britedexId) as FluidBritedex?
                if (britedex == null) emptyList<FluidContainer>()
                else {
                    val userId = britedex.userId
                    // Placeholders bind in the order they appear in the final SQL, so each +=
                    // below must stay in step with the SQL text it follows.
                    val selectionArgs = mutableListOf<String>()
                    selectionArgs += userId.toString()
                    selectionArgs += "Completed"
                    val manipulations = if (manipulationId != null) {
                        // When editing, the manipulation's own quantity is left out of the totals,
                        // so quantities appear as if it were not yet recorded.
                        selectionArgs += manipulationId.toString()
                        "WITH MANIPULATIONS AS (SELECT * FROM FLUID_BRITEDEX_MANIPULATION WHERE BRITEDEX_ID IN (SELECT ID FROM FLUID_BRITEDEX WHERE USER_ID = ? AND STATUS != ?) AND ID != ?"
                    } else {
                        "WITH MANIPULATIONS AS (SELECT * FROM FLUID_BRITEDEX_MANIPULATION WHERE BRITEDEX_ID IN (SELECT ID FROM FLUID_BRITEDEX WHERE USER_ID = ? AND STATUS != ?)"
                    }
                    // TOTAL_QUANTITY has one row per container of the user. The LEFT OUTER JOIN
                    // keeps containers without manipulations, and the CASE ... ELSE 0 sums give
                    // them 0 rather than NULL.
                    val table = manipulations + ")" + "," +
                            "TOTAL_QUANTITY AS (SELECT FLUID_CONTAINER.ID AS QTY_CONTAINER_ID, SUM(CASE WHEN TYPE IN(?,?,?) THEN QUANTITY ELSE 0 END) AS TOTAL_REMOVED, SUM(CASE WHEN TYPE IN(?,?) THEN QUANTITY ELSE 0 END) AS TOTAL_ADDED FROM FLUID_CONTAINER AS FLUID_CONTAINER LEFT OUTER JOIN MANIPULATIONS AS FLUID_BRITEDEX_MANIPULATION ON FLUID_BRITEDEX_MANIPULATION.CONTAINER_ID = FLUID_CONTAINER.ID WHERE USER_ID = ? GROUP BY FLUID_CONTAINER.ID)"
                    // Types A, B and C count as removed quantity and D and E as added quantity,
                    // matching the two IN lists in order.
                    selectionArgs += "A"
                    selectionArgs += "B"
                    selectionArgs += "C"
                    selectionArgs += "D"
                    selectionArgs += "E"
                    selectionArgs += userId.toString()
                    // WEIGHT and REMAINING_WEIGHT are adjusted by the totals. For example,
                    // remaining weight 6 with pending manipulations A of 2 and D of 1 shows 6 - 2
                    // + 1 = 5.
                    var sql = table + "," +
                            "CONTAINERS AS (SELECT ID,USER_ID,COMPANY_ID,CONTAINER_ID,NAME,FLUID_NATURE,IS_MIXED,PROVIDER_ID,WEIGHT - TOTAL_REMOVED + TOTAL_ADDED AS WEIGHT,VOLUME,CONTENT_TYPE,REMAINING_WEIGHT - TOTAL_REMOVED + TOTAL_ADDED AS REMAINING_WEIGHT,`FROM`,FLUIDS,CREATED_AT,UPDATED_AT,IS_DELETED,IS_ARCHIVED,UPLOAD_STATE FROM FLUID_CONTAINER LEFT OUTER JOIN TOTAL_QUANTITY ON TOTAL_QUANTITY.QTY_CONTAINER_ID = FLUID_CONTAINER.ID WHERE USER_ID = ? AND NOT IS_ARCHIVED AND NOT IS_DELETED)"
                    selectionArgs += userId.toString()
                    sql += " SELECT * FROM CONTAINERS" + " WHERE CONTENT_TYPE = ?"
                    // Each type maps to exactly one content type, so only containers with that
                    // content are offered; B and D both use CONSERVED.
                    val contentType = when (type) {
                        FluidBritedexManipulation.Type.A -> ContentType.NEW
                        FluidBritedexManipulation.Type.B -> ContentType.CONSERVED
                        FluidBritedexManipulation.Type.C -> ContentType.REGENERATED
                        FluidBritedexManipulation.Type.E -> ContentType.RECYCLED
                        FluidBritedexManipulation.Type.D -> ContentType.CONSERVED
                    }
                    selectionArgs += contentType.code
                    when (type) {
                        FluidBritedexManipulation.Type.A,
                        FluidBritedexManipulation.Type.B,
                        FluidBritedexManipulation.Type.C,
                        -> {
                            // With no fluid nature on the britedex, containers of any nature are
                            // offered. Otherwise only matching or unset natures are offered.
                            britedex.fluidNature?.let {
                                sql += " AND (FLUID_NATURE = ? OR FLUID_NATURE IS NULL)"
                                selectionArgs += it
                            }
                            // For these types a container must still hold fluid after the
                            // adjustment and must not be mixed.
                            sql += " AND REMAINING_WEIGHT > 0" + " AND NOT IS_MIXED"
                        }

                        else -> Unit
                    }

                    // Containers already used by another manipulation of the same type in this
                    // britedex are hidden. The edited manipulation is excluded, so its own container
                    // stays selectable.
                    selectionArgs += activity.britedexId.toString()
                    // The TYPE column is compared with the enum's name.
                    selectionArgs += type.name
                    val containerFilter = if (manipulationId != null) {
                        selectionArgs += manipulationId.toString()
                        "SELECT CONTAINER_ID FROM FLUID_BRITEDEX_MANIPULATION WHERE BRITEDEX_ID = ? AND TYPE = ? AND ID != ? AND CONTAINER_ID IS NOT NULL"
                    } else {
                        "SELECT CONTAINER_ID FROM FLUID_BRITEDEX_MANIPULATION WHERE BRITEDEX_ID = ? AND TYPE = ? AND CONTAINER_ID IS NOT NULL"
                    }

                    // Names sort without regard to case.
                    sql += " AND ID NOT IN (" + containerFilter + ")" + " ORDER BY NAME COLLATE NOCASE ASC"

                    val sqlRes = JobApplication.instance.database.readableDatabase.rawQuery(
                        sql,
                        selectionArgs.toTypedArray()
                    )
                    // use closes the cursor once the rows are read, even if reading throws.
                    sqlRes.use {
                        o_2.w(FluidContainer::class.java, it)
                    }
                }
            }
            // A fresh adapter replaces any earlier one; callers attach it to the view afterwards,
            // as onCreate does.
            activity.containers = containers
            activity.adapter = ContainerSpinnerAdapter(activity, activity.containers)
        }
    }

    lateinit var binding: FormLayoutBinding

    /**
     * Index into adapter.containers, or null when no container is chosen. It is saved and restored
     * across recreation.
     */
    var selectedContainerPosition: Int? = null

    lateinit var containers: List<FluidContainer>

    lateinit var adapter: ContainerSpinnerAdapter

    lateinit var type: FluidBritedexManipulation.Type

    /**
     * Stays -1 until onCreate sets it; loadContainers binds it into the query.
     */
    var britedexId: Long = -1L

    /**
     * Puts the number from buildHelperTextPair into the quantity field's helper text, or clears
     * the text when there is no pair. The label string in the pair is not used here.
     */
    fun updateHelperText() {
        val textLayout = binding.textInputLayoutQuantity
        val helperText = buildHelperTextPair()?.let {
            getString(
                R.string.manipulation_helper_text,
                it.first,
            )
        }
        textLayout.helperText = helperText
    }

    /**
     * Returns null when nothing is selected or the container has no remaining weight. Types A, B
     * and C get the remaining weight, and E and D get the free capacity; for example, weight 10
     * and remaining weight 4 give 6.
     */
    fun buildHelperTextPair(): Pair<Double, String>? {
        val position = selectedContainerPosition ?: return null
        val container = adapter.containers[position] ?: return null
        val remainingWeight = container.remainingWeight ?: return null
        return when (type) {
            FluidBritedexManipulation.Type.A,
            FluidBritedexManipulation.Type.B,
            FluidBritedexManipulation.Type.C,
            -> Pair(remainingWeight, getString(R.string.manipulation_remaining_quantity))

            FluidBritedexManipulation.Type.E,
            FluidBritedexManipulation.Type.D,
            -> Pair(container.weight - remainingWeight, getString(R.string.manipulation_remaining_capacity))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = FormLayoutBinding.inflate(layoutInflater)

        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Every branch sets britedexId and type before loadContainers, which reads both.
        val isModification = when {
            // On recreation the ids come back from the bundle, and the containers are queried
            // again rather than restored.
            savedInstanceState != null -> savedInstanceState.let {
                this.selectedContainerPosition =
                    it.getInt("selectedContainerPosition", -1).takeIf { position -> position >= 0 }
                this.britedexId = it.getLong("britedexId")
                this.type = it.getSerializableCompat("type", FluidBritedexManipulation.Type::class.java)!!
                // Whether this is an edit is still read from the intent, which survives
                // recreation.
                val hasManipulation = intent.hasExtra("manipulationId")
                loadContainers(this)
                hasManipulation
            }

            this.intent == null -> {
                return
            }

            this.intent.hasExtra("manipulationId") -> {
                val manipulationId = this.intent.getLongExtra("manipulationId", -1L)
                // An id that loads no record ends the activity before any view is filled.
                val manipulation = FluidBritedexManipulationDao.instance.loadRecord(manipulationId) as FluidBritedexManipulation?
                if (manipulation == null) {
                    finish()
                    return
                } else {
                    this.britedexId = manipulation.britedexId
                    this.type = manipulation.type
                }
                loadContainers(this)
                val containerId =
                    manipulation.containerId
                if (containerId != null) {
                    // The manipulation's current container can be found because loadContainers
                    // left this manipulation out of the used-container filter.
                    selectedContainerPosition = adapter.indexOfContainer(containerId)
                }
                // The stored quantity prefills the field.
                binding.textInputEditTextQuantity.setQuantityText(manipulation.quantity)
                true
            }

            else -> {
                // A negative or absent britedexId, or an absent type, closes the form, because a
                // new manipulation needs both.
                val britedexId =
                    this.intent.getLongExtra("britedexId", -1L).takeIf { it >= 0 }
                if (britedexId == null) {
                    finish()
                    return
                }
                this.britedexId = britedexId
                this.type =
                    this.intent.getSerializableExtraCompat("type", FluidBritedexManipulation.Type::class.java)
                        ?: run {
                            finish()
                            return
                        }
                loadContainers(this)
                false
            }
        }

        // The adapter exists only after loadContainers, which every branch that reaches this line
        // has called.
        binding.autoCompleteTextViewContainer.setAdapter(adapter)

        val titleResId = when {
            isModification -> R.string.edit_manipulation_form
            else -> R.string.new_manipulation_form
        }

        binding.textViewTitle.setText(titleResId)

        supportActionBar?.let {
            it.setTitle(titleResId)
        }

        // Passing false for the filter sets the text without filtering the list or opening the
        // dropdown.
        selectedContainerPosition?.let { position ->
            binding.autoCompleteTextViewContainer.setText(
                adapter.containers[position].name ?: "", false
            )
        }

        this.binding.autoCompleteTextViewContainer
            .also {
                // Item picks are handled by ItemSelectionListener with code 2.
                it.onItemClickListener = ItemSelectionListener(2, this)
            }

        // The submit button and the container field's start icon share one listener class, told
        // apart by action 0 and 1.
        binding.submitBt.setOnClickListener(ManipulationFormClickListener(this, 0))
        binding.textInputLayoutContainer.setStartIconOnClickListener(ManipulationFormClickListener(this, 1))

        // Runs last so the helper text matches a restored or prefilled selection.
        updateHelperText()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The up arrow goes through the back dispatcher, so it behaves the same as the
                // back button.
                onBackPressedDispatcher.onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The position is written only when set, matching the -1 default read in onCreate.
        selectedContainerPosition?.let {
            outState.putInt("selectedContainerPosition", it)
        }
        outState.putLong("britedexId", britedexId)
        outState.putSerializable("type", type)
    }

    /**
     * It is registered as a property initializer, so it exists before the activity starts, as
     * registerForActivityResult requires. Any non-null result closes the form through the back
     * dispatcher.
     */
    val resultLauncher = registerForActivityResult(ActivityContract(8)) { result ->
        if (result != null) {
            onBackPressedDispatcher.onBackPressed()
        }
    }

}
