/*
 * Holds a special request, a question tied to an intervention with its answer and status, and
 * keeps it in the SPECIAL_REQUEST SQLite table. updateFromJson copies the server fields, init and
 * save map the same fields to columns, and save inserts or updates depending on whether rowId is
 * set. uploadState is a local string that updateFromJson never touches. getUploadableState lets it
 * take precedence over the server status. Status converts between the enum and the lower-case
 * strings used both in the JSON and in the STATUS column, and iconForStatus turns a status into an
 * icon with text and background colours.
 */
package fr.cytelix.solica.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.badge.SqlMigration;
import compat.ThemeColors;
import com.mikepenz.iconics.typeface.IIcon;
import app.json.ApiDataHelper;
import upload.StatusIcon;
import app.upload.UploadableItem;
import upload.UploadableState;

import com.google.android.gms.internal.mlkit_common.o_2;
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2;
import com.google.gson.JsonObject;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import fr.cytelix.utils.JsonValue;

import java.util.Date;

public class SpecialRequest implements SqlMigration, UploadableItem {

    /**
     * Null until the first save inserts the row; delete and update use it to target that row.
     */
    public Long rowId;

    public String specialRequestId;
    public String question;
    public String interventionId;
    public JsonValue technician;
    public String companyId;
    public Status status;
    public Date createdAt;
    public Date updatedAt;
    public String answer;
    public JsonValue answeredBy;

    //Upload status
    public String uploadState;

    /**
     * Reassigns every server-backed field from the JSON, leaving rowId and uploadState as they
     * were, so a refresh keeps the local row link and upload marker. technician and answeredBy
     * become null when their keys are absent. They are still wrapped when the key is present with
     * a JSON null value, since has is true for it.
     */
    public final void updateFromJson(JsonObject specialRequest) {
        this.specialRequestId = ApiDataHelper.optString(specialRequest, "_id");
        this.createdAt = q0_2.o(ApiDataHelper.optString(specialRequest, "createdAt"));
        this.updatedAt = q0_2.o(ApiDataHelper.optString(specialRequest, "updatedAt"));
        this.interventionId = ApiDataHelper.optString(specialRequest, "intervention");
        this.technician = specialRequest.has("technician") ? new JsonValue(specialRequest.get("technician")) : null;
        this.question = ApiDataHelper.optString(specialRequest, "question");
        this.companyId = ApiDataHelper.optString(specialRequest, "company");
        this.answer = ApiDataHelper.optString(specialRequest, "answer");
        this.answeredBy = specialRequest.has("answeredBy") ? new JsonValue(specialRequest.get("answeredBy")) : null;
        // An empty or unrecognised status string leaves status null.
        this.status = Status.parse(ApiDataHelper.optString(specialRequest, "status"));

    }

    @Override
    public final void delete(SQLiteDatabase db) {
        db.delete("SPECIAL_REQUEST",
                "id = ?", new String[]{String.valueOf(rowId)});
    }


    @Override
    public final UploadableState getUploadableState() {
        // Upload state is checked before status. An item still uploading reports in-progress, and
        // a failed upload reports failure, even if the server already marked it completed. Only
        // when neither applies is the request status passed on.
        if ("uploading".equals(uploadState)) {
            return new UploadableState(true, false, null);
        }
        if ("uploading-failed".equals(uploadState)) {
            return new UploadableState(false, true, null);
        }

        return new UploadableState(false, false, status);
    }

    @Override
    public final StatusIcon iconForStatus(Context context, Object status) {
        IIcon icon = null;
        int color = 0;
        int bgColor = 0;

        // Badge text and background colors per status
        Status requestStatus = (Status) status;
        switch (requestStatus) {
            case PENDING:
                icon = CommunityMaterial.Icon3.cmd_timer_sand;
                color = ThemeColors.getColor(context, 2131100458);
                bgColor = ThemeColors.getColor(context, 2131100453);
                break;
            case PROCESSING:
                icon = CommunityMaterial.Icon.cmd_account_clock;
                color = ThemeColors.getColor(context, 2131100457);
                bgColor = ThemeColors.getColor(context, 2131100452);
                break;
            case COMPLETED:
                icon = CommunityMaterial.Icon.cmd_check;
                color = ThemeColors.getColor(context, 2131100456);
                bgColor = ThemeColors.getColor(context, 2131100451);
                break;
        }

        return new StatusIcon(icon, color, bgColor);
    }


    @Override
    public final void init(Cursor c) {
        rowId = o_2.r(c, c.getColumnIndex("ID"));
        specialRequestId = o_2.u(c, c.getColumnIndex("SPECIAL_REQUEST_ID"));
        question = o_2.u(c, c.getColumnIndex("QUESTION"));
        interventionId = o_2.u(c, c.getColumnIndex("INTERVENTION_ID"));
        technician = o_2.o(c, c.getColumnIndex("TECHNICIAN"));
        companyId = o_2.u(c, c.getColumnIndex("COMPANY_ID"));
        // STATUS holds the same lower-case text as the JSON, so one parse method handles both
        // sources.
        status = Status.parse(o_2.u(c, c.getColumnIndex("STATUS")));
        createdAt = o_2.k(c, c.getColumnIndex("CREATED_AT"));
        updatedAt = o_2.k(c, c.getColumnIndex("UPDATED_AT"));
        answer = o_2.u(c, c.getColumnIndex("ANSWER"));
        answeredBy = o_2.o(c, c.getColumnIndex("ANSWERED_BY"));


        uploadState = o_2.u(c, c.getColumnIndex("UPLOAD_STATE"));

    }


    @Override
    public final void save(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();

        o_2.E(cv, "SPECIAL_REQUEST_ID", specialRequestId);
        o_2.E(cv, "QUESTION", question);
        o_2.E(cv, "INTERVENTION_ID", interventionId);
        o_2.z(cv, "TECHNICIAN", technician);
        o_2.E(cv, "COMPANY_ID", companyId);
        // Inverse of Status.parse: each value is written as its lower-case server string and a
        // null status is stored as null. Reading the row back through init gives the same enum
        // value.
        String statusStr = null;
        if (status != null) {
            switch (status) {
                case COMPLETED:
                    statusStr = "completed";
                    break;
                case PENDING:
                    statusStr = "pending";
                    break;
                case PROCESSING:
                    statusStr = "processing";
                    break;
                default:
                    statusStr = "";
            }
        }
        o_2.E(cv, "STATUS", statusStr);
        o_2.G(cv, "CREATED_AT", createdAt);
        o_2.G(cv, "UPDATED_AT", updatedAt);
        o_2.E(cv, "ANSWER", answer);
        o_2.z(cv, "ANSWERED_BY", answeredBy);

        o_2.E(cv, "UPLOAD_STATE", uploadState);

        if (rowId == null) {
            rowId = db.insert("SPECIAL_REQUEST", null, cv);
        } else {
            db.update("SPECIAL_REQUEST", cv, "id = ?", new String[]{String.valueOf(rowId)});
        }
    }


    public enum Status {
        PENDING,
        PROCESSING,
        COMPLETED;

        /**
         * Matches are exact and case-sensitive, so "completed" gives COMPLETED but "Completed"
         * gives null. Null, empty or unknown input also returns null.
         */
        public static Status parse(String str) {
            if (TextUtils.isEmpty(str)) {
                return null;
            }

            switch (str) {
                case "completed":
                    return COMPLETED;
                case "pending":
                    return PENDING;
                case "processing":
                    return PROCESSING;
            }

            return null;
        }
    }
}
