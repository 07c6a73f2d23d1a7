package app.json;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.B0_2;

/**
 * Builder of one of the app.json lite messages (c0_2.o request 5); kind says which: 7 LeaseDetails,
 * 8 EquipmentInfo, 10 StatusInfo.
 */
public final class MessageBuilder implements B0_2 {

    public final int kind;

    public MessageBuilder(int kind) {
        this.kind = kind;
    }
}
