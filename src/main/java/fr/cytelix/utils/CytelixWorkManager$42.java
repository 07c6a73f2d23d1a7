/*
 * Builds a string-keyed map for an absence action. It holds the company id as text, the absence id
 * boxed to Long, and the action's toString() text under "absenceAction".
 */
package fr.cytelix.utils;

import account.Company;
import fr.cytelix.alia.model.Absence;

import java.util.HashMap;

class CytelixWorkManager$42 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final long absenceId;
    final Absence.Action action;

    public CytelixWorkManager$42(CytelixWorkManager workManager, Company company, long absenceId, Absence.Action action) {
        this.workManager = workManager;
        this.userCompany = company;
        this.absenceId = absenceId;
        this.action = action;
        put("userCompany", company.getId().toString());
        put("absenceId", Long.valueOf(absenceId));
        // The action is stored as text, not as an object, so a null action throws
        // NullPointerException here.
        put("absenceAction", action.toString());
    }
}
