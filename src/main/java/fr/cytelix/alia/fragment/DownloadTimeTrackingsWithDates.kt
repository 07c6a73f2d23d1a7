@file:JvmName("DownloadTimeTrackingsWithDates")

package fr.cytelix.alia.fragment

import fr.cytelix.solica.model.CurrentUser
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch

/** Cancels and awaits any running download, then starts a new one for the given dates. */
internal suspend fun WeekTimeTrackingFragment.downloadTimeTrackingsWithDates(scope: CoroutineScope, addDelay: Boolean, currentUser: CurrentUser, minDate: LocalDate, maxDate: LocalDate) {
  // Joining first lets the old job clear downloadJob before the new job is stored, never after.
  this.downloadJob?.cancelAndJoin()
  this.downloadJob = scope.launch {
    downloadTimeTrackings(addDelay, currentUser, minDate, maxDate)
  }
}
