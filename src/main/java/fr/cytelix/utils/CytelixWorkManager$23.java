/*
 * Builds a string-keyed map linking a drawing to an intervention. It holds the company id as text,
 * the intervention id, the drawing's id field and the intervention's status value.
 */
package fr.cytelix.utils;

import account.Company;
import fr.cytelix.solica.model.Drawing;
import fr.cytelix.solica.model.Intervention;

import java.util.HashMap;

class CytelixWorkManager$23 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final Intervention intervention;
    final Drawing drawing;

    public CytelixWorkManager$23(CytelixWorkManager workManager, Company company, Intervention intervention, Drawing drawing) {
        this.workManager = workManager;
        this.userCompany = company;
        this.intervention = intervention;
        this.drawing = drawing;
        put("userCompany", company.getId().toString());
        put("interventionId", intervention.getIdIntervention());
        // The drawing's id is read from its public id field. A null drawing throws
        // NullPointerException here, after the first two entries are already in.
        put("drawingId", drawing.id);
        put("status", intervention.getStatus().getValue());
    }
}
