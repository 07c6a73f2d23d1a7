/*
 * Maps one leak row to and from the database: fillContentValues writes britedexId, location, fixed
 * and status into ContentValues, and init reads the same columns plus ID back from a Cursor
 * positioned on a row. ID is read but never written, so the row id moves only through setId and
 * init.
 */
package fr.cytelix.fluidtech.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.android.gms.internal.mlkit_common.o_2;

import app.badge.CursorInitializer;
import app.badge.IdentifiedRecord;
import app.ui.ViewStringHelpers;

import fr.cytelix.utils.RecordStatus;

import version.VersionInfo;

public final class FluidBritedexLeak implements CursorInitializer, IdentifiedRecord {
    public static final VersionInfo CREATOR = new VersionInfo(0);
    public Long id;
    /**
     * Starts at -1, and a fresh instance still holds -1 after init if BRITEDEX_ID reads as null.
     */
    public long britedexId = -1;
    public String location;
    public boolean fixed;
    public RecordStatus status = RecordStatus.SAVED;

    @Override
    public final Long getId() {
        return this.id;
    }

    @Override
    public final void setId(Long l) {
        this.id = l;
    }

    /** Same as getId (the local row id). */
    public final Long getRowId() {
        return this.id;
    }

    @Override
    public final void fillContentValues(ContentValues contentValues) {
        o_2.D(contentValues, "BRITEDEX_ID", this.britedexId);
        o_2.E(contentValues, "LOCATION", this.location);
        o_2.C(contentValues, "IS_FIXED", this.fixed);
        o_2.y(contentValues, this.status);
    }

    @Override
    public final void init(Cursor cursor) {
        this.id = ViewStringHelpers.getLongColumn(cursor, "cursor", "ID", cursor);
        Long storedBritedexId = o_2.r(cursor, cursor.getColumnIndex("BRITEDEX_ID"));
        // Keeps the current value when no id is read
        this.britedexId = storedBritedexId != null ? storedBritedexId.longValue() : this.britedexId;
        this.location = o_2.u(cursor, cursor.getColumnIndex("LOCATION"));
        this.fixed = o_2.j(cursor, cursor.getColumnIndex("IS_FIXED"));
        // The current status, SAVED on a fresh instance, is passed along with the STATUS column
        // index.
        this.status = o_2.t(cursor, cursor.getColumnIndex("STATUS"), this.status);
    }
}
