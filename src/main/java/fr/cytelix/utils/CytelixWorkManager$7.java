/*
 * Builds a string-keyed map for saving an intervention. It holds the company id as text, the
 * intervention id, and a caller-supplied string under "interventionToSave".
 */
package fr.cytelix.utils;

import account.Company;
import fr.cytelix.solica.model.Intervention;

import java.util.HashMap;

class CytelixWorkManager$7 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final Intervention intervention;
    final String fieldsToSave;

    public CytelixWorkManager$7(CytelixWorkManager workManager, Company company, Intervention intervention, String fieldsToSave) {
        this.workManager = workManager;
        this.userCompany = company;
        this.intervention = intervention;
        this.fieldsToSave = fieldsToSave;
        put("userCompany", company.getId().toString());
        put("interventionId", intervention.getIdIntervention());
        // The fieldsToSave string is stored unchanged under a key named after the intervention,
        // not after the fields, so readers must use "interventionToSave".
        put("interventionToSave", fieldsToSave);
    }
}
