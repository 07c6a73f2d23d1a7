/*
 * Builds a string-keyed map for an absence notification. It holds the company id as text, an
 * absence id string as given, and the name() of a notification event under "notifEvent".
 */
package fr.cytelix.utils;

import account.Company;
import fr.cytelix.solica.utils.FCM.FCMHandler;

import java.util.HashMap;

class CytelixWorkManager$44 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final String absenceId;
    final FCMHandler.NotificationEvent notificationEvent;

    public CytelixWorkManager$44(CytelixWorkManager workManager, Company company, String absenceId, FCMHandler.NotificationEvent notificationEvent) {
        this.workManager = workManager;
        this.userCompany = company;
        this.absenceId = absenceId;
        this.notificationEvent = notificationEvent;
        put("userCompany", company.getId().toString());
        put("absenceId", absenceId);
        // The event goes in as its name() string, so a null event throws here after the first two
        // entries are in.
        put("notifEvent", notificationEvent.name());
    }
}
