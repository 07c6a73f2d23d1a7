/*
 * Holds lease details: title, label, code, note and reference strings plus a primary and a
 * secondary AddressInfo, all read through getters. A shared default instance is built in the
 * static block and passed to c0_2.i. Depending on the requested code, o returns that instance, a
 * fresh instance or a MessageBuilder. Every string starts empty, while both addresses start null
 * and are replaced by the AddressInfo default instance when read.
 */
package app.json;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.B0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.K0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c0_2;

public final class LeaseDetails extends c0_2
        implements B0_2 {
    private static final LeaseDetails DEFAULT_INSTANCE;
    private int bitField;
    private String code;
    private String label;
    private String note;
    private AddressInfo primaryAddress;
    private String reference;
    private AddressInfo secondaryAddress;
    private String title;

    static {
        LeaseDetails effectivelyNull = new LeaseDetails();
        DEFAULT_INSTANCE = effectivelyNull;
        c0_2.i(LeaseDetails.class, effectivelyNull);
    }

    public LeaseDetails() {
        this.title = "";
        this.label = "";
        this.code = "";
        this.note = "";
        this.reference = "";
    }

    public static LeaseDetails getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static LeaseDetails getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    // Dispatch used by the message runtime: init state, schema, new instance, builder, default instance.
    @Override
    public final Object o(int methodToInvoke, c0_2 arg1) {
        // The code is shifted by one: 1 always reports 1, 2 returns null, 3 a K0_2 built from the
        // default instance, 4 a new LeaseDetails, 5 a MessageBuilder with argument 7, and 6 the
        // default instance; other codes return null.
        switch (methodToInvoke - 1) {
            case 0: {
                return (byte) 1;
            }
            case 1: {
                return null;
            }
            case 2: {
                return new K0_2(
                        DEFAULT_INSTANCE,
                        "",
                        new Object[]{"", "", "", "", "", "", "", ""});
            }
            case 3: {
                return new LeaseDetails();
            }
            case 4: {
                return new MessageBuilder(7);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
        }
        return null;
    }

    public String getCode() {
        return this.code;
    }

    public String getLabel() {
        return this.label;
    }

    public String getNote() {
        return this.note;
    }

    public AddressInfo getPrimaryAddress() {
        AddressInfo address;
        AddressInfo defaultInstance = this.primaryAddress;
        // An unset primary address is replaced by AddressInfo.getDefaultInstance() instead of
        // being returned as null.
        if (defaultInstance == null) {
            address = AddressInfo.getDefaultInstance();
        } else {
            address = defaultInstance;
        }
        return address;
    }

    public String getReference() {
        return this.reference;
    }

    public AddressInfo getSecondaryAddress() {
        AddressInfo address;
        AddressInfo defaultInstance = this.secondaryAddress;
        // The secondary address uses the same fallback.
        if (defaultInstance == null) {
            address = AddressInfo.getDefaultInstance();
        } else {
            address = defaultInstance;
        }
        return address;
    }

    public String getTitle() {
        return this.title;
    }
}
