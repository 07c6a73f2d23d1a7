/*
 * Builds a string-keyed map linking an audio record to an intervention. It holds the company id as
 * text, the intervention id, the audio's audioId field and the intervention's status value, and
 * the arguments are kept in final fields.
 */
package fr.cytelix.utils;

import account.Company;
import fr.cytelix.solica.model.Audio;
import fr.cytelix.solica.model.Intervention;

import java.util.HashMap;

class CytelixWorkManager$20 extends HashMap<String, Object> {
    final CytelixWorkManager workManager;
    final Company userCompany;
    final Intervention intervention;
    final Audio audio;

    public CytelixWorkManager$20(CytelixWorkManager workManager, Company company, Intervention intervention, Audio audio) {
        this.workManager = workManager;
        this.userCompany = company;
        this.intervention = intervention;
        this.audio = audio;
        put("userCompany", company.getId().toString());
        put("interventionId", intervention.getIdIntervention());
        // The key is "audioId" and the value comes from the audioId field, not from an id field.
        put("audioId", audio.audioId);
        put("status", intervention.getStatus().getValue());
    }
}
