/*
 * Maps one manipulation row to and from the database, with the same ID and BRITEDEX_ID handling as
 * the leak record plus a container id, a type stored by enum name and an optional quantity.
 */
package fr.cytelix.fluidtech.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.android.gms.internal.mlkit_common.o_2;

import app.badge.CursorInitializer;
import app.badge.IdentifiedRecord;
import app.ui.ViewStringHelpers;

import version.VersionInfo;

public final class FluidBritedexManipulation implements CursorInitializer, IdentifiedRecord {
    public static final VersionInfo CREATOR = new VersionInfo(1);
    public Long id;
    public long britedexId = -1;
    public Long containerId;
    public Type type = Type.A;
    public Double quantity;

    public enum Type {
        A,
        B,
        C,
        D,
        E
    }

    @Override
    public final Long getId() {
        return this.id;
    }

    @Override
    public final void setId(Long l) {
        this.id = l;
    }

    @Override
    public final void fillContentValues(ContentValues contentValues) {
        o_2.D(contentValues, "BRITEDEX_ID", this.britedexId);
        o_2.D(contentValues, "CONTAINER_ID", this.containerId);
        // Stored as the constant's name, so Type.C becomes "C", which init turns back into the
        // constant with Type.valueOf.
        o_2.E(contentValues, "TYPE", this.type.name());
        Double d = this.quantity;
        // A null quantity is written as an explicit SQL NULL, so an update clears the column
        // instead of leaving the old value.
        if (d == null) {
            contentValues.putNull("QUANTITY");
        } else {
            contentValues.put("QUANTITY", d);
        }
    }

    @Override
    public final void init(Cursor cursor) {
        this.id = ViewStringHelpers.getLongColumn(cursor, "cursor", "ID", cursor);
        Long storedBritedexId = o_2.r(cursor, cursor.getColumnIndex("BRITEDEX_ID"));
        // Keeps the current value when no id is read
        this.britedexId = storedBritedexId != null ? storedBritedexId.longValue() : this.britedexId;
        this.containerId = o_2.r(cursor, cursor.getColumnIndex("CONTAINER_ID"));
        String typeName = o_2.u(cursor, cursor.getColumnIndex("TYPE"));
        // A null TYPE falls back to A, but a name other than A to E makes valueOf throw
        // IllegalArgumentException.
        if (typeName == null) {
            typeName = "A";
        }
        this.type = Type.valueOf(typeName);
        this.quantity = o_2.s(cursor, cursor.getColumnIndex("QUANTITY"));
    }
}
