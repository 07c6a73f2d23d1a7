/*
 * Maps one lease row between a database Cursor and ContentValues, using upper-case column names.
 * fillContentValues passes each field with its column name to static o_2 helpers, and init reads
 * the same columns back into the fields, so the two methods must list the same names. The ID
 * column is the exception: init reads it into rowId, but fillContentValues never writes it, so the
 * key reaches the object only through init or setId.
 */
package fr.cytelix.loka.model;

import app.badge.CursorInitializer;
import app.badge.IdentifiedRecord;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.android.gms.internal.mlkit_common.o_2;

import version.VersionInfo;

import fr.cytelix.utils.JsonValue;

public class Lease implements

        IdentifiedRecord,
        CursorInitializer
{
    public static final VersionInfo FACTORY = new VersionInfo(5);

    /**
     * Returns rowId as it is, which is null until init or setId assigns it.
     */
    @Override
    public final Long getId() { return this.rowId; }

    @Override
    public final void fillContentValues(ContentValues content)
    {
        // Every column except ID is listed here; keep these names identical to the ones init
        // reads, because a misspelled key is not caught at compile time.
        o_2.E(content, "EQUIPMENT_ID", this.equipmentId);
        o_2.E(content, "LEASE_ID", this.leaseId);
        // FILES holds a JsonValue, so it goes through a different o_2 helper than the string
        // columns.
        o_2.z(content, "FILES", this.files);
        o_2.E(content, "COMPANY_ID", this.companyId);
        o_2.E(content, "BEGIN_AT", this.beginAt);
        o_2.E(content, "END_AT", this.endAt);
        o_2.E(content, "CONTRACT_START", this.contractStart);
        o_2.E(content, "CONTRACT_END", this.contractEnd);
        o_2.E(content, "TYPE", this.type);
        o_2.E(content, "MEMO", this.memo);
        o_2.E(content, "WARRANTY", this.warranty);
        // The two boolean flags use their own helper as well.
        o_2.C(content, "IS_DELETED", this.isDeleted);
        o_2.C(content, "IS_ARCHIVED", this.isArchived);
        // VERSION is a primitive int, so it is boxed and put directly; a version that was never
        // set is stored as 0.
        content.put("VERSION", this.version);
        o_2.E(content, "DESCRIPTION", this.description);
        o_2.E(content, "BILLING_ENTITY_ID", this.billingEntityId);
        o_2.E(content, "SHIPPING_ENTITY_ID", this.shippingEntityId);
        o_2.E(content, "UPDATED_AT", this.updatedAt);
    }

    public Long rowId;

    public String equipmentId;

    public String leaseId;

    public JsonValue files;

    public String companyId;

    /**
     * Dates are kept as plain strings; nothing in this class parses them or checks their format.
     */
    public String beginAt;

    public String endAt;

    public String contractStart;

    public String contractEnd;

    public String type;

    public String memo;

    public String warranty;

    public boolean isDeleted;

    public boolean isArchived;

    public int version;

    public String description;

    public String shippingEntityId;

    public String billingEntityId;

    public String updatedAt;

    @Override
    public final void init(Cursor cursor)
    {
        // getColumnIndex returns -1 for a column the cursor lacks, and the cursor must already be
        // on a row before init runs.
        this.rowId = o_2.r(cursor, cursor.getColumnIndex("ID"));
        this.equipmentId = o_2.u(cursor, cursor.getColumnIndex("EQUIPMENT_ID"));
        this.leaseId = o_2.u(cursor, cursor.getColumnIndex("LEASE_ID"));
        this.files = o_2.o(cursor, cursor.getColumnIndex("FILES"));
        this.companyId = o_2.u(cursor, cursor.getColumnIndex("COMPANY_ID"));
        this.beginAt = o_2.u(cursor, cursor.getColumnIndex("BEGIN_AT"));
        this.endAt = o_2.u(cursor, cursor.getColumnIndex("END_AT"));
        this.contractStart = o_2.u(cursor, cursor.getColumnIndex("CONTRACT_START"));
        this.contractEnd = o_2.u(cursor, cursor.getColumnIndex("CONTRACT_END"));
        this.type = o_2.u(cursor, cursor.getColumnIndex("TYPE"));
        this.memo = o_2.u(cursor, cursor.getColumnIndex("MEMO"));
        this.warranty = o_2.u(cursor, cursor.getColumnIndex("WARRANTY"));
        // The booleans and the int VERSION are read with type-specific helpers that match the
        // primitive field types.
        this.isDeleted = o_2.j(cursor, cursor.getColumnIndex("IS_DELETED"));
        this.isArchived = o_2.j(cursor, cursor.getColumnIndex("IS_ARCHIVED"));
        this.version = o_2.m(cursor, cursor.getColumnIndex("VERSION"));
        this.description = o_2.u(cursor, cursor.getColumnIndex("DESCRIPTION"));
        this.billingEntityId = o_2.u(cursor, cursor.getColumnIndex("BILLING_ENTITY_ID"));
        this.shippingEntityId = o_2.u(cursor, cursor.getColumnIndex("SHIPPING_ENTITY_ID"));
        this.updatedAt = o_2.u(cursor, cursor.getColumnIndex("UPDATED_AT"));
    }

    @Override
    public final void setId(Long id)
    {
        // Overwrites rowId, which fillContentValues never writes, so this is the only way besides
        // init to give the record its key.
        this.rowId = id;
    }
}
