/*
 * Handles two click actions on a leak card, chosen by which constructor built the listener. The
 * (fragment, leak) order sets kind 0: it asks for confirmation, then deletes the leak record and
 * rebuilds the fragment's list. The (leak, fragment) order sets kind 1: it launches the fragment's
 * successLauncher with the leak's rowId. A null rowId skips the launch.
 */
package fr.cytelix.fluidtech.fragment.step

import android.view.View
import fluid.dao.FluidBritedexLeakDao
import dialogs.AlertDialogBuilder
import fr.cytelix.fluidtech.R
import fr.cytelix.fluidtech.model.FluidBritedexLeak

internal class LeakClickListener : View.OnClickListener {

  private val fragment: LeaksFragment
  private val leak: FluidBritedexLeak
  private val kind:Int

  internal constructor(fragment: LeaksFragment, leak: FluidBritedexLeak)  {
    kind = 0
    this.fragment = fragment
    this.leak = leak
  }

  internal constructor(leak: FluidBritedexLeak, fragment: LeaksFragment) {
    kind = 1
    this.leak = leak
    this.fragment = fragment
  }

  override fun onClick(view: View) {
    when (kind) {
      0 -> {
        val dialogBuilder = AlertDialogBuilder(fragment.requireContext(), R.style.Theme_AlertDialog)
        dialogBuilder.setTitle(R.string.fluid_delete_leak_title)
        dialogBuilder.setMessage(R.string.fluid_delete_leak_message)
        // The leak is deleted only on the positive button. Cancel passes no listener and leaves
        // everything unchanged.
        dialogBuilder.setPositiveButton(R.string.delete) { _, _ ->
          FluidBritedexLeakDao.instance.deleteRecord(leak)
          fragment.populateLeaks()
        }
        dialogBuilder.setNegativeButton(R.string.cancel, null)
        dialogBuilder.show()
      }
      1 -> leak.rowId?.let { fragment.successLauncher.launch(it) }
    }
  }
}
