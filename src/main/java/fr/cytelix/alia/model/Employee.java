/*
 * Holds one employee and moves it between memory and a database row: fillContentValues hands each
 * field with its column key to helpers, and init reads the same columns back from a Cursor, with
 * the structured data (agency, phones, emails, photo, shift, skills, files, address, flags, custom
 * fields) kept as JsonValue. Three getters derive display data: getFullName joins the names,
 * getShiftByDay turns the shift array into a map keyed by day of week, and getPhotoUrl asks Tools
 * for an image URL from the photo object and companyId. The two JSON getters catch their own
 * exceptions and fall back to an empty map or null.
 */
package fr.cytelix.alia.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.android.gms.internal.mlkit_common.o_2;
import com.google.android.gms.internal.mlkit_common.q_2;
import com.google.android.gms.internal.mlkit_vision_barcode.u6_2;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.badge.AnalyticsTracker;
import app.badge.CursorInitializer;
import app.badge.IdentifiedRecord;
import app.compat.ErrorLogger;
import app.json.ApiDataHelper;
import app.timetracking.DaySchedule;

import fr.cytelix.solica.utils.Tools;
import fr.cytelix.utils.JsonValue;

import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

public final class Employee implements CursorInitializer, IdentifiedRecord {
    public static final u6_2 CREATOR = new u6_2(5, 0);
    public static final q_2 DB_FACTORY = new q_2(3);

    public JsonValue address;
    public JsonValue agency;
    public boolean archived;
    public Date birthDate;
    public String color;
    public String companyId;
    public JsonValue customFields;
    public boolean deleted;
    public JsonValue emails;
    public String employeeId;
    public JsonValue files;
    public String firstName;
    public JsonValue flags;
    public Long rowId;
    public String lastName;
    public JsonValue phones;
    public JsonValue photo;
    public JsonValue shift;
    public JsonValue skills;
    public String userId;

    public boolean temporary;

    /**
     * Last name comes first, then a space and the first name, and the whole string is trimmed;
     * null or empty parts count as "". E.g. last "X" with first null gives "X", and both absent
     * gives "".
     */
    public final String getFullName() {
        String last = this.lastName;
        String first = "";
        String nonEmptyFirst = null;
        if (last != null) {
            // An empty last name becomes null and then "", the same result as an absent one.
            if (last.length() <= 0) {
                last = null;
            }
            if (last == null) {
                last = "";
            }
        } else {
            last = "";
        }
        String firstValue = this.firstName;
        if (firstValue != null) {
            if (firstValue.length() > 0) {
                nonEmptyFirst = firstValue;
            }
            if (nonEmptyFirst != null) {
                first = nonEmptyFirst;
            }
        }
        return StringsKt.trim((CharSequence) (last + " " + first)).toString();
    }

    /**
     * Returns an empty map when shift is null or not an array, and otherwise one entry per usable
     * element; elements that are not objects, that fail the "enabled" check, or whose DaySchedule
     * throws are skipped.
     */
    public final Map<DayOfWeek, DaySchedule> getShiftByDay() {
        JsonArray array;
        try {
            JsonValue jsonValue = this.shift;
            if (jsonValue != null) {
                // Gson's getAsJsonArray throws IllegalStateException for a non-array element; the
                // catch below turns that into an empty map.
                array = jsonValue.getJsonElement().getAsJsonArray();
            } else {
                array = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            array = null;
        }
        if (array == null) {
            return MapsKt.emptyMap();
        }
        ArrayList<Pair<DayOfWeek, DaySchedule>> arrayList = new ArrayList<>();
        for (JsonElement next : array) {
            Pair<DayOfWeek, DaySchedule> pair;
            try {
                // The instanceof test keeps getAsJsonObject from being called on primitives,
                // arrays or JSON null.
                if (next instanceof JsonObject && ApiDataHelper.optBoolean(next.getAsJsonObject(), "enabled", true)) {
                    DaySchedule daySchedule = new DaySchedule(next.getAsJsonObject());
                    // The key is the day the DaySchedule reports, not the element's position in
                    // the array.
                    pair = new Pair<>(daySchedule.day, daySchedule);
                } else {
                    pair = null;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                pair = null;
            }
            if (pair != null) {
                arrayList.add(pair);
            }
        }
        // toMap keeps the last pair for a repeated day, so two MONDAY elements leave only the
        // later one.
        return MapsKt.toMap(arrayList);
    }

    /**
     * Null when photo is null, or when reading it as an object or building the URL throws; that
     * failure is logged through ErrorLogger, not raised.
     */
    public final String getPhotoUrl() {
        String str;
        JsonValue jsonValue = this.photo;
        if (jsonValue != null) {
            try {
                str = Tools.getImageUrl(jsonValue.getJsonElement().getAsJsonObject(), this.companyId);
            } catch (Exception e) {
                ErrorLogger.log(AnalyticsTracker.Companion, e);
                str = null;
            }
            return str;
        }
        str = null;
        return str;
    }

    @Override
    public Long getId() {
        return this.rowId;
    }

    @Override
    public void fillContentValues(ContentValues contentValues) {
        // No ID entry is written; every key here has a matching read in init.
        o_2.E(contentValues, "EMPLOYEE_ID", this.employeeId);
        o_2.E(contentValues, "COMPANY_ID", this.companyId);
        o_2.E(contentValues, "USER_ID", this.userId);
        o_2.E(contentValues, "LASTNAME", this.lastName);
        o_2.E(contentValues, "FIRSTNAME", this.firstName);
        o_2.G(contentValues, "BIRTH_DATE", this.birthDate);
        o_2.C(contentValues, "IS_TEMPORARY", this.temporary);
        o_2.z(contentValues, "AGENCY", this.agency);
        o_2.z(contentValues, "PHONES", this.phones);
        o_2.z(contentValues, "EMAILS", this.emails);
        o_2.E(contentValues, "COLOR", this.color);
        o_2.z(contentValues, "PHOTO", this.photo);
        o_2.C(contentValues, "IS_DELETED", this.deleted);
        o_2.C(contentValues, "IS_ARCHIVED", this.archived);
        o_2.z(contentValues, "CUSTOM_FIELDS", this.customFields);
        o_2.z(contentValues, "SHIFT", this.shift);
        o_2.z(contentValues, "SKILLS", this.skills);
        o_2.z(contentValues, "FILES", this.files);
        o_2.z(contentValues, "ADDRESS", this.address);
        o_2.z(contentValues, "FLAGS", this.flags);
    }

    @Override
    public void setId(Long l) {
        this.rowId = l;
    }

    @Override
    public void init(Cursor cursor) {
        // Besides ID, each column read here is one that fillContentValues writes, and each field
        // takes the value read, with no fallback to a prior value.
        this.rowId = o_2.r(cursor, cursor.getColumnIndex("ID"));
        this.employeeId = o_2.u(cursor, cursor.getColumnIndex("EMPLOYEE_ID"));
        this.companyId = o_2.u(cursor, cursor.getColumnIndex("COMPANY_ID"));
        this.userId = o_2.u(cursor, cursor.getColumnIndex("USER_ID"));
        this.lastName = o_2.u(cursor, cursor.getColumnIndex("LASTNAME"));
        this.firstName = o_2.u(cursor, cursor.getColumnIndex("FIRSTNAME"));
        this.birthDate = o_2.k(cursor, cursor.getColumnIndex("BIRTH_DATE"));
        this.temporary = o_2.j(cursor, cursor.getColumnIndex("IS_TEMPORARY"));
        // JSON columns come back as JsonValue and are parsed only on demand, e.g. shift by
        // getShiftByDay and photo by getPhotoUrl.
        this.agency = o_2.o(cursor, cursor.getColumnIndex("AGENCY"));
        this.phones = o_2.o(cursor, cursor.getColumnIndex("PHONES"));
        this.emails = o_2.o(cursor, cursor.getColumnIndex("EMAILS"));
        this.color = o_2.u(cursor, cursor.getColumnIndex("COLOR"));
        this.photo = o_2.o(cursor, cursor.getColumnIndex("PHOTO"));
        this.deleted = o_2.j(cursor, cursor.getColumnIndex("IS_DELETED"));
        this.archived = o_2.j(cursor, cursor.getColumnIndex("IS_ARCHIVED"));
        this.customFields = o_2.o(cursor, cursor.getColumnIndex("CUSTOM_FIELDS"));
        this.shift = o_2.o(cursor, cursor.getColumnIndex("SHIFT"));
        this.skills = o_2.o(cursor, cursor.getColumnIndex("SKILLS"));
        this.files = o_2.o(cursor, cursor.getColumnIndex("FILES"));
        this.address = o_2.o(cursor, cursor.getColumnIndex("ADDRESS"));
        this.flags = o_2.o(cursor, cursor.getColumnIndex("FLAGS"));
    }
}
