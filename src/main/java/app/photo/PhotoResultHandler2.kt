/*
 * Receives activity results for the photo fragment and, as an RxJava Action, the end of an upload.
 * One class serves several launchers: kind tells how output is cast and handled, so each instance
 * must be registered with the kind matching its launcher's contract.
 */
package app.photo

import android.Manifest
import android.app.Activity
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.badge.AnalyticsTracker
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import fr.cytelix.solica.interventions.process.components.photo.PhotoListFragment
import fr.cytelix.solica.utils.Tools
import fr.cytelix.solica.utils.helpers.ProgressDialogBuilder

class PhotoResultHandler2(val owner: PhotoListFragment, val kind: Int):
    ActivityResultCallback<Any?>, io.reactivex.rxjava3.functions.Action {
    override fun onActivityResult(output: Any?) {
        when (kind) {
            0 -> {
                // A null or empty selection does nothing.
                val uris = (output as List<Uri>?)?.takeIf { it.isNotEmpty() }
                if (uris != null) {
                    try {
                        val selected = ArrayList<Uri>()
                        var i = 0
                        // Keep only as many photos as the remaining slots allow
                        while (i < uris.size) {
                            val maxPhotos = owner.maxPictureNumber
                            // With a limit of 10, 8 stored photos and 5 picked, the loop stops at
                            // i = 2; with no limit every uri is kept.
                            if (maxPhotos != null && owner.photos.size + i >= maxPhotos)
                                break
                            selected.add(uris[i])
                            i++
                        }
                        val limit = owner.maxPictureNumber
                        // The warning appears only when picks were dropped: in that example 8 + 2
                        // equals 10 and 2 is below 5, while picking exactly 2 would show nothing.
                        if (limit != null && owner.photos.size + i == limit && i < uris.size) {
                            t0_2.t(owner.binding.contentLayout, 2131821646, -1)
                        }
                        // The dialog counts up to the number of kept photos and cannot be
                        // cancelled; it is stored on the fragment so later callbacks can dismiss
                        // it.
                        val builder = ProgressDialogBuilder(owner.requireContext())
                        builder.message = Tools.getPluralString(owner.getContext(), 2131821222, 2131821221, selected.size)
                        val size = selected.size
                        builder.showProgress = true
                        builder.maxProgress = size
                        builder.showCounter = true
                        builder.cancelable = false
                        builder.builder.configure()
                        owner.progressDialog = builder.build()
                        owner.onFilesSelected(selected)
                    } catch (e: Exception) {
                        // Any failure while preparing the import is logged and reported on the
                        // content layout instead of propagating.
                        AnalyticsTracker.getInstance()
                        AnalyticsTracker.logException(e)
                        e.printStackTrace()
                        t0_2.t(owner.binding.contentLayout, 2131821194, -1)
                    }
                }
            }
            1 -> {
                val result2 = output as ActivityResult
                if (result2.resultCode == Activity.RESULT_OK)
                    owner.updatePhotos()
            }
            2 -> {
                val photoId = output as Long?
                if (photoId != null) {
                    // The adapter position is the index in photoIds plus one; an id not in the
                    // list leaves the adapter untouched.
                    val position = owner.adapter.photoIds.let {
                        val found = it.indexOf(photoId)
                        if (found <= -1)
                            null
                        else
                            found + 1
                    }
                    if (position != null)
                        owner.adapter.notifyItemChanged(position)
                }
            }
            3 -> {
                val result = output as ActivityResult
                if (result.resultCode == Activity.RESULT_OK) {
                    // A missing extra or missing result data counts as false.
                    val maxPhotosTaken = result.data?.getBooleanExtra("maxPhotosTaken", false) ?: false
                    if (maxPhotosTaken) {
                        val binding = owner.binding
                        t0_2.u(binding.rootLayout, owner.getString(2131821645), 0)
                    }
                    owner.updatePhotos()
                }
            }
            else -> {
                val result = output as Map<*, *>
                // Without a granted camera permission, t0_2.x is given a PhotoClickListener of
                // kind 4, which opens the app settings.
                if (result.containsKey(Manifest.permission.CAMERA) &&
                    result[Manifest.permission.CAMERA] as Boolean
                )
                    owner.openCamera()
                else {
                    val binding = owner.binding
                    val actionCallback = PhotoClickListener(owner, 4)
                    t0_2.x(binding.rootLayout, 2131821200, 2131821224, actionCallback)
                }
            }
        }
    }
    /**
     * Completion path for the upload: the same cleanup as ErrorCallback, dismissing the progress
     * dialog before reloading photos.
     */
    override fun run() {
        owner.progressDialog?.let {
            it.dismiss()
            owner.progressDialog = null
        }
        owner.updatePhotos()
    }
}
