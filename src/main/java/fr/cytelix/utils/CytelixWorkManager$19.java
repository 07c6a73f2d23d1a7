/*
 * Builds a string-keyed map for a named intervention step. It holds the company id as text, the
 * intervention id, the name, the boxed step order and the intervention's status value, and the
 * inputs are kept in final fields.
 */
package fr.cytelix.utils;

import account.Company;
import fr.cytelix.solica.model.Intervention;

import java.util.HashMap;

class CytelixWorkManager$19 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final Intervention intervention;
    final String name;
    final int order;

    public CytelixWorkManager$19(int order, Company userCompany, Intervention intervention, CytelixWorkManager workManager, String name) {
        this.workManager = workManager;
        this.userCompany = userCompany;
        this.intervention = intervention;
        this.name = name;
        this.order = order;
        put("userCompany", userCompany.getId().toString());
        put("interventionId", intervention.getIdIntervention());
        // The name is put before the step order here. A HashMap keeps no insertion order, though,
        // so the result has the same content as a map filled the other way.
        put("name", name);
        put("stepOrder", Integer.valueOf(order));
        put("status", intervention.getStatus().getValue());
    }
}
