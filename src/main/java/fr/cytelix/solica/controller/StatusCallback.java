package fr.cytelix.solica.controller;

import com.google.android.play.core.appupdate.AppUpdateInfo;

/**
 * Contract for receiving update status events.
 */
public interface StatusCallback {
    /**
     * Called when a status was received.
     */
    void onStatus(AppUpdateInfo status);

    /**
     * Called when the status check failed.
     */
    void onFailure(Throwable throwable);
}
