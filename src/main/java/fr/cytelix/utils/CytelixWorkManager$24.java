/*
 * Builds a string-keyed map linking a step file to an intervention. It holds the company id as
 * text, the intervention id, the step file's rowId under "stepFileId", and the intervention's
 * status value.
 */
package fr.cytelix.utils;

import account.Company;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.StepFile;

import java.util.HashMap;

class CytelixWorkManager$24 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final Intervention intervention;
    final StepFile stepFile;

    public CytelixWorkManager$24(CytelixWorkManager workManager, Company company, Intervention intervention, StepFile stepFile) {
        this.workManager = workManager;
        this.userCompany = company;
        this.intervention = intervention;
        this.stepFile = stepFile;
        put("userCompany", company.getId().toString());
        put("interventionId", intervention.getIdIntervention());
        // The key says "Id" but the value comes from the rowId field, so readers get the row
        // identifier.
        put("stepFileId", stepFile.rowId);
        put("status", intervention.getStatus().getValue());
    }
}
