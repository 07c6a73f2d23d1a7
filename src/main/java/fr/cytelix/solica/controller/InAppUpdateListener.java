package fr.cytelix.solica.controller;

import android.util.Log;

import app.compat.ErrorLogger;
import app.badge.AnalyticsTracker;

/**
 * Forwards the result of the update check to the callback, which receives exactly one of onStatus
 * or onFailure per call.
 */
public final class InAppUpdateListener implements Z2.f_2, Z2.e_2 {
   public final StatusCallback callback;

   public InAppUpdateListener(StatusCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void a(Object result) {
      // The result must be an A3.a_2; the fields are only logged before being passed on unchanged.
      A3.a_2 info = (A3.a_2) result;
      Log.i("InAppUpdate", "Success");
      Log.i("InAppUpdate", "\tupdateAvailability: " + info.b);
      Log.i("InAppUpdate", "\tclientVersionStalenessDays: " + info.d);
      Log.i("InAppUpdate", "\tupdatePriority: " + info.e);
      callback.onStatus(info);
   }

   @Override
   public final void d(Exception e) {
      Log.e("InAppUpdate", "Failure " + e.getLocalizedMessage());
      // Failures are recorded in analytics as well as logcat before the callback runs.
      ErrorLogger.logError(AnalyticsTracker.tracker, e);
      callback.onFailure(e);
   }
}
