/*
 * Walks target and every view beneath it, attaching a new holder under a fixed tag id to each view
 * that lacks one, and throws once N5_2.j returns 0 or more for a holder's list.
 */
package app.view.tags

import android.view.View

import androidx.core.view.allViews

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2

import text.watchers.s1_2

object TagUtils {

    @JvmField
    var pendingTasks: s1_2? = null

    @JvmStatic
    fun cancelPending(target: View) {
        for (view: View in target.allViews) {
            var holder = view.getTag(2131362591) as A0.a_2?
            if (holder == null) {
                holder = A0.a_2()
                // Storing it means later calls on the same view find the same holder.
                view.setTag(2131362591, holder)
            }
            val listeners = holder.a
            val lastIndex = N5_2.j(listeners)
            // A registered listener cannot be released here, so it fails.
            if (-1 < lastIndex) {
                A.h_2.t(listeners[lastIndex])
                throw NullPointerException()
            }
        }
    }
}
