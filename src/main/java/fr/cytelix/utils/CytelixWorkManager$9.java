/*
 * Builds a string-keyed map for one intervention step. It holds the company id as text, the
 * intervention id, the step order boxed to Integer, and the intervention's status value.
 */
package fr.cytelix.utils;

import account.Company;
import fr.cytelix.solica.model.Intervention;

import java.util.HashMap;

class CytelixWorkManager$9 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final Intervention intervention;
    final int order;

    public CytelixWorkManager$9(CytelixWorkManager workManager, Company company, Intervention intervention, int order) {
        this.workManager = workManager;
        this.userCompany = company;
        this.intervention = intervention;
        this.order = order;
        put("userCompany", company.getId().toString());
        put("interventionId", intervention.getIdIntervention());
        put("stepOrder", Integer.valueOf(order));
        // The status comes from the intervention at construction time, not from a parameter.
        put("status", intervention.getStatus().getValue());
    }
}
