/*
 * Waits 750 ms by blocking an IO thread rather than suspending, so a cancellation is only noticed
 * at the yield after the sleep.
 */
@file:JvmName("TempoDelay")

package fr.cytelix.alia.fragment

import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

/** Pause applied before a delayed download. */
private val TimeTrackingFragmentSyncDelay = 750.milliseconds
internal suspend fun tempoDelay() {
  withContext(Dispatchers.IO) {
    Thread.sleep(TimeTrackingFragmentSyncDelay.inWholeMilliseconds)
    yield()
  }
}
