/*
 * Puts two entries in a string-keyed map: "userCompany" holds the company id via toString(), and
 * "interventionId" holds the intervention's id. A null company or intervention throws.
 */
package fr.cytelix.utils;

import account.Company;
import fr.cytelix.solica.model.Intervention;

import java.util.HashMap;

class CytelixWorkManager$18 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final Intervention intervention;

    public CytelixWorkManager$18(CytelixWorkManager workManager, Company company, Intervention intervention) {
        this.workManager = workManager;
        this.userCompany = company;
        this.intervention = intervention;
        put("userCompany", company.getId().toString());
        put("interventionId", intervention.getIdIntervention());
    }
}
