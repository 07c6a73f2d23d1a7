/*
 * Holds the company id as text and the intervention's id in a string-keyed map. It also keeps the
 * manager, company and intervention it was built from in final fields.
 */
package fr.cytelix.utils;

import account.Company;
import fr.cytelix.solica.model.Intervention;

import java.util.HashMap;

class CytelixWorkManager$13 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final Intervention intervention;

    public CytelixWorkManager$13(CytelixWorkManager workManager, Company company, Intervention intervention) {
        this.workManager = workManager;
        this.userCompany = company;
        this.intervention = intervention;
        put("userCompany", company.getId().toString());
        put("interventionId", intervention.getIdIntervention());
    }
}
