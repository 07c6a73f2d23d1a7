/*
 * Shows a screen with a button, two text fields and two date fields, binding each child view by
 * hand and throwing at once if one is missing. Once binding succeeds, it installs the toolbar with
 * an up arrow, a back-pressed callback and the listeners. It then fills the first date with the
 * current time and the second with the same moment one year later. The toolbar's up arrow is
 * routed to the back-pressed dispatcher, so it takes the same path as the system back key.
 */
package fr.cytelix.fluidtech.activity

import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.E_2
import app.clicks.ClickHandler
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputEditText
import app.ui.binding.DrawPdfScreenBinding
import fr.cytelix.alia.activity.DateMillisProvider
import fr.cytelix.solica.utils.views.DateInputLayout
import kotlinx.coroutines.y_2
import app.ui.ListenerHost
import java.util.Calendar

class CheckDetectorActivity : ListenerHost() {
    lateinit var binding: DrawPdfScreenBinding
    /**
     * A single listener instance serves both date layouts.
     */
    private val dateListener = DateMillisProvider(1, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflate the layout and look up its child views; the id of the first missing one is reported
        val view = layoutInflater.inflate(2131558591, null, false)
        // Each id is stored before its lookup, so when a lookup returns null the nested checks
        // fall through with that id still held.
        var missingId = 2131361914
        val appBarLayout = y_2.d(view, 2131361914) as AppBarLayout?
        if (appBarLayout != null) {
            missingId = 2131362012
            val button = y_2.d(view, 2131362012) as Button?
            if (button != null) {
                missingId = 2131362180
                val firstText = y_2.d(view, 2131362180) as TextInputEditText?
                if (firstText != null) {
                    missingId = 2131362182
                    val secondText = y_2.d(view, 2131362182) as TextInputEditText?
                    if (secondText != null) {
                        missingId = 2131362806
                        val firstDateLayout = y_2.d(view, 2131362806) as DateInputLayout?
                        if (firstDateLayout != null) {
                            missingId = 2131362811
                            val secondDateLayout = y_2.d(view, 2131362811) as DateInputLayout?
                            if (secondDateLayout != null) {
                                missingId = 2131362998
                                val toolbar = y_2.d(view, 2131362998) as MaterialToolbar?
                                if (toolbar != null) {
                                    // Reached only when all seven lookups succeed; the root view
                                    // is cast to CoordinatorLayout, so a root of any other type
                                    // throws a ClassCastException here.
                                    binding = DrawPdfScreenBinding(
                                        view as CoordinatorLayout, appBarLayout, button, firstText,
                                        secondText, firstDateLayout, secondDateLayout, toolbar, 6
                                    )
                                    setContentView(binding.coordinatorLayout)
                                    // The toolbar must be the support action bar before
                                    // supportActionBar can be non-null for the up arrow.
                                    setSupportActionBar(binding.toolbar as MaterialToolbar)
                                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                                    val callback: OnBackPressedCallback = E_2(this, 1)
                                    onBackPressedDispatcher.addCallback(callback)

                                    binding.apply {
                                        val fourthDateInputLayout: DateInputLayout = binding.fourthView as DateInputLayout
                                        // The end date cannot be set earlier than the moment the
                                        // screen was opened.
                                        fourthDateInputLayout.minimumDateInMillis = Calendar.getInstance().timeInMillis
                                        (thirdView as DateInputLayout).dateInputLayoutListener = dateListener
                                        (fourthView as DateInputLayout).dateInputLayoutListener = dateListener
                                        (actionButton as Button).setOnClickListener(ClickHandler(3, this@CheckDetectorActivity))
                                    }
                                    // The start date defaults to now and the end date to one year
                                    // later. This is a later instant than the minimum set above,
                                    // so the default end date passes that limit.
                                    val calendar = Calendar.getInstance()
                                    (binding.thirdView as DateInputLayout).dateInMillis = calendar.timeInMillis
                                    calendar.add(Calendar.YEAR, 1)
                                    (binding.fourthView as DateInputLayout).dateInMillis = calendar.timeInMillis
                                    // Returning here skips the exception below, which is reached
                                    // only when a lookup has failed.
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
        // Turns the stored id into its resource name for the error message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow arrives as android.R.id.home and is handled like back; other items go to
        // the default handling.
        return if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    companion object {
        const val selectedTypePosition = 0
    }
}
