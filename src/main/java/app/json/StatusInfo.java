/*
 * Holds a status with name, description and code strings plus an integer kind. The instance
 * initializer sets the three strings to empty, so the default instance created in the static block
 * has empty strings as well. The o dispatch includes StatusVerifier.INSTANCE in its K0_2
 * arguments, and getKind maps the raw kind into the range 1 to 3.
 */
package app.json;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.B0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.K0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c0_2;

public final class StatusInfo extends c0_2
        implements B0_2 {
    private static final StatusInfo DEFAULT_INSTANCE;
    private String name;
    private String description;
    private String code;
    private int bitField;
    /**
     * The raw stored value, read only through getKind.
     */
    private int kind;

    static {
        StatusInfo effectivelyNull = new StatusInfo();
        DEFAULT_INSTANCE = effectivelyNull;
        c0_2.i(StatusInfo.class, effectivelyNull);
    }

    {
        name = "";
        description = "";
        code = "";
    }

    public static StatusInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static StatusInfo getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    // Dispatch used by the message runtime: init state, schema, new instance, builder, default instance.
    @Override
    public final Object o(int methodToInvoke, c0_2 arg1) {
        // As in the other message classes the code is shifted by one, and code 5 returns a
        // MessageBuilder with argument 10.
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
                        new Object[]{"", "", StatusVerifier.INSTANCE, "", "", ""});
            }
            case 3: {
                return new StatusInfo();
            }
            case 4: {
                return new MessageBuilder(10);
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

    public String getDescription() {
        return this.description;
    }

    public String getName() {
        return this.name;
    }

    // Maps the stored value 0..2 to 1..3; anything else falls back to 1.
    public int getKind() {
        int value;
        int i = this.kind;
        // Worked cases: a raw 2 gives 3 and a raw 1 gives 2, while a raw 7 gives the intermediate
        // 0, which the final check turns into 1.
        if (i == 0) {
            value = 1;
        } else if (i == 1) {
            value = 2;
        } else if (i != 2) {
            value = 0;
        } else {
            value = 3;
        }
        if (value == 0) {
            return 1;
        }
        return value;
    }
}
