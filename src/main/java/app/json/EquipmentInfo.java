/*
 * Holds an equipment record with name, code and remark strings, a summary object and four list
 * fields, all exposed through getters only. One default instance is created in the static block
 * and handed to c0_2.i, and the same instance is returned by both default-instance getters and by
 * the o dispatch. The constructor starts every string as empty and points all four lists at the
 * same J0_2.X value.
 */
package app.json;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.B0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.E_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.F_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.J0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.K0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j0_2;

public final class EquipmentInfo extends c0_2
        implements B0_2 {
    private static final EquipmentInfo DEFAULT_INSTANCE;
    /**
     * Starts at 2 and is set to 0 or 1 when o is called with an unlisted code.
     */
    private byte memoizedIsInitialized;
    private String name;
    private String code;
    private int bitField;
    private j0_2 history;
    private j0_2 items;
    private j0_2 changes;
    private j0_2 entries;
    private String remark;
    private F_2 summary;

    static {
        EquipmentInfo effectivelyNull = new EquipmentInfo();
        DEFAULT_INSTANCE = effectivelyNull;
        c0_2.i(EquipmentInfo.class, effectivelyNull);
    }

    public EquipmentInfo() {
        this.memoizedIsInitialized = (byte) 2;
        this.name = "";
        this.code = "";
        this.history = J0_2.X;
        this.items = history;
        this.changes = items;
        this.entries = changes;
        this.remark = "";
    }

    public static EquipmentInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static EquipmentInfo getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    // Dispatch used by the message runtime; any other request stores the initialization state.
    @Override
    public final Object o(int methodToInvoke, c0_2 arg1) {
        // The requested code is shifted down by one before matching: code 1 returns the stored
        // state, 3 a K0_2 built from the default instance, 4 a new instance, 5 a MessageBuilder
        // with argument 8, and 6 the default instance.
        switch (methodToInvoke - 1) {
            case 0: {
                return this.memoizedIsInitialized;
            }
            case 2: {
                return new K0_2(
                        DEFAULT_INSTANCE,
                        "",
                        new Object[]{"", "", "", "", "", H_2.class, "", StatusInfo.class, "", "", E_2.class, ""});
            }
            case 3: {
                return new EquipmentInfo();
            }
            case 4: {
                return new MessageBuilder(8);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
        }
        // A null argument stores 0 and any other argument stores 1, and the call returns null.
        this.memoizedIsInitialized = arg1 == null ? (byte) 0 : (byte) 1;
        return null;
    }

    public String getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }

    public F_2 getSummary() {
        F_2 defaultInstance;
        F_2 summary = this.summary;
        // An unset summary is replaced by F_2.q() rather than returned as null.
        if (summary == null) {
            defaultInstance = F_2.q();
        } else {
            defaultInstance = summary;
        }
        return defaultInstance;
    }

    public j0_2 getChanges() {
        return this.changes;
    }

    public j0_2 getEntries() {
        return this.entries;
    }

    public j0_2 getHistory() {
        return this.history;
    }

    public j0_2 getItems() {
        return this.items;
    }
}
