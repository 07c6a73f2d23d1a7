package androidx.work;

import table.RemoteTable;

/**
 * Table description of one model kept in step with the server: 0 custom field, 1 equipment,
 * 2 equipment category, 3 equipment status, 4 equipment type, 5 QR code, 6 clip art, 7
 * intervention type. The names are those of InterventionDatabaseHelper's CREATE TABLE
 * statements.
 */
public final class n_2 implements RemoteTable {

    /** Which model's table this describes. */
    public final int c;

    public n_2(int kind) {
        this.c = kind;
    }

    /** Name of the table. */
    public String n() {
        switch (c) {
            case 0:
                return "CUSTOM_FIELD";
            case 1:
                return "EQUIPMENT";
            case 2:
                return "EQUIPMENT_CATEGORY";
            case 3:
                return "EQUIPMENT_STATUS";
            case 4:
                return "EQUIPMENT_TYPE";
            case 5:
                return "QRCODE";
            case 6:
                return "CLIP_ART";
            default:
                return "TYPE";
        }
    }

    /** Column holding the server's id of a row. */
    public String d() {
        switch (c) {
            case 0:
                return "CUSTOMFIELD_ID";
            case 1:
                return "EQUIPMENT_ID";
            case 2:
                return "CATEGORY_ID";
            case 3:
                return "STATUS_ID";
            case 4:
                return "EQUIPMENT_TYPE_ID";
            case 5:
                return "QRCODE_ID";
            case 6:
                return "CLIP_ART_ID";
            default:
                return "TYPE_ID";
        }
    }

    @Override
    public String tableName() {
        return n();
    }
}
