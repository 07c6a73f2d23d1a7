/*
 * Hosts the interruption form for one intervention. onCreate inflates the layout and checks that
 * the app bar, fragment container and toolbar are present. It then sets the toolbar as the action
 * bar and adds an InterruptionFragment to the container. The "interventionId" extra is passed on
 * through the fragment's arguments. The up button finishes the activity.
 */
package fr.cytelix.solica.interventions

import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import app.ui.binding.InflatedLayoutBinding
import app.intervention.form.InterruptionFragment
import fr.cytelix.basemodule.controller.BaseActivity
import kotlinx.coroutines.y_2

class InterventionStopActivity : BaseActivity() {
    lateinit var binding: InflatedLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(2131558453, null, false)
        var id = 2131361912
        val appBar = y_2.d(view, 2131361912) as AppBarLayout?
        if (appBar != null) {
            val root = view as CoordinatorLayout
            id = 2131362268
            val container = y_2.d(view, 2131362268) as FrameLayout?
            if (container != null) {
                // id is set to the toolbar's ID only after this lookup fails, so the exception
                // still names the container when the container itself is missing.
                val toolbar = y_2.d(view, 2131362998) as MaterialToolbar?
                if (toolbar != null) {
                    binding = InflatedLayoutBinding(root, appBar, root, container, toolbar, 3)
                    setContentView(binding.root)
                    setSupportActionBar(binding.toolbar as MaterialToolbar)
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                    val interventionId = intent.getStringExtra("interventionId")
                    val fragment = InterruptionFragment()
                    // The id travels in the fragment's arguments bundle; a missing extra is stored
                    // as null.
                    val args = Bundle()
                    args.putString("interventionId", interventionId)
                    fragment.setArguments(args)
                    // The fragment is added under the tag in TAG_STOP_FRAGMENT, so the fragment
                    // manager can find it by tag later.
                    supportFragmentManager.beginTransaction()
                        .add(2131362268, fragment, TAG_STOP_FRAGMENT)
                        .commit()
                    return
                }
                id = 2131362998
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Tag used when adding the interruption fragment to the container.
         */
        const val TAG_STOP_FRAGMENT = "InterventionStopFragment"
    }
}
