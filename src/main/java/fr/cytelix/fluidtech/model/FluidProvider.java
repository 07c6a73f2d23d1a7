/*
 * Maps one provider row to and from the database, holding identity strings, contact fields and two
 * JsonValue fields for type and address. fillContentValues and init use the same column names, so
 * the different order of writes and reads has no effect because keys are matched by name. userId
 * starts at -1 or 0 depending on the constructor, and init keeps it when USER_ID reads as null.
 */
package fr.cytelix.fluidtech.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.android.gms.internal.mlkit_common.o_2;
import com.google.android.gms.internal.mlkit_vision_common.R4_2;

import app.badge.CursorInitializer;
import app.badge.IdentifiedRecord;
import app.ui.ViewStringHelpers;

import fr.cytelix.utils.JsonValue;

public final class FluidProvider implements CursorInitializer, IdentifiedRecord {
    public static final R4_2 CREATOR = new R4_2(4);
    public Long id;
    public long userId;
    public String providerId;
    public String companyId;
    public String name;
    /**
     * Written and read through the JsonValue column helpers, not as a ProviderType name.
     */
    public JsonValue type;
    public JsonValue address;
    public String siret;
    public String email;
    public String phone;

    public enum ProviderType {
        WASTE_DESTINATION,
        WASTE_CARRIER,
        PROCESSING_INSTALLATION
    }

    public FluidProvider() {
        this.userId = -1;
    }

    /**
     * Ignores its argument and leaves userId at 0 instead of -1.
     */
    public FluidProvider(int i) {
    }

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
        // ID is absent here, and it reaches the row only through setId and init.
        o_2.D(contentValues, "USER_ID", this.userId);
        o_2.E(contentValues, "PROVIDER_ID", this.providerId);
        o_2.E(contentValues, "COMPANY_ID", this.companyId);
        o_2.E(contentValues, "NAME", this.name);
        o_2.z(contentValues, "TYPE", this.type);
        o_2.z(contentValues, "ADDRESS", this.address);
        o_2.E(contentValues, "EMAIL", this.email);
        o_2.E(contentValues, "PHONE", this.phone);
        o_2.E(contentValues, "SIRET", this.siret);
    }

    @Override
    public final void init(Cursor cursor) {
        this.id = ViewStringHelpers.getLongColumn(cursor, "cursor", "ID", cursor);
        Long storedUserId = o_2.r(cursor, cursor.getColumnIndex("USER_ID"));
        // Keeps the current value when no id is read
        this.userId = storedUserId != null ? storedUserId.longValue() : this.userId;
        this.providerId = o_2.u(cursor, cursor.getColumnIndex("PROVIDER_ID"));
        this.companyId = o_2.u(cursor, cursor.getColumnIndex("COMPANY_ID"));
        this.name = o_2.u(cursor, cursor.getColumnIndex("NAME"));
        // TYPE and ADDRESS come back as JsonValue through a different helper than the plain string
        // columns.
        this.type = o_2.o(cursor, cursor.getColumnIndex("TYPE"));
        this.address = o_2.o(cursor, cursor.getColumnIndex("ADDRESS"));
        this.email = o_2.u(cursor, cursor.getColumnIndex("EMAIL"));
        this.phone = o_2.u(cursor, cursor.getColumnIndex("PHONE"));
        this.siret = o_2.u(cursor, cursor.getColumnIndex("SIRET"));
    }
}
