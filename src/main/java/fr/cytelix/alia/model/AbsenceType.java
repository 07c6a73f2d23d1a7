/*
 * Describes one absence type and moves it between memory and a database row: fillContentValues
 * hands each field with its column key to helpers, and init reads the same columns back from a
 * Cursor by name. The ID column is read by init but not written by fillContentValues; getId and
 * setId work on it as rowId.
 */
package fr.cytelix.alia.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.android.gms.internal.mlkit_common.o_2;
import com.google.android.gms.internal.mlkit_vision_barcode.u6_2;

import app.badge.CursorInitializer;
import app.badge.IdentifiedRecord;
import app.timetracking.TypeDescriptor;

public final class AbsenceType implements CursorInitializer, IdentifiedRecord {

    public static final u6_2 CREATOR = new u6_2(1, 0);
    public static final TypeDescriptor DB_FACTORY = new TypeDescriptor(1);
    public String absenceTypeId;
    public String companyId;
    public boolean deleted;
    public boolean archived;
    public Long rowId;
    public String label;
    public boolean needJustify;
    /**
     * Starts at -1 in the no-arg constructor and keeps that value when the cursor yields no
     * USER_ID.
     */
    public long userId;
    public String type;

    public AbsenceType() {
        this.userId = -1L;
    }

    @Override
    public final Long getId() {
        return this.rowId;
    }

    @Override
    public void fillContentValues(ContentValues contentValues) {
        o_2.D(contentValues, "USER_ID", this.userId);
        o_2.E(contentValues, "ABSENCE_TYPE_ID", this.absenceTypeId);
        o_2.E(contentValues, "COMPANY_ID", this.companyId);
        o_2.E(contentValues, "TYPE", this.type);
        o_2.E(contentValues, "LABEL", this.label);
        o_2.C(contentValues, "IS_ARCHIVED", this.archived);
        o_2.C(contentValues, "IS_DELETED", this.deleted);
        o_2.C(contentValues, "NEED_JUSTIFY", this.needJustify);
    }

    @Override
    public void setId(Long l) {
        this.rowId = l;
    }

    @Override
    public void init(Cursor cursor) {
        this.rowId = o_2.r(cursor, cursor.getColumnIndex("ID"));
        Long r = o_2.r(cursor, cursor.getColumnIndex("USER_ID"));
        // A null USER_ID leaves userId as it was, e.g. -1 on a fresh instance.
        this.userId = r != null ? r.longValue() : this.userId;
        String u = o_2.u(cursor, cursor.getColumnIndex("ABSENCE_TYPE_ID"));
        // absenceTypeId is likewise kept when null comes back, while companyId, type and label
        // below take whatever is read, with no fallback.
        this.absenceTypeId = u == null ? this.absenceTypeId : u;
        this.companyId = o_2.u(cursor, cursor.getColumnIndex("COMPANY_ID"));
        this.type = o_2.u(cursor, cursor.getColumnIndex("TYPE"));
        this.label = o_2.u(cursor, cursor.getColumnIndex("LABEL"));
        this.archived = o_2.j(cursor, cursor.getColumnIndex("IS_ARCHIVED"));
        this.deleted = o_2.j(cursor, cursor.getColumnIndex("IS_DELETED"));
        this.needJustify = o_2.j(cursor, cursor.getColumnIndex("NEED_JUSTIFY"));
    }

    // Leaves every field at its Java default.
    public AbsenceType(int unused) {}
}
