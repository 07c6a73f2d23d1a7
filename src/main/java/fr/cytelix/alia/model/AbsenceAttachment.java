/*
 * Describes one file attached to an absence and moves it between memory and a database row:
 * fillContentValues hands each persisted field with its column key to helpers, and init reads the
 * same columns back from a Cursor by name. The attachment getters map straight onto fields, with
 * getUrl returning s3Id and getRemoteSize returning the string size. A new instance starts with
 * absenceId -1 and uploadState UPLOADED.
 */
package fr.cytelix.alia.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.android.gms.internal.mlkit_common.o_2;
import com.google.android.gms.internal.mlkit_common.q_2;
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;
import com.google.android.gms.internal.mlkit_vision_barcode.u6_2;

import app.badge.CursorInitializer;
import app.badge.IdentifiedRecord;

import fr.cytelix.basemodule.controller.Attachment2;
import fr.cytelix.utils.UploadState;

import java.io.File;

public final class AbsenceAttachment implements CursorInitializer, IdentifiedRecord, Attachment2 {

    public static final u6_2 CREATOR = new u6_2(0, 0);
    public static final q_2 DB_FACTORY = new q_2(0);
    /**
     * Keeps -1 from the no-arg constructor until a non-null ABSENCE_ID is read.
     */
    public long absenceId;
    /**
     * Row key, read from the ID column in init but not written by fillContentValues.
     */
    public Long rowId;
    public boolean deleted;

    public String name;

    /**
     * Remote id; setRemoteId stores it and getUrl returns it unchanged.
     */
    public String s3Id;

    public String size;
    public String type;
    public UploadState uploadState;

    public AbsenceAttachment() {
        this.absenceId = -1L;
        this.uploadState = UploadState.UPLOADED;
    }

    @Override
    public File getLocalFile(Context context) {
        return t0_2.k(context, this);
    }

    @Override
    public final Long getId() {
        return this.rowId;
    }

    @Override
    public String getRemoteSize() {
        return this.size;
    }

    @Override
    public String getMimeType() {
        return this.type;
    }

    @Override
    public String getFileName() {
        return this.name;
    }

    @Override
    public String getUrl() {
        return this.s3Id;
    }

    @Override
    public void fillContentValues(ContentValues contentValues) {
        // Written keys must match the ones init reads; there is no ID entry, as rowId is kept
        // apart.
        o_2.D(contentValues, "ABSENCE_ID", this.absenceId);
        o_2.E(contentValues, "TYPE", this.type);
        o_2.E(contentValues, "NAME", this.name);
        o_2.E(contentValues, "ID_S3", this.s3Id);
        o_2.E(contentValues, "SIZE", this.size);
        o_2.B(contentValues, "UPLOAD_STATE", this.uploadState);
        o_2.C(contentValues, "IS_DELETED", this.deleted);
    }

    @Override
    public void setId(Long l) {
        this.rowId = l;
    }

    @Override
    public void init(Cursor cursor) {
        this.rowId = o_2.r(cursor, cursor.getColumnIndex("ID"));
        // A null ABSENCE_ID leaves r null, so absenceId keeps its prior value, e.g. -1 on a fresh
        // instance or 0 after the int constructor.
        Long r = o_2.r(cursor, cursor.getColumnIndex("ABSENCE_ID"));
        this.absenceId = r != null ? r.longValue() : this.absenceId;
        this.type = o_2.u(cursor, cursor.getColumnIndex("TYPE"));
        this.name = o_2.u(cursor, cursor.getColumnIndex("NAME"));
        this.s3Id = o_2.u(cursor, cursor.getColumnIndex("ID_S3"));
        this.size = o_2.u(cursor, cursor.getColumnIndex("SIZE"));
        // Unlike the other reads, this one also receives the current uploadState, which is
        // UPLOADED on a fresh instance.
        this.uploadState = o_2.v(cursor, cursor.getColumnIndex("UPLOAD_STATE"), this.uploadState);
        this.deleted = o_2.j(cursor, cursor.getColumnIndex("IS_DELETED"));
    }

    @Override
    public void setRemoteId(String str) {
        this.s3Id = str;
    }

    @Override
    public void setFileName(String str) {
        this.name = str;
    }

    @Override
    public void setMimeType(String str) {
        this.type = str;
    }

    @Override
    public void setUploadState(String str) {
        this.s3Id = str;
    }

    // Leaves every field at its Java default.
    public AbsenceAttachment(int unused) {}
}
