/*
 * Builds a string-keyed map for a special request. It holds the company id as text, the request id
 * as given, and a text label derived from a status.
 */
package fr.cytelix.utils;

import account.Company;
import fr.cytelix.solica.model.SpecialRequest;

import java.util.HashMap;

class CytelixWorkManager$33 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final String specialRequestId;
    final SpecialRequest.Status notificationStatus;

    public CytelixWorkManager$33(CytelixWorkManager workManager, Company company, String specialRequestId, SpecialRequest.Status notificationStatus) {
        this.workManager = workManager;
        this.userCompany = company;
        this.specialRequestId = specialRequestId;
        this.notificationStatus = notificationStatus;
        put("userCompany", company.getId().toString());
        put("specialRequestId", specialRequestId);
        // Status ordinal to label: 0 pending, 1 processing, 2 completed, anything else empty
        int ordinal = notificationStatus.ordinal();
        // The label depends on the enum's declaration order, not on its names, so adding or
        // reordering SpecialRequest.Status constants changes the stored label. A null status
        // throws at ordinal() above.
        put("notifStatus", ordinal != 0 ? ordinal != 1 ? ordinal != 2 ? "" : "completed" : "processing" : "pending");
    }
}
