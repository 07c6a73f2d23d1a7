/*
 * Two shared static instances, each created once when the class loads, with the same constructor
 * argument, 21.
 */
package app.common2;

import com.google.android.gms.internal.mlkit_vision_barcode.u6_2;
import com.google.android.gms.internal.mlkit_vision_common.R4_2;

public abstract class Constants {
    public static final u6_2 barcodeConfig = new u6_2(21);
    public static final R4_2 visionConfig = new R4_2(21);
}
