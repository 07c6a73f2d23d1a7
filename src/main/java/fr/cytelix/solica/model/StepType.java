/*
 * Holds one workflow step definition as a row of the STEP_TYPE table, loaded by init, written by
 * save and removed by delete, and works out which step follows a completed result step.
 * getNextStep reads the current step's next key and loads that step. For a Logic step it finds the
 * output entry tied to the current step, reads the value recorded for the evaluated field, picks
 * the matching or DEFAULT redirect and loads the target by a key made with buildStepKey. A Form
 * step is returned as loaded, and any other type raises an exception.
 */
package fr.cytelix.solica.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.badge.AnalyticsTracker;
import app.badge.SqlMigration;
import app.compat.ErrorLogger;
import app.dao.DatabaseQueries;
import app.json.ApiDataHelper;

import com.google.android.gms.internal.mlkit_common.o_2;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import fr.cytelix.utils.JsonValue;

public class StepType implements SqlMigration {
    public String typeId;
    public Long id;
    public String stepTypeId;
    public String type;
    /**
     * Stays -1 until read from a row; it is one part of the key that buildStepKey builds for
     * redirect targets.
     */
    public int typeRevision = -1;
    public String label;
    public JsonValue input;
    public JsonValue output;
    /**
     * Holds a full step key passed straight to findStepType, whereas Logic redirect targets are
     * bare ids that are combined with the type id and revision.
     */
    public String next;
    public JsonValue form;
    public boolean interruptable;
    /**
     * Compared case-insensitively with each Logic output entry's step._id to find the entry that
     * belongs to this step.
     */
    public String apiStepTypeId;
    public String apiNextStepTypeId;

    public StepType() {
    }

    /**
     * Joins type id, revision and step id with dots, so revision 3, type "T" and step "S" give
     * "T.3.S"; the key order differs from the parameter order.
     */
    public static String buildStepKey(int stepTypeRevision, String typeId, String stepTypeId) {
        return typeId + "." + stepTypeRevision + "." + stepTypeId;
    }

    /**
     * Returns null when the current step has no next key, or when a matched value has an empty
     * redirect. Throws when the current or next step is missing, a Logic step has no usable output
     * or no redirect, a Form step has no form, or the type is neither.
     */
    public static StepType getNextStep(ResultStep resultStep) throws Exception {
        AnalyticsTracker.Companion h = AnalyticsTracker.Companion;

        String interventionId = resultStep.interventionId;
        StepType currentStepType = DatabaseQueries.findStepTypeForResultStep(resultStep);
        if (currentStepType == null) {
            throw new Exception("Unable to retrieve step of resultStep");
        }
        String nextStepTypeKey = currentStepType.next;
        if (TextUtils.isEmpty(nextStepTypeKey)) {
            return null;
        }
        StepType stepType = DatabaseQueries.findStepType(nextStepTypeKey);
        if (stepType == null) {
            throw new Exception("Unable to retrieve next step");
        }

        switch (stepType.type) {
            case "Logic":
                JsonArray output;
                // A missing or non-array output is logged and set to null, so it reaches the same
                // exception as an empty array.
                try {
                    output = stepType.output.getJsonElement().getAsJsonArray();
                } catch (Exception e) {
                    ErrorLogger.logError(h, e);
                    output = null;
                }
                if (output == null || output.isEmpty()) {
                    throw new Exception("Step Logic: output is nil or empty");
                }
                String redirection = null;
                // Entries whose step id is empty, belongs to another step or fails to parse are
                // skipped; the first entry that gets past the name and step data checks decides
                // the result.
                for (JsonElement element : output) {
                    JsonObject redirectObj = element.getAsJsonObject();

                    String targetStepTypeId;
                    JsonObject evaluation;
                    try {
                        targetStepTypeId = redirectObj.get("step").getAsJsonObject().get("_id").getAsString();
                        if (TextUtils.isEmpty(targetStepTypeId)) {
                            continue;
                        }
                        if (!targetStepTypeId.equalsIgnoreCase(currentStepType.apiStepTypeId)) {
                            continue;
                        }
                        evaluation = redirectObj.get("evaluation").getAsJsonObject();
                    } catch (Exception e) {
                        ErrorLogger.logError(h, e);
                        continue;
                    }

                    String stepTypeKey;
                    try {
                        // An absent name and a JSON null name both give a null key, and the entry
                        // is then skipped.
                        JsonElement x = evaluation.get("name");
                        if (x == null || x instanceof JsonNull) {
                            x = null;
                        }
                        stepTypeKey = x != null ? x.getAsString() : null;
                    } catch (Exception e) {
                        stepTypeKey = null;
                    }
                    if (TextUtils.isEmpty(stepTypeKey)) {
                        continue;
                    }
                    // Looks up the value recorded for the evaluated field at this result step's
                    // order in the intervention; with no data the next output entry is tried.
                    StepData stepData = DatabaseQueries.findStepDataForStep(resultStep.getOrder(), interventionId, stepTypeKey);
                    if (stepData == null) {
                        continue;
                    }
                    String value = stepData.value;
                    String defaultRedirect = null;
                    String pickedRedirect = null;
                    boolean valueFound = false;
                    // Matching ignores case, and an exact match stops the scan while the last
                    // DEFAULT entry seen is kept as a fallback. With redirections
                    // [{value:"DEFAULT",redirect:"A"},{value:"YES",redirect:"B"}], the value "yes"
                    // picks B and "no" picks A.
                    for (JsonElement redirections : evaluation.getAsJsonArray("redirections")) {
                        JsonObject redirectJo = redirections.getAsJsonObject();
                        String redirect = ApiDataHelper.optString(redirectJo, "redirect");
                        String refValue = ApiDataHelper.optString(redirectJo, "value");
                        // Entries without a value take no part in matching, not even as DEFAULT.
                        if (refValue == null) {
                            continue;
                        }
                        if (refValue.equalsIgnoreCase(value)) {
                            valueFound = true;
                            pickedRedirect = redirect;
                            break;
                        }
                        if (refValue.equalsIgnoreCase("DEFAULT")) {
                            defaultRedirect = redirect;
                        }
                    }

                    // valeur trouvée sans redirection : pas d'étape suivante
                    if (valueFound && TextUtils.isEmpty(pickedRedirect)) {
                        return null;
                    }

                    // When neither redirect is set, redirection stays null, and the break below
                    // leads to the exception after the loop.
                    if (!TextUtils.isEmpty(pickedRedirect) || !TextUtils.isEmpty(defaultRedirect)) {
                        redirection = !TextUtils.isEmpty(pickedRedirect) ? pickedRedirect : defaultRedirect;
                    }
                    // Leaves after the first entry that reaches this point, so later entries are
                    // never tried even when this one gave no redirect.
                    break;
                }
                if (TextUtils.isEmpty(redirection)) {
                    throw new Exception("No redirection or next step not found");
                }
                // The redirect is a bare step id, so it is scoped to the current step's type id
                // and revision to form the lookup key.
                String stepKey = buildStepKey(currentStepType.typeRevision, currentStepType.typeId, redirection);
                stepType = DatabaseQueries.findStepType(stepKey);
                break;
            case "Form":
                // A Form step is only valid with a form payload; the step itself is then returned.
                if (stepType.form == null) {
                    throw new Exception("Step Form is nil");
                }
                break;
            default:
                throw new Exception("No redirection or next step not found");
        }

        return stepType;
    }

    /**
     * Fills every field from the cursor's current row by column name; the id read here is the row
     * that save and delete later target.
     */
    @Override public final void init(Cursor c) {
        id = o_2.r(c, c.getColumnIndex("ID"));
        stepTypeId = o_2.u(c, c.getColumnIndex("STEP_TYPE_ID"));
        type = o_2.u(c, c.getColumnIndex("TYPE"));
        typeId = o_2.u(c, c.getColumnIndex("TYPE_ID"));
        label = o_2.u(c, c.getColumnIndex("LABEL"));
        input = o_2.o(c, c.getColumnIndex("INPUT"));
        output = o_2.o(c, c.getColumnIndex("OUTPUT"));
        next = o_2.u(c, c.getColumnIndex("NEXT"));
        form = o_2.o(c, c.getColumnIndex("FORM"));
        interruptable = o_2.j(c, c.getColumnIndex("INTERRUPTABLE"));
        typeRevision = o_2.m(c, c.getColumnIndex("TYPE_REVISION"));
        apiStepTypeId = o_2.u(c, c.getColumnIndex("API_STEP_TYPE_ID"));
        apiNextStepTypeId = o_2.u(c, c.getColumnIndex("API_NEXT_STEP_TYPE_ID"));
    }

    /**
     * With a null id, the row is inserted and the returned row id is kept, so the next save
     * updates that row. For example, if insert returns 12, later saves update id 12.
     */
    @Override public final void save(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        o_2.E(values, "STEP_TYPE_ID", stepTypeId);
        o_2.E(values, "TYPE", type);
        o_2.E(values, "TYPE_ID", typeId);
        o_2.E(values, "LABEL", label);
        o_2.z(values, "INPUT", input);
        o_2.z(values, "OUTPUT", output);
        o_2.E(values, "NEXT", next);
        o_2.z(values, "FORM", form);
        o_2.C(values, "INTERRUPTABLE", interruptable);
        // Written even when unset, so a step that never had a revision is stored as -1.
        values.put("TYPE_REVISION", typeRevision);
        o_2.E(values, "API_STEP_TYPE_ID", apiStepTypeId);
        o_2.E(values, "API_NEXT_STEP_TYPE_ID", apiNextStepTypeId);

        if (id == null) {
            id = db.insert("STEP_TYPE", null, values);
            return;
        }
        db.update("STEP_TYPE", values, "id = ?", new String[] { String.valueOf(id) });
    }

    /**
     * Deletes the row matching id, so it relies on init or save having set it.
     */
    @Override public final void delete(SQLiteDatabase db) {
        db.delete("STEP_TYPE", "id = ?", new String[] { String.valueOf(id) });
    }
}
