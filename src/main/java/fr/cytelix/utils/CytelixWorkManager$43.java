/*
 * Builds a string-keyed map with the company id as text and an absence attachment id. The
 * attachment id is boxed to Long and stored under the shorter key "attachmentId".
 */
package fr.cytelix.utils;

import account.Company;

import java.util.HashMap;

class CytelixWorkManager$43 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final long absenceAttachmentId;

    public CytelixWorkManager$43(CytelixWorkManager workManager, Company company, long absenceAttachmentId) {
        this.workManager = workManager;
        this.userCompany = company;
        this.absenceAttachmentId = absenceAttachmentId;
        put("userCompany", company.getId().toString());
        put("attachmentId", Long.valueOf(absenceAttachmentId));
    }
}
