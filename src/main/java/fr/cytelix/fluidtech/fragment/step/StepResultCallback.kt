/*
 * Rebuilds LeaksFragment's leak list after an activity returns. Kind 0 casts the result to Boolean
 * and refreshes when it is true, and other kinds cast it to a nullable Long and refresh when it is
 * non-null.
 */
package fr.cytelix.fluidtech.fragment.step

import androidx.activity.result.ActivityResultCallback

internal class StepResultCallback<O> internal constructor(private val fragment: LeaksFragment, private val kind: Int) : ActivityResultCallback<O> {
  override fun onActivityResult(result: O) {
    when (kind) {
      0 -> {
        val success = result as Boolean
        if (success) {
          fragment.populateLeaks()
        }
      }
      else -> {
        val timestamp = result as Long?
        if (timestamp != null) {
          fragment.populateLeaks()
        }
      }
    }
  }
}
