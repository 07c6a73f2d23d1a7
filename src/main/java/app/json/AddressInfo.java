/*
 * A message type with no fields of its own: one shared default instance is made when the class
 * loads, and o answers the parent class's requests either from that instance or with a fresh one.
 */
package app.json;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.B0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.K0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c0_2;

/** An address of a LeaseDetails message (primary and secondary); empty by default. */
public final class AddressInfo extends c0_2 implements B0_2 {

    private static final AddressInfo DEFAULT_INSTANCE;

    static {
        // Made and registered in the static block, so getDefaultInstance never returns null.
        AddressInfo instance = new AddressInfo();
        DEFAULT_INSTANCE = instance;
        c0_2.i(AddressInfo.class, instance);
    }

    public static AddressInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public Object o(int methodToInvoke, c0_2 arg1) {
        switch (methodToInvoke) {
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case BUILD_MESSAGE_INFO:
                return new K0_2(DEFAULT_INSTANCE, "", new Object[0]);
            case NEW_MUTABLE_INSTANCE:
                return new AddressInfo();
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            // Any other request gets null.
            default:
                return null;
        }
    }
}
