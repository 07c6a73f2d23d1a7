/*
 * Runs InterventionDatabaseHelper under Robolectric in two ways. First it opens a fresh database
 * at version 81 and checks that each listed module table exists. Then it takes a database first
 * built at version 80 by a hand-written helper, reopens it with the app's helper, and checks what
 * the upgrade step changed.
 */
package app.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's one database (solica.db, version 81): a fresh install and an upgrade. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseSchemaTest {

    @Test
    public void freshInstallCreatesTheTablesOfEveryModule() {
        // A separate file name keeps this database apart from the upgrade test's.
        SQLiteDatabase db = new InterventionDatabaseHelper(RuntimeEnvironment.getApplication(), "fresh.db", null, 81)
                .getWritableDatabase();
        Set<String> tables = new HashSet<>();
        // sqlite_master also lists internal tables, so the test checks containment, not equality.
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        for (String t : new String[]{"INTERVENTION", "EQUIPMENT", "ABSENCE", "ALIA_TIME_TRACKING_RANGE",
                "FLUID_BRITEDEX", "FLUID_CONTAINER", "ALED_TASK", "SOLI_ALED_ORDER_TICKET"}) {
            assertTrue(t + " missing from " + tables, tables.contains(t));
        }
    }

    @Test
    public void upgradeRunsOnlyTheStepsAfterTheInstalledVersion() {
        // A version-80 database: the absence tables as they stood then, with one stored absence type.
        SQLiteOpenHelper v80 = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), "old.db", null, 80) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE ABSENCE (ID INTEGER PRIMARY KEY, COMMENT TEXT)");
                db.execSQL("CREATE TABLE ABSENCE_TYPE (ID INTEGER PRIMARY KEY, LABEL TEXT)");
                ContentValues type = new ContentValues();
                type.put("LABEL", "Holidays");
                db.insert("ABSENCE_TYPE", null, type);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opening runs onCreate and stamps version 80. Closing frees the file before the real
        // helper opens it.
        v80.getWritableDatabase().close();
        v80.close();

        // Reusing "old.db" at version 81 makes the helper upgrade from 80 rather than create.
        SQLiteDatabase db = new InterventionDatabaseHelper(RuntimeEnvironment.getApplication(), "old.db", null, 81)
                .getWritableDatabase();
        // Step 81 adds the comment columns and a per-user absence type list, emptied to be downloaded again.
        db.execSQL("INSERT INTO ABSENCE (COMMENT, ADMIN_COMMENT, UPLOAD_ACTION_COMMENT) VALUES ('a', 'b', 'c')");
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM ABSENCE_TYPE", null)) {
            c.moveToFirst();
            // The stored "Holidays" type is gone after the upgrade.
            assertEquals(0, c.getInt(0));
        }
        // Succeeds only if the USER_ID column was added.
        db.execSQL("INSERT INTO ABSENCE_TYPE (LABEL, USER_ID) VALUES ('Sick', 1)");
        assertEquals(81, db.getVersion());
    }
}
