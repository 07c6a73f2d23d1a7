/*
 * Watches focus on the volume field, but only for NEW or REGENERATED content types. On focus gain
 * it stores the value t0_2.j reads. On focus loss it passes a value that differs from the stored
 * one to t0_2.r with the weight field. A blur with no earlier focus gain compares against null, so
 * the value is always passed on. Any exception is swallowed.
 */
package fr.cytelix.fluidtech.activity

import android.view.View
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import fr.cytelix.fluidtech.model.ContentType

class VolumeFocusChangeListener(val activity: ContainerActivity) :
    View.OnFocusChangeListener {
    var volume: Double? = null
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        // A null or negative position means no content type is selected, and nothing happens.
        val contentType = activity.selectedContentTypePosition?.takeIf { it >= 0 }?.let { position ->
            activity.contentTypeAdapter.items[position]
        }
        // For new or regenerated contents, a changed volume is copied into the weight field
        if (contentType != null && contentType in arrayOf(ContentType.NEW, ContentType.REGENERATED)) {
            try {
                if (hasFocus) this.volume = t0_2.j(activity.binding.editTextVolume)
                else t0_2.j(activity.binding.editTextVolume)?.let { doubleText ->
                    if (this.volume == null || this.volume != doubleText) t0_2.r(
                        activity.binding.editTextWeight,
                        doubleText
                    )
                }
            } catch (e: Exception) {
            }
        }
    }
}
