/*
 * Runs one of ten completion steps, chosen by taskType (18 to 27), on the three objects passed to
 * the constructor. The class keeps no state beyond those constructor values, and each run reads
 * them afresh. The attachment cases update the adapter's progress map, refresh the matching row
 * and notify an optional listener. The lookup and form cases first dismiss a ProgressDialogHelper,
 * then start an activity, show a message or finish the screen. Since every case touches views or
 * activities, the Runnable has to be posted to the Android main thread.
 */
package app.callbacks2

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import fr.cytelix.alia.model.Employee
import fr.cytelix.basemodule.controller.AttachmentTaskCallback
import fr.cytelix.basemodule.controller.AttachmentTaskListener
import fr.cytelix.basemodule.controller.Attachment2
import fr.cytelix.basemodule.controller.AttachmentsActivity
import fr.cytelix.basemodule.controller.entity.CreateEntityActivity
import fr.cytelix.basemodule.controller.entity.SelectEntityActivity
import fr.cytelix.fluidtech.activity.ContainerActivity
import fr.cytelix.fluidtech.activity.DetectorActivity
import fr.cytelix.fluidtech.dao.FluidDetectorDao
import fr.cytelix.fluidtech.model.FluidContainer
import fr.cytelix.fluidtech.model.FluidContainerLookup
import fr.cytelix.fluidtech.model.FluidDetector
import fr.cytelix.loka.model.QrCode
import fr.cytelix.loka.workers.DownloadQRCodesWorker
import fr.cytelix.solica.controller.DrawerActivity
import fr.cytelix.solica.controller.EmployeeImageLoadListener
import fr.cytelix.solica.model.Entity
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.jobs.JobApplication
import fr.cytelix.utils.AttachmentAdapter
import fr.cytelix.solica.utils.helpers.ProgressDialogHelper
import app.britedex.list.ContainerListFragment
import app.britedex.list.DetectorListFragment
import app.intervention.form.InterventionFormFragment

/**
 * Runs one of several unrelated callbacks picked by taskType, with target, first and second cast
 * to the types that case expects. A mismatched argument throws ClassCastException, and any
 * taskType without its own case does nothing.
 * Types 0 to 17 were runnables merged in from libraries (CameraX camera2, video and lifecycle,
 * emoji2 font loading, play-services task continuation, firebase-messaging's intent service) and
 * the else type a CameraX-internal copy of TakeVideoActivity's camera-provider listener (which
 * TakeVideoActivity runs itself); none of them is built by app code. The app builds 18 to 27.
 */
class TaskRunnable(val target: Any, val first: Any?, val second: Any?, val taskType: Int): Runnable {

    /**
     * The when has no else branch, so any taskType other than 18 to 27 returns without doing
     * anything. Each case casts target, first and second to the types it expects.
     */
    override fun run() {
        when (taskType) {
            // Success of an attachment transfer: clears the transfer's progress entry, redraws its
            // row, then tells the listener.
            18 -> {
                val callback: AttachmentTaskCallback = target as AttachmentTaskCallback
                val task: Attachment2 = first as Attachment2
                val listener: AttachmentTaskListener? = second as AttachmentTaskListener?
                val activity: AttachmentsActivity = callback.activity
                val adapter: AttachmentAdapter =  activity.adapter
                (adapter.progressByKey as MutableMap<Any?, Any?>).remove(task.id)
                val adapter2: AttachmentAdapter =  activity.adapter
                // indexOf matches by equals and returns -1 when the attachment has left the list,
                // in which case no row is refreshed.
                val position: Int = (adapter2.items as MutableList<Any?>).indexOf(task)
                if (position > -1) {
                    adapter2.notifyItemChanged(position)
                 }
                // The listener is nullable and is still called when the row was not found.
                listener?.onSuccess()
            }
            19 -> {
                val taskCallback: AttachmentTaskCallback = target as AttachmentTaskCallback
                val task: Attachment2 = first as Attachment2
                val progress: Int = second as Int
                val activity: AttachmentsActivity = taskCallback.activity
                val adapter: AttachmentAdapter =  activity.adapter
                val progresses: MutableMap<Any?, Any?> = adapter.progressByKey as MutableMap<Any?, Any?>

                // Only values from 0 to 99 are stored. For example, 42 is written under task.id,
                // while 100 (done) or -1 removes the entry, exactly as case 18 does.
                if (progress < 100 && progress >= 0)
                    progresses[task.id] = progress as kotlin.Any;
                else
                    progresses.remove(task.id)
                val adapter2: AttachmentAdapter =  activity.adapter
                val position: Int = (adapter2.items as MutableList<Any?>).indexOf(task)
                if (position > -1) adapter2.notifyItemChanged(position)
            }
            // Failure of an attachment transfer: shows a snackbar from a string resource id, then
            // calls onFailure if a listener was given.
            20 -> {
                val callback = target as AttachmentTaskCallback
                val taskListener: AttachmentTaskListener? = first as AttachmentTaskListener?
                callback.activity.showSnackbar(2131820796)
                taskListener?.onFailure()
            }
            // Entity creation finished: the entity is returned to the calling activity as the
            // "entity" extra with RESULT_OK, and the screen closes.
            21 -> {
                val dialogHelper = target  as ProgressDialogHelper
                val activity = first as CreateEntityActivity
                val entity = second as Entity
                dialogHelper.dismiss()
                val intent = Intent()
                intent.putExtra("entity", entity)
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
            22 -> {
                val activity = target as SelectEntityActivity
                val query = first as String?
                val entities = second as List<Entity>
                // After showing the results for the query, the dialog is dismissed and the field
                // is set to null, so later null checks on progressDialog see that no dialog is
                // open.
                activity.displayEntities(query, entities)
                activity.progressDialog?.dismiss()
                activity.progressDialog = null
            }
            // Looks up a container from the origin string for the current user and opens
            // ContainerActivity with its id. The dialog is dismissed on both the normal path and
            // the catch path.
            23 -> {
                val fragment: ContainerListFragment = target as ContainerListFragment
                val origin: String = first as String
                val callback: ProgressDialogHelper = second as ProgressDialogHelper

                try {
                    // A null current user throws here inside the try, as would a null container id
                    // below, so both end in the catch branch's dismiss and message.
                    val currentUser = JobApplication.currentUser!!
                    val container: FluidContainer? = FluidContainerLookup.findContainer(fragment.requireContext(), currentUser, origin)
                    callback.dismiss()

                    if (container != null) {
                        val intent = Intent(fragment.requireContext(), ContainerActivity::class.java)
                        intent.putExtra("containerId", container.id!!)
                        fragment.startActivity(intent)
                    } else {
                        // The no-match path passes a different string resource id than the
                        // exception path below.
                        t0_2.t(fragment.binding.rootView, 2131821371, -1)
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    callback.dismiss()
                    t0_2.t(fragment.binding.rootView, 2131821203, -1)
                }
            }
            // Resolves the query text to a remote id through fetchTargetUrl, using the FLUIDTECH
            // module access and the EQUIPMENT code model, then looks up the detector and opens
            // DetectorActivity.
            24 -> {
                val fragment: DetectorListFragment = target as DetectorListFragment
                val mQueryText: String? = first as String?
                val callback: ProgressDialogHelper = second as ProgressDialogHelper
                try {
                    val currentUser = JobApplication.currentUser!!

                    val rid = DownloadQRCodesWorker.fetchTargetUrl(
                        fragment.requireContext(),
                        currentUser.moduleAccess.forModule(AppModule.FLUIDTECH),
                        mQueryText,
                        QrCode.QrCodeModel.EQUIPMENT
                    )

                    // A null remote id skips the database lookup and goes straight to the
                    // not-found message.
                    val detector: FluidDetector? = if (rid != null) {
                        // The lookup is limited to the current user's records, with the user id
                        // widened to Long for the DAO.
                        FluidDetectorDao.instance.findByRemoteIdForUser(rid, currentUser.id.toLong()) as FluidDetector?
                    } else {
                        null
                    }

                    callback.dismiss()

                    if (detector != null) {
                        val intent = Intent(fragment.requireContext(), DetectorActivity::class.java)
                        intent.putExtra("detectorId", detector.id!!)
                        fragment.startActivity(intent)
                    } else {
                        t0_2.t(fragment.binding.rootView, 2131821410, -1)
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    callback.dismiss()
                    t0_2.t(fragment.binding.rootView, 2131821203, -1)
                }
            }
            // Builds an avatar sized to the ImageView's current width and height. A null bitmap
            // leaves whatever image the view already shows.
            25 -> {
                val drawerActivity: DrawerActivity =(target as DrawerActivity)
                val user: Employee = (first as Employee)
                val imageView: ImageView =(second as ImageView)

                val avatarBitmap: Bitmap?= DrawerActivity.createAvatarBitmap(drawerActivity, user, imageView.width, imageView.height)

                if (avatarBitmap != null)
                    imageView.setImageBitmap(avatarBitmap)
            }
            26 -> {
                // Same steps as case 25, except that the activity passed to createAvatarBitmap
                // comes from the listener instead of the target.
                val handler: EmployeeImageLoadListener = target as EmployeeImageLoadListener
                val employee: Employee = first as Employee
                val avatarView: ImageView = second as ImageView
                val imageView: ImageView =  avatarView

                val bitmapWidth = imageView.getWidth()
                val bitmapHeight = imageView.getHeight()

                val avatarBitmap: Bitmap? = DrawerActivity.createAvatarBitmap(handler.activity, employee, bitmapWidth, bitmapHeight)

                if (avatarBitmap != null)
                    imageView.setImageBitmap(avatarBitmap)
            }
            // Closes the progress dialog before anything else, even when the fragment is no longer
            // attached.
            27 -> {
                val fragment: InterventionFormFragment = target as InterventionFormFragment
                val callback: ProgressDialogHelper = first as ProgressDialogHelper
                val interventionIdentifier: String? = second as String?

                callback.dismiss()

                // When getActivity is null, the fragment is detached and this case stops there;
                // requireActivity below would throw in that state.
                if (fragment.getActivity() != null) {
                    // isEmpty is true for both null and "", so no module is started without an
                    // intervention id.
                    if (!TextUtils.isEmpty(interventionIdentifier)) {
                        val bundle = Bundle()
                        bundle.putString("interventionId", interventionIdentifier)
                        // The bundle carries the current user's target and company id alongside
                        // the intervention id; a null current user would throw here.
                        bundle.putString("target", JobApplication.currentUser!!.target)
                        bundle.putString("company", JobApplication.currentUser!!.companyId)
                        JobApplication.startModuleActivity(fragment.requireActivity(), AppModule.SOLI, bundle, null)
                    }
                    // Runs whether or not the module was started, so the hosting activity closes
                    // in both cases.
                    fragment.requireActivity().finish()
                }
            }

        }
     }
}
