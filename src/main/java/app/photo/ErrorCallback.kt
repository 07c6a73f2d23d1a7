/*
 * Handles a failed RxJava photo operation: it passes a plural message chosen by the number of
 * photo ids to t0_2.u on the root layout, dismisses and clears the fragment's progress dialog,
 * then reloads the photos.
 */
package app.photo

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import fr.cytelix.solica.interventions.process.components.photo.PhotoListFragment
import fr.cytelix.solica.utils.Tools

class ErrorCallback(val owner: PhotoListFragment, photoIds: ArrayList<*>):
    io.reactivex.rxjava3.functions.Consumer<Throwable> {
    val photoIds: List<*> = photoIds

    override fun accept(err: Throwable) {
        val binding = owner.binding
        val message = Tools.getPluralString(owner.getContext(), 2131821191, 2131821190, photoIds.size)
        t0_2.u(binding.rootLayout, message, -1)
        owner.progressDialog?.let {
            it.dismiss()
            owner.progressDialog = null
        }
        owner.updatePhotos()
    }
}
