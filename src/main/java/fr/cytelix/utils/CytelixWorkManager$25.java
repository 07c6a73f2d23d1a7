/*
 * Builds a string-keyed map linking an annotated file to an intervention. It holds the company id
 * as text, the intervention id, the file's id field under "annotateFileId" and the intervention's
 * current status value.
 */
package fr.cytelix.utils;

import account.Company;
import fr.cytelix.solica.model.AnnotateFile;
import fr.cytelix.solica.model.Intervention;

import java.util.HashMap;

class CytelixWorkManager$25 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final Intervention intervention;
    final AnnotateFile annotateFile;

    public CytelixWorkManager$25(CytelixWorkManager workManager, Company company, Intervention intervention, AnnotateFile annotateFile) {
        this.workManager = workManager;
        this.userCompany = company;
        this.intervention = intervention;
        this.annotateFile = annotateFile;
        put("userCompany", company.getId().toString());
        put("interventionId", intervention.getIdIntervention());
        put("annotateFileId", annotateFile.id);
        // Status is read from the intervention, so a null status there throws when getValue() is
        // called.
        put("status", intervention.getStatus().getValue());
    }
}
