/*
 * Stores one notification in the NOTIFICATION table with its event type, texts, timestamp, read
 * flag, notification number, and user and intervention ids. init reads a row by column name; save
 * writes every field except id and inserts or updates depending on whether id is null; delete
 * removes the row by id. The event is kept as its key text in the TYPE column and is rebuilt on
 * read through NotificationEvent.fromKey.
 */
package fr.cytelix.solica.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.internal.mlkit_common.o_2;

import app.badge.SqlMigration;

import fr.cytelix.solica.utils.FCM.FCMHandler;

import java.util.Date;

public class Notification implements SqlMigration {

    public Long id;
    public FCMHandler.NotificationEvent event;
    public String target;
    public String company;
    public String message;
    public Date dateTime;
    public boolean read;
    public String content;
    public String title;
    /**
     * Starts at -1 until init or the caller sets it, and save always writes it, so an unset value
     * is stored as -1.
     */
    public int notificationId = -1;
    public Long userId;
    public Long interventionId;

    @Override
    public final void init(Cursor cursor) {
        id = o_2.r(cursor, cursor.getColumnIndex("ID"));
        event = FCMHandler.NotificationEvent.fromKey(o_2.u(cursor, cursor.getColumnIndex("TYPE")));
        target = o_2.u(cursor, cursor.getColumnIndex("TARGET"));
        company = o_2.u(cursor, cursor.getColumnIndex("COMPANY"));
        message = o_2.u(cursor, cursor.getColumnIndex("MESSAGE"));
        dateTime = o_2.k(cursor, cursor.getColumnIndex("DATE_TIME"));
        read = o_2.j(cursor, cursor.getColumnIndex("NOTIFICATION_READ"));
        content = o_2.u(cursor, cursor.getColumnIndex("CONTENT"));
        title = o_2.u(cursor, cursor.getColumnIndex("TITLE"));
        notificationId = o_2.m(cursor, cursor.getColumnIndex("NOTIFICATION_ID"));
        userId = o_2.r(cursor, cursor.getColumnIndex("USER"));
        interventionId = o_2.r(cursor, cursor.getColumnIndex("INTERVENTION"));
    }

    @Override
    public final void save(SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        // A null event passes null for TYPE instead of failing on getKey.
        o_2.E(values, "TYPE", this.event != null ? this.event.getKey() : null);
        o_2.E(values, "TARGET", target);
        o_2.E(values, "COMPANY", company);
        o_2.E(values, "MESSAGE", message);
        o_2.G(values, "DATE_TIME", dateTime);
        o_2.C(values, "NOTIFICATION_READ", read);
        o_2.E(values, "CONTENT", content);
        o_2.E(values, "TITLE", title);
        values.put("NOTIFICATION_ID", notificationId);
        o_2.D(values, "USER", userId);
        o_2.D(values, "INTERVENTION", interventionId);

        // A new notification takes the id returned by insert, which later saves use to update the
        // same row.
        if (id == null) {
            id = database.insert("NOTIFICATION", null, values);
        } else {
            database.update("NOTIFICATION", values, "id = ?", new String[]{String.valueOf(id)});
        }
    }

    @Override
    public final void delete(SQLiteDatabase database) {
        database.delete("NOTIFICATION", "id = ?", new String[]{String.valueOf(id)});
    }
}
