/*
 * Drives a form screen for creating an entity: it reads an AppModule from the intent to pick the
 * theme, inflates the layout and binds its views by id, then lets the user pick an entity type
 * from a dropdown whose choice decides which fields show. Emails and phones live in two in-memory
 * lists whose first item is the default, and every change to a list is followed by a refresh that
 * rebuilds its rows. The selected position and both lists are saved in the instance state bundle
 * and restored in onCreate before the dropdown and rows are first drawn.
 */
package fr.cytelix.basemodule.controller.entity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.ui.binding.FormBinding
import fr.cytelix.basemodule.controller.BaseActivity
import fr.cytelix.solica.model.Entity
import fr.cytelix.solica.users.AppModule
import kotlinx.coroutines.y_2
import sorting.SortComparator
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CreateEntityActivity : BaseActivity() {

    lateinit var binding: FormBinding
    lateinit var appModule: AppModule

    lateinit var entityAdapter: EntityTypeAdapter
    /**
     * Index into entityAdapter.filteredItems, not into the enum; null means no type is chosen yet,
     * and the saved state leaves the key out in that case.
     */
    var selectedEntityTypePosition: Int? = null // Position de la sélection

    val ioExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    val mainHandler = Handler(Looper.getMainLooper())

    // Listes dynamiques
    val emails = ArrayList<String>()
    /**
     * As with emails, the first phone in the list is the default; the set-default handler keeps
     * that rule by moving an item to index 0.
     */
    val phones = ArrayList<String>()

    /**
     * Rebuilds the email rows from the current list and wires each row's delete and set-default
     * actions back to this activity; call it after every change to emails or the rows on screen go
     * stale.
     */
    fun refreshEmails() {
        ElementRowsBuilder.fillElementRows(
            emails, binding.layoutListEmails, layoutInflater,
            ::onClickDeleteEmail, ::onClickSetDefaultEmail
        )
    }

    fun refreshPhones() {
        ElementRowsBuilder.fillElementRows(
            phones, binding.layoutListPhones, layoutInflater,
            ::onClickDeletePhone, ::onClickSetDefaultPhone
        )
    }

    /**
     * Removes only the first matching entry, so a duplicate address stays in the list; when
     * nothing matched, the rows are not rebuilt.
     */
    private fun onClickDeleteEmail(email: String) {
        if (emails.remove(email)) {
            refreshEmails()
        }
    }

    /**
     * Moves the address to the front to make it the default: with [a, b, c], choosing c gives [c,
     * a, b]. The removal comes first so the item is not listed twice.
     */
    private fun onClickSetDefaultEmail(email: String) {
        if (emails.remove(email)) {
            emails.add(0, email)
            refreshEmails()
        }
    }

    private fun onClickDeletePhone(phone: String) {
        if (phones.remove(phone)) {
            refreshPhones()
        }
    }

    /**
     * Same front-move rule as for emails, so the chosen number ends up at phones[0].
     */
    private fun onClickSetDefaultPhone(phone: String) {
        if (phones.remove(phone)) {
            phones.add(0, phone)
            refreshPhones()
        }
    }

    /**
     * Order matters: the theme must be set before super.onCreate and inflation so the views pick
     * it up, and the lists must be restored before the final refresh calls draw them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Falls back to AppModule.DEFAULT when the intent yields no module, so the activity can
        // start without that extra.
        val module = (q0_2.p(intent, "appModule", AppModule::class.java) as AppModule?) ?: AppModule.DEFAULT
        appModule = module
        setTheme(module.theme)

        super.onCreate(savedInstanceState)

        // Inflated with no parent; this root is later handed to setContentView.
        val view = layoutInflater.inflate(2131558436, null, false)

        // Looks up a view of the layout and fails if it is missing
        @Suppress("UNCHECKED_CAST")
        fun <T : View> requireView(id: Int): T =
            y_2.d(view, id) as T? ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.resources.getResourceName(id))
            )

        // The returned view is not kept; the call only makes onCreate fail early, naming the
        // resource, if the layout lacks it.
        requireView<AppBarLayout>(2131361912)
        val autoCompleteField = requireView<MaterialAutoCompleteTextView>(2131361946)
        val firstButton = requireView<Button>(2131361972)
        val secondButton = requireView<Button>(2131361976)
        val saveButton = requireView<MaterialButton>(2131362012)
        // The layout root must be a CoordinatorLayout or this cast throws; it fills two binding
        // slots.
        val root = view as CoordinatorLayout
        binding = FormBinding(
            root, autoCompleteField, firstButton, secondButton, saveButton, root,
            requireView<TextInputEditText>(2131362154),
            requireView<TextInputEditText>(2131362156),
            requireView<TextInputEditText>(2131362157),
            requireView<TextInputEditText>(2131362158),
            requireView<TextInputEditText>(2131362163),
            requireView<TextInputEditText>(2131362164),
            requireView<TextInputEditText>(2131362166),
            requireView<TextInputEditText>(2131362170),
            requireView<TextInputEditText>(2131362175),
            requireView<TextInputEditText>(2131362178),
            requireView<TextInputEditText>(2131362179),
            requireView<TextInputEditText>(2131362183),
            requireView<TextInputEditText>(2131362189),
            requireView<TextInputEditText>(2131362191),
            requireView<TextInputEditText>(2131362193),
            requireView<LinearLayout>(2131362383),
            requireView<LinearLayout>(2131362399),
            requireView<LinearLayout>(2131362403),
            requireView<LinearLayout>(2131362419),
            requireView<LinearLayout>(2131362422),
            requireView<LinearLayout>(2131362429),
            requireView<TextInputLayout>(2131362771),
            requireView<TextInputLayout>(2131362773).also {
                // These lookups only check that the views exist; their results are discarded and
                // the enclosing expression's value is what reaches the binding.
                requireView<TextInputLayout>(2131362774)
                requireView<TextInputLayout>(2131362775)
                requireView<TextInputLayout>(2131362779)
            },
            requireView<TextInputLayout>(2131362782),
            requireView<TextInputLayout>(2131362788).also {
                requireView<TextInputLayout>(2131362792)
                requireView<TextInputLayout>(2131362798)
                requireView<TextInputLayout>(2131362803)
            },
            requireView<TextInputLayout>(2131362805),
            requireView<TextInputLayout>(2131362812).also {
                requireView<TextInputLayout>(2131362818)
                requireView<TextInputLayout>(2131362830)
                requireView<TextInputLayout>(2131362832)
            },
            requireView<TextInputLayout>(2131362838),
            requireView<MaterialToolbar>(2131362998)
        )

        // The three buttons share one handler class, told apart by the integer passed with it: 0
        // for save here, 1 and 2 further down.
        binding.saveButton.setOnClickListener(
            CreateEntityClickHandler(this, 0)
        )

        setContentView(binding.root)

        if (savedInstanceState != null) {
            // -1 is the default for an absent key and maps back to null, matching
            // onSaveInstanceState, which writes the key only when a type is selected.
            val pos = savedInstanceState.getInt("selectedEntityTypePosition", -1)
            selectedEntityTypePosition = if (pos >= 0) pos else null

            // Appended to the empty lists of the new instance in saved order, so the default entry
            // stays first.
            savedInstanceState.getStringArray("emails")?.let { emails.addAll(it) }
            savedInstanceState.getStringArray("phones")?.let { phones.addAll(it) }
        }

        // --- SETUP SPINNER ---
        val visibleTypes = Entity.EntityType.values()
            .filter { it != Entity.EntityType.CONTACT_PROFESSIONAL }
            .sortedWith(SortComparator(14))

        // The adapter gets the filtered, sorted list, so stored positions refer to this order
        // rather than to enum ordinals.
        entityAdapter = EntityTypeAdapter(this, visibleTypes)
        binding.autoCompleteField.setAdapter(entityAdapter)

        // Restores the visible text only; passing false to setText keeps the field from filtering
        // the dropdown to that label.
        val position = selectedEntityTypePosition
        if (position != null) {
            val label = entityAdapter.getLabel(entityAdapter.filteredItems[position])
            binding.autoCompleteField.setText(label, false)
        }

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // itemPosition is stored as is and read again by refreshFormForType through
        // selectedEntityType.
        binding.autoCompleteField.setOnItemClickListener { _, _, itemPosition, _ ->
            selectedEntityTypePosition = itemPosition
            refreshFormForType()
        }

        binding.firstButton.setOnClickListener(
            CreateEntityClickHandler(this, 1)
        )
        binding.secondButton.setOnClickListener(
            CreateEntityClickHandler(this, 2)
        )

        // Draws the form once for the restored or absent type, then the contact rows from the
        // restored lists.
        refreshFormForType()
        refreshPhones()
        refreshEmails()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow behaves like the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written only when a type is chosen; onCreate reads a missing key as -1 and therefore as
        // no selection.
        selectedEntityTypePosition?.let { outState.putInt("selectedEntityTypePosition", it) }
        outState.putStringArray("emails", emails.toTypedArray())
        outState.putStringArray("phones", phones.toTypedArray())
    }

    fun selectedEntityType(): Entity.EntityType? {
        // Null or negative positions mean no selection; a position past the end of filteredItems
        // would throw instead.
        val position = selectedEntityTypePosition?.takeIf { it >= 0 } ?: return null
        return entityAdapter.filteredItems[position] as Entity.EntityType
    }

    /**
     * Shows or hides the detail fields for the chosen type. Example: ordinal 3 sets the
     * individual-contact hint and shows number, account, email and phone, while ordinal 1 hides
     * all three optional groups.
     */
    fun refreshFormForType() {
        val type = selectedEntityType()
        if (type == null) {
            binding.layoutDetails.visibility = View.GONE
            return
        }
        binding.layoutDetails.visibility = View.VISIBLE

        val label: String
        val showNumber: Boolean
        val showAccount: Boolean
        val showContacts: Boolean
        // Entity types are matched by their position in the enum
        when (type.ordinal) {
            // Reordering the enum changes which branch a type reaches, since only the ordinal is
            // checked.
            0 -> {
                label = getString(2131820941) // createEntityLabel_Agency
                showNumber = true
                showAccount = true
                showContacts = false
            }
            1 -> {
                label = getString(2131820942) // createEntityLabel_Area
                showNumber = false
                showAccount = false
                showContacts = false
            }
            3 -> {
                label = getString(2131820943) // createEntityLabel_Contact_individual
                showNumber = true
                showAccount = true
                showContacts = true
            }
            4 -> {
                label = getString(2131820944) // createEntityLabel_Housing
                showNumber = false
                showAccount = false
                showContacts = false
            }
            5 -> {
                label = getString(2131820945) // createEntityLabel_Organization
                showNumber = true
                showAccount = true
                showContacts = false
            }
            else -> return
        }

        // Reached only for ordinals 0, 1, 3, 4 and 5; any other ordinal returns earlier with
        // details visible but hint and field visibility left as they were.
        binding.textInputLayoutLabel.hint = label
        binding.textInputLayoutNumber.visibility = if (showNumber) View.VISIBLE else View.GONE
        binding.textInputLayoutAccount.visibility = if (showAccount) View.VISIBLE else View.GONE
        binding.layoutEmail.visibility = if (showContacts) View.VISIBLE else View.GONE
        binding.layoutPhone.visibility = if (showContacts) View.VISIBLE else View.GONE
        // The address block shows for every handled type, independent of the three flags.
        binding.layoutAddress.visibility = View.VISIBLE
    }
}
