/*
 * Builds, saves and returns a new on-call Intervention from the values captured at construction.
 * Each apply call produces a separate record with its own random ID, PLANNED status and no date.
 * The record is assigned to the session's technician and carries the type's files as attachments.
 */
package app.intervention.form;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fr.cytelix.solica.R;
import fr.cytelix.solica.model.CurrentUser;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.InterventionHelper2;
import fr.cytelix.solica.model.Type;
import fr.cytelix.solica.model.dao.InterventionDao;
import fr.cytelix.utils.JsonValue;

import java.util.Date;
import java.util.UUID;
import java.util.function.Function;

public final class OnCallInterventionFactory implements Function<Void, Intervention> {
    public final Context context;
    public final CurrentUser session;
    public final Type type;
    public final String title;
    public final String contact;
    public final String address;
    public final String equipments;

    public OnCallInterventionFactory(Context context, CurrentUser session, Type type, String title, String contact,
        String address, String equipments) {
        this.context = context;
        this.session = session;
        this.type = type;
        this.title = title;
        this.contact = contact;
        this.address = address;
        this.equipments = equipments;
    }

    @Override
    public Intervention apply(Void unused) {
        Intervention intervention = new Intervention();
        intervention.setTitle(title);
        intervention.setOrderRef(context.getString(R.string.on_call));
        intervention.setOnCallContact(contact);
        intervention.setOnCallAddress(address);
        // The ID is "ON_CALL_" followed by a random 36-character UUID string, so each call gets a
        // fresh ID.
        intervention.setIdIntervention("ON_CALL_" + UUID.randomUUID().toString());
        intervention.setUserId(session.userId);
        intervention.setOnCall(true);
        intervention.setStatus(Intervention.Status.PLANNED);
        intervention.setTypeId(type.typeId);
        intervention.setTypeRevision(type.revision);
        intervention.setWithoutDate(true);
        // One Date instance feeds both timestamps, so the created and updated times are identical
        // on a new record.
        Date date = new Date();
        intervention.setCreatedAt(date);
        intervention.setUpdatedAt(date);
        // Equipment is stored only when the string is non-null and non-empty, as a one-element
        // JSON array holding that single string.
        if (!TextUtils.isEmpty(equipments)) {
            JsonArray equipmentIds = new JsonArray();
            equipmentIds.add(equipments);
            intervention.setEquipments(new JsonValue(equipmentIds));
        }
        // The technicians list holds one object whose "_id" is the session technician; the same
        // technician is also set as owner.
        JsonArray technicians = new JsonArray();
        JsonObject technician = new JsonObject();
        technician.addProperty("_id", session.technicianId);
        technicians.add(technician);
        intervention.setTechnicians(new JsonValue(technicians));
        intervention.setOwnerTechnicianId(session.technicianId);
        intervention.setAttachments(type.files);
        // Labels are applied after the type's files are attached. The record is saved before it is
        // returned, so callers receive an already persisted intervention.
        InterventionHelper2.applyAttachmentLabels(intervention);
        InterventionDao.saveIntervention(intervention);
        return intervention;
    }
}
