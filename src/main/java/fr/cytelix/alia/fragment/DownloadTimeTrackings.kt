/*
 * Runs one download-and-refresh pass for a date range. It sets isRefreshing, runs
 * syncTimeTrackings on the IO dispatcher, and tells whichever calendar is shown that each date
 * changed. If the selected day falls in the range, it refreshes that day too. Cancellation is
 * swallowed without a message. Other exceptions are logged and shown in a snackbar if the fragment
 * is still attached. The finally block resets the progress state and clears downloadJob.
 */
@file:JvmName("DownloadTimeTrackings")

package fr.cytelix.alia.fragment

import com.google.android.gms.internal.mlkit_vision_barcode.s0_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.material.snackbar.Snackbar
import fr.cytelix.alia.R
import fr.cytelix.solica.model.CurrentUser
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import app.compat.ErrorLogger

/** Downloads the time trackings of the given dates, then refreshes the calendar days and the selected date. */
internal suspend fun WeekTimeTrackingFragment.downloadTimeTrackings(addDelay: Boolean, currentUser: CurrentUser, minDate: LocalDate, maxDate: LocalDate) {
  try {
    if (addDelay) {
      tempoDelay()
    }
    this.isRefreshing = true
    updateProgressIndicator()
    withContext(Dispatchers.IO) {
      syncTimeTrackings(currentUser, minDate, maxDate)
    }

    // This gives a cancelled pass a last chance to stop after the IO work and before it touches
    // any views.
    yield()

    val dates = s0_2.t(minDate, maxDate).toList()

    dates.map { d ->
      if (isMonthMode()) {
        val calendar = binding.calendarView
        calendar.notifyDateChanged(d)
      } else {
        binding
            .weekCalendarView
            .notifyDateChanged(d)
      }
    }
    // The selected day is refreshed only when it lies in the downloaded range; otherwise nothing
    // is refreshed.
    selectedDate?.let {
      if (dates.contains(it)) it else null
    }?.also { selectedDateToRefresh ->
      refreshTimeTrackings(selectedDateToRefresh)
    }
  } catch (ce: CancellationException) {
    // A newer download replaced this one
  } catch (e: Exception) {
    e.printStackTrace()
    ErrorLogger.instance.prepare()
    ErrorLogger.log(e)

    val dayFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
    // The binding and getString need an attached fragment, so the snackbar is skipped after
    // detach.
    if (isAdded) {
      t0_2.v(
          binding.coordinatorLayout,
          getString(R.string.error_loading_activities, dayFormatter.format(minDate), dayFormatter.format(maxDate)),
          Snackbar.LENGTH_SHORT
      )
    }
  } finally {
    this.isRefreshing = false
    if (isAdded) {
      updateProgressIndicator()
    }
    // Clearing the job means a later call to downloadTimeTrackingsWithDates finds nothing to
    // cancel.
    this.downloadJob = null
  }
}
