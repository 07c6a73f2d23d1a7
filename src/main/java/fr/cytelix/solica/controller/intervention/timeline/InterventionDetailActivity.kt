/*
 * Hosts the detail screen for a single intervention and picks which detail fragment to show from
 * the launching intent's extras. onCreate closes the screen when no user is signed in. Otherwise
 * it inflates the layout and, only on first creation, builds the fragment through showFragment
 * with a copy of the extras. onItemSelected sends the chosen id back to the caller with RESULT_OK
 * and finishes.
 */
package fr.cytelix.solica.controller.intervention.timeline

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import fr.cytelix.basemodule.controller.BaseActivity
import fr.cytelix.solica.R
import fr.cytelix.solica.interventions.solibox.SelectionListener
import fr.cytelix.solica.interventions.solibox.SoliboxInterventionDetailFragment
import fr.cytelix.solica.utils.jobs.JobApplication
import app.data.ParcelReaderUtils

class InterventionDetailActivity :
    BaseActivity(),
    TimelineView,
    SelectionListener {
    /**
     * These TimelineView callbacks do nothing on this screen.
     */
    override fun showTitle(interventionId: String) {}
    override fun showDate(interventionId: String) {}
    override fun refresh() {}

    /** This screen shows one intervention and no list, so there is nothing to reload. */
    override fun reloadData() {}


    override fun showStatus(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no current user the activity finishes before inflating anything, so the rest of
        // onCreate is skipped.
        if (JobApplication.currentUser == null) {
            finish()
            return
        }
        setContentView(R.layout.activity_intervention_detail)
        // On recreation the fragment manager restores the fragment it already holds, so adding it
        // again would create a duplicate.
        if (savedInstanceState == null) {
            when {
                // "item_id" is checked first, so an intent with both extras gets
                // InterventionDetailFragment; with neither, no fragment is shown.
                intent.hasExtra("item_id") -> showFragment(InterventionDetailFragment::class.java)
                intent.hasExtra("soliboxIntervention") -> showFragment(
                    SoliboxInterventionDetailFragment::class.java
                )
            }
        }
        ParcelReaderUtils.checkAutoTime(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            onBackPressedDispatcher.onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onItemSelected(interventionId: String) {
        val intent = Intent()
        // The caller reads the id from the result intent under "interventionId".
        intent.putExtra("interventionId", interventionId)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun showMessage(interventionId: String) {
        finish()
    }

    // Instantiates the given fragment with this activity's extras as arguments and shows it
    fun showFragment(fragmentClass: Class<*>) {
        // The class must be a Fragment with a no-argument constructor, or newInstance or the cast
        // throws.
        val fragment = fragmentClass.getDeclaredConstructor().newInstance() as Fragment
        val bundle = Bundle()
        val args = intent.extras
        // With no extras the fragment still gets an empty bundle.
        if (args != null) {
            bundle.putAll(args)
        }
        fragment.setArguments(bundle)
        val manager: FragmentManager = supportFragmentManager
        val transaction: FragmentTransaction = manager.beginTransaction()
        // The class name serves as the tag, so the fragment can be found by tag later.
        transaction.replace(androidx.appcompat.R.id.content, fragment, fragmentClass.name)
        transaction.commit()
    }


}
