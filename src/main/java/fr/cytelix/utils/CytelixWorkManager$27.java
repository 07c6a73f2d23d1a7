/*
 * Builds a string-keyed map for one named intervention step. It holds the company id as text, the
 * intervention id, the boxed step order, the name and the intervention's status value read at
 * construction.
 */
package fr.cytelix.utils;

import account.Company;
import fr.cytelix.solica.model.Intervention;

import java.util.HashMap;

class CytelixWorkManager$27 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final Intervention intervention;
    final int order;
    final String name;

    /**
     * The step order is the first argument and the manager the fourth, unlike the manager-first
     * constructors, so callers must keep this order.
     */
    public CytelixWorkManager$27(int order, Company userCompany, Intervention intervention, CytelixWorkManager workManager, String name) {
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
