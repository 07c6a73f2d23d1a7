package app.intents

import android.content.Intent
import androidx.activity.h_2
import androidx.activity.result.a_2
import com.google.android.gms.internal.mlkit_vision_barcode.u0_2

class PhotoTaskHandle : u0_2<Intent, a_2>() {
    /**
     * The caller's intent is returned unchanged.
     */
    override fun a(context: h_2, input: Intent) = input

    override fun c(intent: Intent?, resultCode: Int) = a_2(intent, resultCode)
}
