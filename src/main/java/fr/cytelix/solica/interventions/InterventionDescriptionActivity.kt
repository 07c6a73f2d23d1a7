/*
 * Shows a title and a description passed in the launching intent. onCreate inflates the layout and
 * checks that the app bar, description text and toolbar are present. It then builds the binding,
 * puts the "title" extra in the action bar and the "description" extra in the text view. The up
 * button is routed through the back-press dispatcher.
 */
package fr.cytelix.solica.interventions

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import app.ui.binding.InflatedLayoutBinding
import kotlinx.coroutines.y_2
import app.ui.ListenerHost

class InterventionDescriptionActivity : ListenerHost() {
    lateinit var binding: InflatedLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(2131558451, null, false)
        // id follows each lookup, so the exception names the first missing view.
        var id = 2131361914
        val appBar = y_2.d(view, 2131361914) as AppBarLayout?
        if (appBar != null) {
            val root = view as CoordinatorLayout
            id = 2131362872
            val description = y_2.d(view, 2131362872) as TextView?
            if (description != null) {
                id = 2131362998
                val toolbar = y_2.d(view, 2131362998) as MaterialToolbar?
                if (toolbar != null) {
                    binding = InflatedLayoutBinding(root, appBar, root, description, toolbar, 2)
                    setContentView(binding.root)
                    setSupportActionBar(binding.toolbar as MaterialToolbar)
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                    // A missing extra gives a null title and null text rather than an error.
                    supportActionBar?.setTitle(intent.getStringExtra("title"))
                    (binding.title as TextView).text = intent.getStringExtra("description")
                    return
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Going through the dispatcher runs any registered back callbacks before the default
            // back behaviour.
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
