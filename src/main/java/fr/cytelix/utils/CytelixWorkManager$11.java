/*
 * Fills a string-keyed map with three entries: the company id in text form, the intervention id
 * and the value of a given status. The same four arguments are kept in final fields.
 */
package fr.cytelix.utils;

import account.Company;
import fr.cytelix.solica.model.Intervention;

import java.util.HashMap;

class CytelixWorkManager$11 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final Intervention intervention;
    final Intervention.Status status;

    /**
     * Holds the same values as CytelixWorkManager$10, but the status goes under a different key.
     */
    public CytelixWorkManager$11(CytelixWorkManager workManager, Company company, Intervention intervention, Intervention.Status status) {
        this.workManager = workManager;
        this.userCompany = company;
        this.intervention = intervention;
        this.status = status;
        // Each put reads a method of an argument, so a null company, intervention or status throws
        // NullPointerException before the map is complete.
        put("userCompany", company.getId().toString());
        put("interventionId", intervention.getIdIntervention());
        put("requestedStatus", status.getValue());
    }
}
