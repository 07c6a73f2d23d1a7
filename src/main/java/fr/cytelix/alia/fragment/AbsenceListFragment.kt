/*
 * Abstract list screen for absences: subclasses supply the rows through loadAbsences and decide
 * through isAddAllowed and shouldShowEmployee whether add controls and employee names appear.
 * onCreate reads employeeId, onCreateView binds fragment_absence and creates the adapter, and
 * onStart loads the list and submits it to the adapter's differ. Because absencesAdapter is
 * lateinit and only assigned in onCreateView, refreshAbsences must not run before the view exists.
 * dataListener is registered with AppEventHub only between onResume and onPause.
 */
package fr.cytelix.alia.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.ui.binding.ToolbarPagerBinding2
import app.dispatch.TaskRunnable
import events.AppEventHub
import fr.cytelix.alia.R
import fr.cytelix.alia.model.Absence
import kotlinx.coroutines.y_2

abstract class AbsenceListFragment : Fragment() {
  var employeeId: String? = null
  private lateinit var absencesAdapter: AbsenceAdapter
  private val dataListener = UserCompanyListener(1, this)
  lateinit var binding: ToolbarPagerBinding2
  abstract fun isAddAllowed(): Boolean
  abstract fun shouldShowEmployee(): Boolean
  abstract fun loadAbsences(): List<Absence>
  abstract fun refresh()
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // employeeId stays null when there are no arguments or no "employeeId" key.
    arguments?.apply { getString("companyId"); employeeId = getString("employeeId") }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.fragment_absence, container, false)
    // Binds each required child view, remembering the id to report if one is missing
    var missingId = R.id.buttonAddAbsence
    val buttonAddAbsence = y_2.d(view, R.id.buttonAddAbsence) as Button?
    if (buttonAddAbsence != null) {
      // The root must be a CoordinatorLayout; it is passed twice to the binding, once as the
      // returned root view.
      val coordinatorLayout = view as CoordinatorLayout
      missingId = R.id.emptyView
      val emptyView = y_2.d(view, R.id.emptyView) as LinearLayout?
      if (emptyView != null) {
        missingId = R.id.fab
        val fab = y_2.d(view, R.id.fab) as FloatingActionButton?
        if (fab != null) {
          missingId = R.id.frameLayout
          val frameLayout = y_2.d(view, R.id.frameLayout) as FrameLayout?
          if (frameLayout != null) {
            missingId = R.id.recyclerView
            val recyclerView = y_2.d(view, R.id.recyclerView) as RecyclerView?
            if (recyclerView != null) {
              val binding = ToolbarPagerBinding2(coordinatorLayout, buttonAddAbsence, coordinatorLayout, emptyView, fab, frameLayout, recyclerView)
              this.binding = binding
              // The header button and the fab each get an AbsenceClickListener, of kinds 0 and 1;
              // when adding is not allowed both are hidden.
              if (isAddAllowed()) {
                binding.headerView.visibility = View.VISIBLE
                binding.fab.visibility = View.VISIBLE
                binding.headerView.setOnClickListener(AbsenceClickListener(this, 0))
                binding.fab.setOnClickListener(AbsenceClickListener(this, 1))
              } else {
                binding.headerView.visibility = View.GONE
                binding.fab.visibility = View.GONE
              }
              (binding.pager as RecyclerView).addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
              // Selections go to a CallbackDispatcher of kind 0, whose onItemSelected opens
              // AbsenceActivity for the chosen Absence through the parent AbsenceFragment.
              absencesAdapter = AbsenceAdapter(shouldShowEmployee(), CallbackDispatcher(0, this))
              (binding.pager as RecyclerView).adapter = absencesAdapter
              return binding.coordinatorLayout
            }
          }
        }
      }
    }
    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
  }

  override fun onStart() {
    super.onStart()
    // The list is reloaded on every start, so it reflects changes made while the fragment was
    // stopped.
    refreshAbsences()
  }

  fun refreshAbsences() {
    val list = loadAbsences()
    // The TaskRunnable is the differ's commit callback, run only after the new list has been
    // diffed and applied.
    absencesAdapter.differ.submitList(list, TaskRunnable(10, list, this))
  }

  override fun onResume() {
    super.onResume()
    // Paired with the unregister in onPause, this keeps dataListener active only while the
    // fragment is resumed.
    AppEventHub.instance.register(dataListener)
  }

  override fun onPause() {
    super.onPause()
    AppEventHub.instance.unregister(dataListener)
  }

  companion object {
    const val FLAG_NONE = 0
  }
}
