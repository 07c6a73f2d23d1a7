/*
 * Lets the user choose why an intervention is being paused. onCreate loads the intervention and
 * its type by id and revision, and builds the form. It fills the reason dropdown with the type's
 * interruption reasons plus one final extra entry. It hands item clicks, text changes and submit
 * clicks to separate handler objects. selectedIndex and the free text field together produce
 * selectedReason, and updateSubmitButton uses it to decide whether submitting is allowed.
 */
package fr.cytelix.solica.interventions

import android.os.Bundle
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.Button
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.clicks.ClickHandler
import app.ui.binding.FormLayoutBinding
import text.watchers.DispatchingTextWatcher
import fr.cytelix.basemodule.controller.BaseActivity
import fr.cytelix.basemodule.controller.entity.ItemSelectionListener
import fr.cytelix.solica.model.dao.InterventionDao
import fr.cytelix.solica.model.dao.TypeDao
import kotlinx.coroutines.y_2

class InterventionPauseActivity : BaseActivity() {
    lateinit var binding: FormLayoutBinding
    lateinit var reasons: ArrayList<String>
    /**
     * -1 means no reason is picked yet; selectedReason then returns null.
     */
    var selectedIndex: Int = DEFAULT_INDEX

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the intervention, its type id, its revision or its type cannot be found, onCreate
        // finishes the activity and returns before any layout is set.
        val intervention =
            InterventionDao.findInterventionByIdIntervention(intent.getStringExtra("interventionId"))
                ?: run { finish(); return }
        val typeId = intervention.typeId ?: run { finish(); return }
        val revision = intervention.typeRevision ?: run { finish(); return }
        // Type lookup needs both typeId and revision, so an intervention missing either never
        // reaches this line.
        val type = TypeDao.instance.findByTypeIdAndRevision(typeId, revision) ?: run { finish(); return }
        val view = layoutInflater.inflate(2131558452, null, false)
        // id follows each lookup, so the exception names the first missing view.
        var id = 2131361912
        val appBar = y_2.d(view, 2131361912) as AppBarLayout?
        if (appBar != null) {
            id = 2131361942
            val reasonField = y_2.d(view, 2131361942) as MaterialAutoCompleteTextView?
            if (reasonField != null) {
                id = 2131362012
                val button = y_2.d(view, 2131362012) as Button?
                if (button != null) {
                    val root = view as CoordinatorLayout
                    id = 2131362186
                    val editText = y_2.d(view, 2131362186) as TextInputEditText?
                    if (editText != null) {
                        id = 2131362815
                        val inputLayout = y_2.d(view, 2131362815) as TextInputLayout?
                        if (inputLayout != null) {
                            id = 2131362828
                            val secondInputLayout = y_2.d(view, 2131362828) as TextInputLayout?
                            if (secondInputLayout != null) {
                                id = 2131362998
                                val toolbar = y_2.d(view, 2131362998) as MaterialToolbar?
                                if (toolbar != null) {
                                    // The binding is built only after all seven lookups succeed.
                                    binding = FormLayoutBinding(
                                        root, appBar, reasonField, button, root, editText,
                                        inputLayout, secondInputLayout, toolbar
                                    )
                                    setContentView(binding.root)
                                    setSupportActionBar(binding.toolbar as MaterialToolbar)
                                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                                    (binding.actionView as MaterialAutoCompleteTextView).onItemClickListener =
                                        ItemSelectionListener(8, this)
                                    (binding.submitButton as Button).setOnClickListener(ClickHandler(22, this))

                                    reasons = ArrayList()
                                    // Null entries in the type's reason list are dropped, so
                                    // positions in reasons match the dropdown rows.
                                    reasons.addAll(type.getInterruptionReasons().filterNotNull())
                                    // This entry is always appended last, so its index is
                                    // reasons.size - 1; for example, two type reasons give a list
                                    // of size 3, and index 2 reads the free text field.
                                    reasons.add(getString(2131821756))
                                    val adapter = ArrayAdapter(this, 2131558741, reasons)
                                    (binding.actionView as MaterialAutoCompleteTextView).setAdapter(adapter)
                                    (binding.formLayout as TextInputEditText)
                                        .addTextChangedListener(DispatchingTextWatcher(6, this))
                                    // The button starts disabled, since selectedIndex is still -1
                                    // and selectedReason is null.
                                    updateSubmitButton(false)
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view lookup returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // The last reason is "other": its text comes from the free input field
    val selectedReason: String?
        get() {
            // Any negative index, including the default -1, yields null.
            val index = selectedIndex.takeIf { it > -1 } ?: return null
            // The free text is trimmed, so a field holding only spaces gives an empty string.
            return if (index == reasons.size - 1) {
                (binding.formLayout as TextInputEditText).text.toString().trim()
            } else reasons[index]
        }

    /**
     * The button is enabled only when not forced off and the reason is non-empty; for example,
     * picking the last entry with a blank text field keeps it disabled.
     */
    fun updateSubmitButton(forceDisable: Boolean) {
        (binding.submitButton as Button)
            .setEnabled(!forceDisable && !selectedReason.isNullOrEmpty())
    }

    companion object {
        private const val DEFAULT_INDEX = -1
    }
}
