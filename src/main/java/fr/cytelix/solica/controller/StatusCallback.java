package fr.cytelix.solica.controller;

import update.StatusTag;

/**
 * Contract for receiving update status events.
 */
public interface StatusCallback {
    /**
     * Called when a status was received.
     */
    void onStatus(StatusTag status);

    /**
     * Called when the status check failed.
     */
    void onFailure(Throwable throwable);
}
