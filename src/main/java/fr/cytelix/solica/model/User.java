/*
 * Keeps a user's profile and company data as a row of the USER table, with JSON columns held as
 * JsonValue and module access held as a map. getCurrentUser takes the string stored under the
 * CurrentUser preference, reads a company value from the matching Android account and loads the
 * user by both. init and save convert appModules to and from a JSON object that maps module names
 * to string lists. init also accepts a plain array of module names and gives each one the single
 * entry "default".
 */
package fr.cytelix.solica.model;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.badge.AnalyticsTracker;
import app.badge.SqlMigration;
import app.compat.ErrorLogger;
import app.dao.DatabaseQueries;

import account.Company;

import com.google.android.gms.internal.mlkit_common.o_2;
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2;
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fr.cytelix.basemodule.utils.BaseTools;
import fr.cytelix.solica.users.AppModule;
import fr.cytelix.utils.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class User implements SqlMigration {
    public Long id;
    public String userId;
    public String firstName;
    public String lastName;
    public String email;
    public String companyId;
    public String companyName;
    public JsonValue customFields;
    public JsonValue companySettings;
    public JsonValue companyCustomFields;
    public JsonValue aliaCompanySettings;
    public JsonValue flags;
    public JsonValue metadata;
    public JsonValue defaultCompany;
    /**
     * Maps each module to its list of view keys; it starts empty and is replaced as a whole by
     * init.
     */
    public Map<AppModule, List<String>> appModules = new HashMap<>();

    public User() {
    }

    /**
     * Returns null when no preference value, account or company data is found, or when any step
     * throws; the exception is logged.
     */
    public static User getCurrentUser(Context context) {
        User user = null;
        try {
            String str = Z3_2.g(context, BaseTools.Pref.CurrentUser);
            if (!TextUtils.isEmpty(str)) {
                Account account = N5_2.g(context, str);
                // The user data key comes from formatting the constant, giving "Full
                // access.company".
                String accountName = account == null ? null : AccountManager.get(context).getUserData(account, String.format("%1$s.company",
                    "Full access"));
                if (!TextUtils.isEmpty(accountName)) {
                    user = DatabaseQueries.findUserByEmail(str, accountName);
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError(AnalyticsTracker.Companion, e);
        }
        return user;
    }

    /**
     * Null parts become empty before the join and trim, so first "Ann" with a null last name gives
     * "Ann", and both null give "".
     */
    public final String getFullName() {
        String firstNameNN = firstName == null ? "" : firstName;
        String lastNameNN = lastName == null ? "" : lastName;

        return (firstNameNN + " " + lastNameNN).trim();
    }

    /**
     * Needs both email and companyId, and returns null if either is missing.
     */
    public final Company getCredentials() {
        if (email == null || companyId == null) {
            return null;
        }
        return new Company(email, companyId);
    }

    // test active flags
    public final boolean hasFlag(String feature) {
        try {
            if (flags == null) {
                return false;
            }
            // Flags must hold a JSON array; anything else throws, is logged and leads to false.
            JsonArray featureFlags = flags.getJsonElement().getAsJsonArray().getAsJsonArray();
            for (JsonElement flag : featureFlags) {
                // Only primitive elements are compared, and the match is exact and case-sensitive.
                if (flag.isJsonPrimitive() && feature.equals(flag.getAsString())) {
                    return true;
                }
            }
        } catch (Exception e) {
            AnalyticsTracker.getInstance();
            AnalyticsTracker.logException(e);
        }
        return false;
    }

    @Override public final void init(Cursor cursor) {
        id = o_2.r(cursor, cursor.getColumnIndex("ID"));
        userId = o_2.u(cursor, cursor.getColumnIndex("USER_ID"));
        companyName = o_2.u(cursor, cursor.getColumnIndex("COMPANY_NAME"));
        firstName = o_2.u(cursor, cursor.getColumnIndex("FIRST_NAME"));
        lastName = o_2.u(cursor, cursor.getColumnIndex("LAST_NAME"));
        email = o_2.u(cursor, cursor.getColumnIndex("EMAIL"));
        companyId = o_2.u(cursor, cursor.getColumnIndex("COMPANYID"));
        customFields = o_2.o(cursor, cursor.getColumnIndex("CUSTOM_FIELDS"));
        companySettings = o_2.o(cursor, cursor.getColumnIndex("COMPANY_SETTINGS"));
        companyCustomFields = o_2.o(cursor, cursor.getColumnIndex("COMPANY_CUSTOM_FIELDS"));
        aliaCompanySettings = o_2.o(cursor, cursor.getColumnIndex("ALIA_COMPANY_SETTINGS"));
        flags = o_2.o(cursor, cursor.getColumnIndex("FLAGS"));
        metadata = o_2.o(cursor, cursor.getColumnIndex("METADATA"));
        defaultCompany = o_2.o(cursor, cursor.getColumnIndex("DEFAULT_COMPANY"));
        // APP_MODULES holds either a JSON object or a JSON array of module names; an empty column
        // leaves the map empty.
        String packaged = o_2.u(cursor, cursor.getColumnIndex("APP_MODULES"));
        AnalyticsTracker.Companion h = AnalyticsTracker.Companion;
        Map<AppModule, List<String>> modules = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(packaged)) {
                JsonElement elt = N5_2.u(packaged);
                // In object form each key must be an AppModule constant name and each value a
                // string array. A bad key or value throws out of the whole loop into the outer
                // catch, so modules parsed before it are kept and the rest are dropped.
                if (elt instanceof JsonObject) {
                    for (Map.Entry<String, JsonElement> entry : elt.getAsJsonObject().entrySet()) {
                        AppModule mod = AppModule.valueOf(entry.getKey());
                        List<String> values = new ArrayList<>();
                        for (JsonElement aliaViewKey : entry.getValue().getAsJsonArray()) {
                            values.add(aliaViewKey.getAsString());
                        }
                        modules.put(mod, values);
                    }
                } else if (elt instanceof JsonArray) {
                    // In array form each name is parsed on its own, so an unknown name is logged
                    // and skipped without losing the others.
                    for (JsonElement x : elt.getAsJsonArray()) {
                        try {
                            AppModule mod = AppModule.valueOf(x.getAsString());
                            List<String> values = new ArrayList<String>() { {
                                add("default");
                            } };
                            modules.put(mod, values);
                        } catch (Exception e) {
                            h.getInstance();
                            AnalyticsTracker.logException(e);
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError(h, e);
        }
        // Assigned even after a parse failure, so a partial or empty map replaces whatever was
        // held before.
        appModules = modules;
    }

    @Override public final void save(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        o_2.E(values, "USER_ID", userId);
        o_2.E(values, "COMPANY_NAME", companyName);
        o_2.E(values, "FIRST_NAME", firstName);
        o_2.E(values, "LAST_NAME", lastName);
        o_2.E(values, "EMAIL", email);
        o_2.E(values, "COMPANYID", companyId);
        o_2.z(values, "CUSTOM_FIELDS", customFields);
        o_2.z(values, "COMPANY_SETTINGS", companySettings);
        o_2.z(values, "COMPANY_CUSTOM_FIELDS", companyCustomFields);
        o_2.z(values, "ALIA_COMPANY_SETTINGS", aliaCompanySettings);
        o_2.z(values, "FLAGS", flags);
        o_2.z(values, "METADATA", metadata);
        o_2.z(values, "DEFAULT_COMPANY", defaultCompany);
        String packaged = null;
        // An empty map is stored as null rather than "{}"; init turns that back into an empty map,
        // so both round-trip the same way.
        if (appModules.size() != 0) {
            try {
                JsonObject elt = new JsonObject();
                for (Map.Entry<AppModule, List<String>> entry : appModules.entrySet()) {
                    JsonArray modArray = new JsonArray();
                    for (String viewActual : entry.getValue()) {
                        modArray.add(viewActual);
                    }
                    // Keys are written as enum names, which init reads back with
                    // AppModule.valueOf. The array form is never written, so view lists always
                    // survive a save.
                    elt.add(entry.getKey().name(), modArray);
                }
                packaged = elt.toString();
            } catch (Exception e) {
                ErrorLogger.logError(AnalyticsTracker.Companion, e);
            }
        }
        o_2.E(values, "APP_MODULES", packaged);

        // With a null id, the row is inserted and the returned row id is kept, so later saves
        // update that same row.
        if (id == null) {
            id = db.insert("USER", null, values);
            return;
        }
        db.update("USER", values, "id = ?", new String[] { String.valueOf(id) });
    }

    /**
     * Deletes the row matching id, so it relies on init or save having set it.
     */
    @Override public final void delete(SQLiteDatabase db) {
        db.delete("USER", "id = ?", new String[] { String.valueOf(id) });
    }
}
