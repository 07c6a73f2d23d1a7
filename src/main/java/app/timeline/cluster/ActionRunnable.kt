/*
 * Runs one action chosen by actionType against owner, casting owner to the type that action
 * expects, so a mismatched pair fails with ClassCastException only when run is called. Codes 6 to
 * 17 each have their own branch, and every other code, including 0 to 5, reaches the else branch
 * and finishes a FullscreenImageActivity.
 */
package app.timeline.cluster

import android.view.View
import android.widget.TextView



import V2.z1_2

import app.intervention.form.CreateInterventionFragment
import app.photo.ZoomListener
import app.ui.ListenerHost

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2

import fr.cytelix.basemodule.controller.BaseQRCodeFragment
import fr.cytelix.basemodule.controller.entity.SelectEntityActivity
import fr.cytelix.basemodule.view.letterexpandable.ComponentLetterExpandableListView
import fr.cytelix.fluidtech.activity.CreateEquipmentTypeActivity
import fr.cytelix.solica.interventions.SelectOrderActivity
import fr.cytelix.solica.interventions.process.components.QRcodeActivity
import fr.cytelix.solica.interventions.process.components.drawing.DrawingComponentActivity
import fr.cytelix.solica.interventions.process.components.photo.PhotoActivity
import fr.cytelix.solica.interventions.process.components.photo.PhotoListFragment
import fr.cytelix.solica.interventions.process.components.video.FullscreenVideoActivity
import fr.cytelix.solica.interventions.process.components.video.VideoPickerFragment
import fr.cytelix.solica.interventions.timeline.grouped.InterventionGroupedFragment
import fr.cytelix.solica.photos.FullscreenImageActivity



/**
 * Runs one of several small actions on [owner], chosen by [actionType]. Types 0 to 4 were copies of
 * library runnables (maps-utils cluster renderer, calendar views) and type 5 a copy of
 * BaseQRCodeFragment.startCamera's provider listener written against CameraX internals; none of
 * them is built by the app.
 */
class ActionRunnable(val actionType: Int, val owner: Any) : Runnable {

    override fun run() {
        val actionType = this.actionType
        val owner = this.owner
        when (actionType) {
            6 -> {
                val activity = owner as SelectEntityActivity
                activity.progressDialog?.dismiss()
                // Clearing the field after dismiss makes a repeated run a no-op through the safe
                // call.
                activity.progressDialog = null
            }
            7 -> {
                val activity = owner as CreateEquipmentTypeActivity
                // Codes 7 and 9 show the same string resource, here through t0_2.v on the root
                // view and in code 9 through showMessage.
                t0_2.v(activity.binding.root, activity.getString(2131821203), -1)
            }
            8 -> {
                val fragment = owner as CreateInterventionFragment
                if (fragment.getActivity() != null) {
                    fragment.getActivity()?.finish()
                }
            }
            9 -> {
                val activity = owner as SelectOrderActivity
                activity.showMessage(activity.getString(2131821203))
            }
            10 -> {
                val scanner = owner as QRcodeActivity.QRScannerFragment
                // The camera is started only while the fragment is still added, since a posted
                // runnable can run after the fragment has been removed.
                if (scanner.isAdded()) {
                    scanner.startCamera()
                }
            }
            11 -> {
                z1_2(owner as ListenerHost).i()
            }
            12 -> {
                val activity = owner as DrawingComponentActivity
                activity.binding.signatureView.setSignature(null)
                activity.binding.signatureView.setDrawingEnabled(true)
                // Runs after the signature is cleared and drawing re-enabled, so the delete button
                // visibility reflects the now empty view.
                activity.updateDeleteButtonVisibility()
            }
            13 -> {
                // Here owner is a ZoomListener whose own owner must be the PhotoActivity; the zoom
                // label is then hidden and its text cleared.
                val activity = (owner as ZoomListener).owner as PhotoActivity
                (activity.binding.textViewZoom as TextView).visibility = View.GONE
                (activity.binding.textViewZoom as TextView).text = null
            }
            14 -> {
                (owner as PhotoListFragment).refresh()
            }
            15 -> (owner as FullscreenVideoActivity).finish()
            16 -> {
                (owner as VideoPickerFragment).refresh()
            }
            17 -> {
                // The owner's listView must be a ComponentLetterExpandableListView for the letter
                // index to be rebuilt.
                val fragment = owner as InterventionGroupedFragment.MasterFragment
                (fragment.binding.listView as ComponentLetterExpandableListView).buildLetterIndex()
            }
            else -> (owner as FullscreenImageActivity).finish()
        }
    }
}
