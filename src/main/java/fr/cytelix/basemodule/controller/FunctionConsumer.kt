package fr.cytelix.basemodule.controller

import com.google.android.gms.tasks.OnSuccessListener

/** Success listener that forwards the result to [function]. */
class FunctionConsumer(
    val function: (Any?) -> Unit,
    val kind: Int,
) : OnSuccessListener<Any?> {

    /**
     * Every kind forwards the result unchanged, null included.
     */
    override fun onSuccess(t: Any?) {
        when (kind) {
            else -> function.invoke(t)
        }
    }
}
