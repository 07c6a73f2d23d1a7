/*
 * Builds a string-keyed map tying a photo to an intervention. It holds the company id as text, the
 * intervention id, the photo's id field and the intervention's status value.
 */
package fr.cytelix.utils;

import account.Company;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.Photo;

import java.util.HashMap;

class CytelixWorkManager$15 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final Intervention intervention;
    final Photo photo;

    public CytelixWorkManager$15(CytelixWorkManager workManager, Company company, Intervention intervention, Photo photo) {
        this.workManager = workManager;
        this.userCompany = company;
        this.intervention = intervention;
        this.photo = photo;
        put("userCompany", company.getId().toString());
        put("interventionId", intervention.getIdIntervention());
        put("photoId", photo.id);
        // The status is read from the intervention when the map is built, not passed in, so the
        // map holds the value current at that moment.
        put("status", intervention.getStatus().getValue());
    }
}
