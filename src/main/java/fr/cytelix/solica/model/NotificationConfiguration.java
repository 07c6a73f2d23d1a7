/*
 * Keeps the settings of one notification event for a user and company in the
 * NOTIFICATION_CONFIGURATION table: a label plus the centerEnabled and managerEnabled flags.
 * saveFromJson first looks up the stored configuration matching event, user and company, and
 * refills that instance from the JSON, so an existing configuration is reused rather than a second
 * instance being built. init and save map the fields to columns, with the event kept as its key
 * text. save inserts or updates depending on whether id is null.
 */
package fr.cytelix.solica.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.internal.mlkit_common.o_2;
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2;
import com.google.gson.JsonObject;

import app.dao.DatabaseQueries;
import app.badge.SqlMigration;
import app.json.ApiDataHelper;

import fr.cytelix.solica.utils.FCM.FCMHandler;

public class NotificationConfiguration implements SqlMigration {
    public Long id;
    public FCMHandler.NotificationEvent event;
    public String label;
    public boolean centerEnabled;
    public boolean managerEnabled;
    public String userId;
    public String company;

    public NotificationConfiguration() {
    }

    // Creates or updates the stored configuration of one notification event from its JSON description.
    public static void saveFromJson(String userId, String company, JsonObject settingsJson) {
        // When either optObject call returns null, nothing is looked up or changed.
        JsonObject eventJson = ApiDataHelper.optObject(settingsJson, "event");
        JsonObject settingsObject = ApiDataHelper.optObject(settingsJson, "settings");
        if (eventJson != null && settingsObject != null) {
            // The event object must contain value and label: Gson's get returns null for a missing
            // member, and getAsString on that null throws.
            FCMHandler.NotificationEvent event = FCMHandler.NotificationEvent.fromKey(eventJson.get("value").getAsString());
            NotificationConfiguration configuration = DatabaseQueries.findNotificationConfiguration(event, userId, company);
            // With no stored match, a new instance starts with a null id; every other field is
            // overwritten below.
            if (configuration == null) {
                configuration = new NotificationConfiguration();
            }

            configuration.userId = userId;
            configuration.company = company;
            configuration.event = event;
            configuration.label = eventJson.get("label").getAsString();
            // managerObject holds settings.notificationCenter and drives centerEnabled. A missing
            // object enables the flag, and true is also the fallback given to optBoolean. Example:
            // settings {"notificationCenter":{"enabled":false}} gives centerEnabled false and,
            // with notificationManager absent, managerEnabled true.
            JsonObject managerObject = ApiDataHelper.optObject(settingsObject, "notificationCenter");
            if (managerObject != null) {
                configuration.centerEnabled = ApiDataHelper.optBoolean(managerObject, "enabled", true);
            } else {
                configuration.centerEnabled = true;
            }

            // The same rule applies to settings.notificationManager, which sets managerEnabled.
            JsonObject centerObject = ApiDataHelper.optObject(settingsObject, "notificationManager");
            if (centerObject != null) {
                configuration.managerEnabled = ApiDataHelper.optBoolean(centerObject, "enabled", true);
            } else {
                configuration.managerEnabled = true;
            }

            Z3_2.m(configuration);
        }
    }

    @Override
    public final void init(Cursor cursor) {
        id = o_2.r(cursor, cursor.getColumnIndex("ID"));
        // The stored key text is turned back into an event through fromKey; save writes
        // event.getKey(), or null when there is no event.
        event = FCMHandler.NotificationEvent.fromKey(o_2.u(cursor, cursor.getColumnIndex("NOTIFICATION_NAME")));
        label = o_2.u(cursor, cursor.getColumnIndex("LABEL"));
        centerEnabled = o_2.j(cursor, cursor.getColumnIndex("NOTIFICATION_CENTER_ENABLED"));
        managerEnabled = o_2.j(cursor, cursor.getColumnIndex("NOTIFICATION_MANAGER_ENABLED"));
        userId = o_2.u(cursor, cursor.getColumnIndex("USER_ID"));
        company = o_2.u(cursor, cursor.getColumnIndex("COMPANY"));
    }

    @Override
    public final void save(SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        o_2.E(values, "NOTIFICATION_NAME", this.event != null ? this.event.getKey() : null);
        o_2.E(values, "LABEL", this.label);
        o_2.C(values, "NOTIFICATION_CENTER_ENABLED", this.centerEnabled);
        o_2.C(values, "NOTIFICATION_MANAGER_ENABLED", this.managerEnabled);
        o_2.E(values, "USER_ID", userId);
        o_2.E(values, "COMPANY", company);

        if (id == null) {
            id = database.insert("NOTIFICATION_CONFIGURATION", null, values);
        } else {
            database.update("NOTIFICATION_CONFIGURATION", values, "id = ?", new String[]{String.valueOf(id)});
        }
    }

    @Override
    public final void delete(SQLiteDatabase database) {
        database.delete("NOTIFICATION_CONFIGURATION", "id = ?", new String[]{String.valueOf(id)});
    }
}
