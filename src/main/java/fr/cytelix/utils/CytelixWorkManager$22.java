/*
 * Builds a string-keyed map for one named step of an intervention. It holds the company id as
 * text, the intervention id, the boxed step order, the name and the intervention's status value
 * taken at construction.
 */
package fr.cytelix.utils;

import account.Company;
import fr.cytelix.solica.model.Intervention;

import java.util.HashMap;

class CytelixWorkManager$22 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final Intervention intervention;
    final int order;
    final String name;

    /**
     * Here the step order comes first and the manager fourth, so callers must pass arguments in
     * this order and not in the manager-first order.
     */
    public CytelixWorkManager$22(int order, Company userCompany, Intervention intervention, CytelixWorkManager workManager, String name) {
        this.workManager = workManager;
        this.userCompany = userCompany;
        this.intervention = intervention;
        this.order = order;
        this.name = name;
        put("userCompany", userCompany.getId().toString());
        put("interventionId", intervention.getIdIntervention());
        put("stepOrder", Integer.valueOf(order));
        put("name", name);
        put("status", intervention.getStatus().getValue());
    }
}
