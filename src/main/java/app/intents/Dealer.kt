package app.intents

import android.content.Intent
import androidx.activity.h_2
import androidx.activity.result.a_2
import androidx.activity.result.j_2
import com.google.android.gms.internal.mlkit_vision_barcode.u0_2

class Dealer : u0_2<j_2, a_2>() {
    override fun a(context: h_2, input: j_2): Intent {
        // The request travels as an extra of this action intent. The result is handed back raw
        // with its code.
        return Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
            .putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", input)
    }

    override fun c(intent: Intent?, resultCode: Int): a_2 {
        return a_2(intent, resultCode)
    }
}
