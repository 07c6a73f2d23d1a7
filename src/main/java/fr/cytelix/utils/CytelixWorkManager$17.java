/*
 * Builds a string-keyed map linking a video to an intervention. It holds the company id as text,
 * the intervention id, the video's id field and the intervention's current status value, and the
 * arguments are kept in final fields.
 */
package fr.cytelix.utils;

import account.Company;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.Video;

import java.util.HashMap;

class CytelixWorkManager$17 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final Intervention intervention;
    final Video video;

    public CytelixWorkManager$17(CytelixWorkManager workManager, Company company, Intervention intervention, Video video) {
        this.workManager = workManager;
        this.userCompany = company;
        this.intervention = intervention;
        this.video = video;
        put("userCompany", company.getId().toString());
        put("interventionId", intervention.getIdIntervention());
        // The video id is read straight from its public field, with no getter.
        put("videoId", video.id);
        put("status", intervention.getStatus().getValue());
    }
}
