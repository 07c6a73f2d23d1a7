/*
 * Builds a string-keyed map with two entries: the company id as text under "userCompany" and the
 * intervention's id under "interventionId". The manager, company and intervention stay in final
 * fields.
 */
package fr.cytelix.utils;

import account.Company;
import fr.cytelix.solica.model.Intervention;

import java.util.HashMap;

class CytelixWorkManager$12 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final Intervention intervention;

    public CytelixWorkManager$12(CytelixWorkManager workManager, Company company, Intervention intervention) {
        this.workManager = workManager;
        this.userCompany = company;
        this.intervention = intervention;
        put("userCompany", company.getId().toString());
        put("interventionId", intervention.getIdIntervention());
    }
}
