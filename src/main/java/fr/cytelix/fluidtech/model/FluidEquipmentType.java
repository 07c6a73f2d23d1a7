/*
 * Maps one equipment type row to and from the database: fillContentValues writes the user id and
 * four string columns, and init reads them back along with ID. The two constructors differ only in
 * the starting userId.
 */
package fr.cytelix.fluidtech.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.android.gms.internal.mlkit_common.o_2;
import com.google.android.gms.internal.mlkit_vision_common.R4_2;

import app.badge.CursorInitializer;
import app.badge.IdentifiedRecord;
import app.ui.ViewStringHelpers;

public final class FluidEquipmentType implements CursorInitializer, IdentifiedRecord {
    public static final R4_2 CREATOR = new R4_2(3);
    public Long id;
    public long userId;
    public String equipmentTypeId;
    public String type;
    public String categoryId;
    public String companyId;

    /**
     * userId starts at -1 here, so init leaves it at -1 when USER_ID reads as null.
     */
    public FluidEquipmentType() {
        this.userId = -1;
    }

    /**
     * The argument is ignored and userId keeps Java's default of 0, so a null USER_ID read after
     * this constructor leaves 0 rather than -1.
     */
    public FluidEquipmentType(int i) {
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
        // ID is not written here, and the row id is carried only by setId and init.
        o_2.D(contentValues, "USER_ID", this.userId);
        o_2.E(contentValues, "EQUIPMENT_TYPE_ID", this.equipmentTypeId);
        o_2.E(contentValues, "TYPE", this.type);
        o_2.E(contentValues, "CATEGORY_ID", this.categoryId);
        o_2.E(contentValues, "COMPANY_ID", this.companyId);
    }

    @Override
    public final void init(Cursor cursor) {
        this.id = ViewStringHelpers.getLongColumn(cursor, "cursor", "ID", cursor);
        Long storedUserId = o_2.r(cursor, cursor.getColumnIndex("USER_ID"));
        // Keeps the current value when no id is read
        this.userId = storedUserId != null ? storedUserId.longValue() : this.userId;
        this.equipmentTypeId = o_2.u(cursor, cursor.getColumnIndex("EQUIPMENT_TYPE_ID"));
        this.type = o_2.u(cursor, cursor.getColumnIndex("TYPE"));
        this.categoryId = o_2.u(cursor, cursor.getColumnIndex("CATEGORY_ID"));
        this.companyId = o_2.u(cursor, cursor.getColumnIndex("COMPANY_ID"));
    }
}
