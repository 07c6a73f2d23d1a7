/*
 * Listens to the Play task that looks up an AppUpdateInfo. On success it logs availability,
 * staleness and priority, then passes the info to StatusCallback.onStatus. On failure it logs the
 * exception, reports it through ErrorLogger and passes it to callback.onFailure.
 */
package fr.cytelix.solica.controller;

import android.util.Log;

import app.compat.ErrorLogger;
import app.badge.AnalyticsTracker;

public final class InAppUpdateListener implements com.google.android.gms.tasks.OnSuccessListener, com.google.android.gms.tasks.OnFailureListener {
   public final StatusCallback callback;

   public InAppUpdateListener(StatusCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onSuccess(Object result) {
      // Both listener interfaces are raw, so the result arrives as Object; any other result type
      // throws ClassCastException here.
      com.google.android.play.core.appupdate.AppUpdateInfo info = (com.google.android.play.core.appupdate.AppUpdateInfo) result;
      Log.i("InAppUpdate", "Success");
      Log.i("InAppUpdate", "\tupdateAvailability: " + info.updateAvailability());
      // clientVersionStalenessDays can be null, and the concatenation then logs "null".
      Log.i("InAppUpdate", "\tclientVersionStalenessDays: " + info.clientVersionStalenessDays());
      Log.i("InAppUpdate", "\tupdatePriority: " + info.updatePriority());
      callback.onStatus(info);
   }

   @Override
   public final void onFailure(Exception e) {
      Log.e("InAppUpdate", "Failure " + e.getLocalizedMessage());
      ErrorLogger.logError(AnalyticsTracker.Companion, e);
      callback.onFailure(e);
   }
}
