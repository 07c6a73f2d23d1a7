/*
 * Builds a string-keyed map for a photo tied to an intervention. It stores the company id as text,
 * the intervention id, the photo's id and stepOrder fields, and the intervention's status value.
 */
package fr.cytelix.utils;

import account.Company;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.Photo;

import java.util.HashMap;

class CytelixWorkManager$16 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final Intervention intervention;
    final Photo drawingPhoto;

    public CytelixWorkManager$16(CytelixWorkManager workManager, Company company, Intervention intervention, Photo photo) {
        this.workManager = workManager;
        this.userCompany = company;
        this.intervention = intervention;
        this.drawingPhoto = photo;
        put("userCompany", company.getId().toString());
        put("interventionId", intervention.getIdIntervention());
        put("photoId", photo.id);
        // The photo's stepOrder goes under the key "order", not "stepOrder" as in the step maps,
        // so readers must look it up under "order".
        put("order", photo.stepOrder);
        put("status", intervention.getStatus().getValue());
    }
}
