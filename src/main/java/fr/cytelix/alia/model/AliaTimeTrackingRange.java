/*
 * Holds one typed time range linked by timeTrackingId, with a night flag, an absence id,
 * intervention ids and custom fields, and moves it between memory and a database row:
 * fillContentValues hands each field with its column key to helpers and init reads them back from
 * a Cursor. getDuration derives the length from start and end, and the intervention ids live as
 * one comma-joined string that setInterventionList builds and getInterventionList splits. A new
 * instance starts with timeTrackingId -1 and an empty typeId.
 */
package fr.cytelix.alia.model;

import app.compat.ErrorLogger;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.android.gms.internal.mlkit_common.o_2;
import com.google.android.gms.internal.mlkit_common.q_2;
import com.google.android.gms.internal.mlkit_vision_barcode.u6_2;

import app.badge.AnalyticsTracker;
import app.badge.CursorInitializer;
import app.badge.IdentifiedRecord;

import fr.cytelix.utils.JsonValue;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class AliaTimeTrackingRange implements CursorInitializer, IdentifiedRecord {

    public static final u6_2 CREATOR = new u6_2(3, 0);
    public static final q_2 DB_FACTORY = new q_2(1);
    public String absenceId;
    public LocalDateTime end;

    public boolean night;
    public Long rowId;
    public JsonValue customFields;
    public long timeTrackingId;

    public LocalDateTime start;
    public String interventionIds;
    public String typeId;

    public AliaTimeTrackingRange() {
        this.timeTrackingId = -1;
        this.typeId = "";
    }

    @Override
    public final Long getId() {
        return this.rowId;
    }

    /**
     * Null unless both start and end are set; otherwise whole minutes, truncated, so 08:00 to
     * 09:30:59 gives 90 and 10:00 to 09:00 gives -60.
     */
    public final Duration getDuration() {
        LocalDateTime localDateTime = this.start;
        if (localDateTime == null) {
            return null;
        }
        LocalDateTime localDateTime2 = this.end;
        if (localDateTime2 == null) {
            return null;
        }
        return Duration.ofMinutes(localDateTime.until(localDateTime2, ChronoUnit.MINUTES));
    }

    /**
     * Splits on "," with no trimming and no limit, so "a,,b" gives [a, "", b] and "" gives [""];
     * null ids, or any exception (which is logged), give null.
     */
    public final List<String> getInterventionList() {
        try {
            String ids = this.interventionIds;
            if (ids != null) {
                List parts = StringsKt.split(ids, new String[]{","}, false, 0);
                if (parts != null) {
                    return parts;
                }
            }
            return null;
        } catch (Exception e) {
            ErrorLogger.log(AnalyticsTracker.Companion, e);
            return null;
        }
    }

    public final void setInterventionList(ArrayList<String> arrayList) {
        Object obj;
        // Null and empty lists both store null, so getInterventionList later returns null rather
        // than an empty list.
        if (arrayList == null || !arrayList.isEmpty()) {
            obj = arrayList;
        } else {
            obj = null;
        }
        String str = null;
        if (obj != null) {
            // Joined with "," and no prefix, postfix or limit (-1), so [a, b] becomes "a,b".
            str = CollectionsKt.joinToString(arrayList, ",", "", "", -1, "...", null);
        }
        this.interventionIds = str;
    }

    @Override
    public void fillContentValues(ContentValues contentValues) {
        o_2.D(contentValues, "TIME_TRACKING_ID", this.timeTrackingId);
        o_2.F(contentValues, "START", this.start);
        o_2.F(contentValues, "END", this.end);
        o_2.E(contentValues, "TIME_TRACKING_TYPE_ID", this.typeId);
        o_2.C(contentValues, "IS_NIGHT", this.night);
        o_2.E(contentValues, "ABSENCE_ID", this.absenceId);
        o_2.E(contentValues, "INTERVENTION_IDS", this.interventionIds);
        o_2.z(contentValues, "CUSTOM_FIELDS", this.customFields);
    }

    @Override
    public void setId(Long l) {
        this.rowId = l;
    }

    @Override
    public void init(Cursor cursor) {
        this.rowId = o_2.r(cursor, cursor.getColumnIndex("ID"));
        Long r = o_2.r(cursor, cursor.getColumnIndex("TIME_TRACKING_ID"));
        // A null TIME_TRACKING_ID keeps the current value, -1 on a fresh instance.
        this.timeTrackingId = r != null ? r.longValue() : this.timeTrackingId;
        this.start = o_2.q(cursor, cursor.getColumnIndex("START"));
        this.end = o_2.q(cursor, cursor.getColumnIndex("END"));
        String u = o_2.u(cursor, cursor.getColumnIndex("TIME_TRACKING_TYPE_ID"));
        // A null type id keeps the current typeId, so a fresh instance keeps "" instead of null.
        if (u == null) {
            u = this.typeId;
        }
        this.typeId = u;
        this.night = o_2.j(cursor, cursor.getColumnIndex("IS_NIGHT"));
        this.absenceId = o_2.u(cursor, cursor.getColumnIndex("ABSENCE_ID"));
        this.interventionIds = o_2.u(cursor, cursor.getColumnIndex("INTERVENTION_IDS"));
        this.customFields = o_2.o(cursor, cursor.getColumnIndex("CUSTOM_FIELDS"));
    }

    // Leaves every field at its Java default.
    public AliaTimeTrackingRange(int unused) {}
}
