/*
 * Routes clicks from several unrelated screens through one listener, choosing the branch by
 * actionId and reading primary, secondary and extra as the types that branch casts them to. The
 * branches open the absence request or intervention detail screen, validate and store an email
 * address, switch the equipment form from search to manual entry, build confirmation dialogs whose
 * positive button is a DialogActionListener, start a video download unless that video is already
 * queued, and open or upload an attachment. Any actionId other than 0 to 6 falls into the
 * attachment branch, so each listener's three arguments must match its branch's casts.
 */
package fr.cytelix.alia.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Patterns
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.core.content.FileProvider
import app.ui.binding.CardDiagramBinding
import app.ui.binding.FilterChip
import app.ui.binding.FormBinding2
import dialogs.AlertDialogBuilder
import callbacks.AttachmentCallback
import com.google.android.gms.internal.mlkit_vision_barcode.a4_2
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import androidx.appcompat.app.AlertDialog
import app.support.ValueHolder
import app.equipment.EquipmentFormFragment
import app.compat.ErrorLogger
import fr.cytelix.basemodule.controller.Attachment2
import fr.cytelix.basemodule.controller.AttachmentsActivity
import fr.cytelix.basemodule.controller.entity.CreateEntityActivity
import fr.cytelix.loka.controller.equipment.creation.EquipmentCreationActivity
import fr.cytelix.solica.controller.intervention.timeline.InterventionDetailActivity
import fr.cytelix.solica.interventions.process.components.qrcode.QRCodeComponentView
import fr.cytelix.solica.interventions.process.components.video.DownloadCallback
import fr.cytelix.solica.interventions.process.components.video.FullscreenVideoActivity
import fr.cytelix.solica.interventions.process.components.video.FullscreenVideoAdapter
import fr.cytelix.solica.interventions.process.components.video.FullscreenVideoViewHolder
import fr.cytelix.solica.interventions.process.components.video.VideoEntry
import fr.cytelix.solica.interventions.timeline.maps.InterventionsPlannedMapActivity
import fr.cytelix.solica.model.CurrentUser
import fr.cytelix.solica.model.Intervention
import fr.cytelix.solica.model.Video
import fr.cytelix.solica.users.AppModule
import fr.cytelix.utils.AttachmentAdapter
import app.dispatch.ActivityHost
import java.io.File
import kotlin.jvm.internal.Ref
import navigation.AbsenceRequestDetailActivity

// Shared click listener; actionId selects which screen's action runs.
class ActionClickListener(
    val primary: Any?,
    val secondary: Any?,
    val extra: Any?,
    val actionId: Int
) : View.OnClickListener {

    /**
     * Each branch casts the constructor arguments with no check, so a listener built with an
     * actionId and arguments that don't match throws ClassCastException when it is clicked, not
     * when it is created.
     */
    override fun onClick(view: View) {
        when (actionId) {
            0 -> {
                val fragment = primary as AbsenceFragment
                val user = secondary as CurrentUser
                val employeeKey = extra as String
                val context = fragment.requireContext()
                val intent = AbsenceRequestDetailActivity.createIntent(
                    context,
                    user.email,
                    employeeKey,
                    AppModule.ALIA,
                    AppModule.ALIA
                )
                // The detail screen is started through the fragment's launcher rather than
                // startActivity.
                fragment.absenceResultLauncher.launch(intent)
            }
            1 -> {
                val binding = primary as FormBinding2
                val host = secondary as CreateEntityActivity
                val dialog = extra as AlertDialog
                // The text is trimmed, and it is null when the field has no text, which the check
                // below treats as invalid.
                val email = (binding.emailInput as TextInputEditText).text?.toString()?.trim()
                if (email != null && email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    // A duplicate is not added a second time, but the list is still refreshed and
                    // the dialog closed, so entering an existing address looks the same as adding
                    // a new one.
                    if (!host.emails.contains(email)) {
                        host.emails.add(email)
                    }
                    host.refreshEmails()
                    dialog.dismiss()
                } else {
                    (binding.emailInputLayout as TextInputLayout).error = host.getString(2131820921)
                }
            }
            2 -> {
                val fragment = primary as EquipmentFormFragment
                val dialog = secondary as AlertDialog
                val binding = extra as CardDiagramBinding
                dialog.dismiss()
                val activity = fragment.requireActivity()
                // Only inside EquipmentCreationActivity does the click also reset the flow: step 2
                // is switched off and the current step is shown again with the fragment returned
                // by getCurrentFragment, skipped when that is null.
                if (activity is EquipmentCreationActivity) {
                    val creationActivity = activity
                    creationActivity.hasStep2 = false
                    val nextFragment = creationActivity.getCurrentFragment()
                    if (nextFragment != null) {
                        creationActivity.showStep(creationActivity.stepIndex, nextFragment)
                    }
                }
                // Hides both search result views and shows the form, filling the name field with
                // the search query typed so far.
                fragment.binding.searchResultsLayout.visibility = View.GONE
                fragment.binding.searchEmptyLayout.visibility = View.GONE
                fragment.binding.formLayout.visibility = View.VISIBLE
                fragment.binding.nameInput.setText((binding.search as SearchView).query.toString())
            }
            3 -> {
                val context = primary as Context
                val value = secondary as CharSequence
                val itemView = extra as View
                // The message inserts value into the formatted string; the positive button passes
                // value, context and itemView to DialogActionListener with action 6, and the
                // negative button only closes the dialog.
                val dialog = AlertDialogBuilder(context, 0)
                dialog.setTitle(2131821754)
                dialog.setMessage(
                    String.format(
                        context.getString(2131821753),
                        value
                    )
                )
                dialog.setPositiveButton(2131821752, DialogActionListener(value, context, itemView, 6))
                dialog.setNegativeButton(2131820833, null)
                dialog.show()
            }
            4 -> {
                val qrView = primary as QRCodeComponentView
                val employeeName = extra as String
                val user = secondary as FilterChip
                val dialog = AlertDialogBuilder(qrView.context, 2131886586)
                dialog.setTitle(2131821020)
                dialog.setMessage(2131821799)
                dialog.setPositiveButton(2131822039, DialogActionListener(qrView, employeeName, user, 7))
                dialog.setNegativeButton(2131820833, null)
                // The dialog returned by show is stored on the view, so the view keeps a reference
                // to the open dialog.
                qrView.dialog = dialog.show()
            }
            5 -> {
                val adapter = primary as FullscreenVideoAdapter
                val video = secondary as Video
                val viewHolder = extra as FullscreenVideoViewHolder
                val entries = adapter.downloads
                val context = adapter.context

                // A video whose id is already in adapter.downloads is being downloaded: a message
                // is shown, but only when a download listener is set, and the click returns
                // without starting a second download.
                entries.forEach { entry ->
                    if (entry.id == video.id) {
                        adapter.downloadListener?.let {
                            val message = context.getString(2131821203)
                            t0_2.v((it.target as FullscreenVideoActivity).binding.coordinatorLayout, message, -1)
                        }
                        return
                    }
                }

                try {
                    // The remote id comes from the "_id" field of the video's JSON metadata; a
                    // missing field or JSON null leaves remoteId null, and a value that cannot be
                    // read as a string is caught and also leaves it null.
                    val metadata = video.videoJson
                    var remoteId: String? = null
                    if (metadata != null) {
                        val jsonObject = metadata.toJsonElement().asJsonObject
                        try {
                            var idElement: JsonElement? = jsonObject.get("_id")
                            if (idElement == null || idElement is JsonNull) {
                                idElement = null
                            }
                            if (idElement != null) {
                                remoteId = idElement.asString
                            }
                        } catch (e: Exception) {
                            // no readable id: handled below
                        }
                        if (remoteId != null) {
                            val file = video.getFile(context) ?: throw Exception("no file")
                            viewHolder.setDownloadProgress(0)
                            val callback = DownloadCallback(adapter, video)
                            val holder = ValueHolder(context, remoteId, file, callback)
                            // The entry is registered before the download starts, so a second
                            // click on the same video takes the early return above; a null video
                            // id throws here and is logged by the outer catch.
                            entries.add(VideoEntry(video.id!!, viewHolder, holder))
                            holder.downloadFile(adapter.userCompany.authFor(AppModule.SOLI))
                            return
                        }
                    }
                    // Reached when there is no metadata or no usable id; the exception is only
                    // logged, so nothing visible happens.
                    throw Exception("no ids3")
                } catch (e: Exception) {
                    ErrorLogger.log(ErrorLogger.instance, e)
                }
            }
            6 -> {
                // The dialog is read from the holder at click time, and a null element is skipped
                // by the safe call.
                val dialog = primary as Ref.ObjectRef<android.app.Dialog>
                val context = secondary as InterventionsPlannedMapActivity
                val intervention = extra as Intervention
                dialog.element?.dismiss()
                val id = intervention.idIntervention
                val intent = Intent(context, InterventionDetailActivity::class.java)
                // The detail screen receives the intervention id under the "item_id" key.
                intent.putExtra("item_id", id)
                context.startActivity(intent)
            }
            else -> {
                // Every actionId other than 0 to 6, negative values included, lands in this
                // branch.
                val adapter = primary as AttachmentAdapter
                val destFile = secondary as File
                val attachment = extra as Attachment2
                // An existing local file is opened in a viewer; otherwise the upload path below
                // runs.
                if (destFile.exists()) {
                    val attachmentsActivity = (adapter.listener as ActivityHost).owner as AttachmentsActivity
                    try {
                        val uri = Uri.parse(destFile.absolutePath)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        // The content URI from FileProvider, with the authority packageName +
                        // ".fileProvider", replaces the data set from the file path, and the read
                        // grant lets the viewing app open it; failures such as a path the provider
                        // does not cover or no app to view the file show a snackbar.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.setDataAndType(
                            FileProvider.getUriForFile(
                                attachmentsActivity,
                                attachmentsActivity.packageName + ".fileProvider",
                                destFile
                            ),
                            a4_2.i(destFile)
                        )
                        attachmentsActivity.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        attachmentsActivity.showSnackbar(2131820794)
                    }
                } else {
                    val attachmentsActivity = (adapter.listener as ActivityHost).owner as AttachmentsActivity
                    try {
                        // When this check fails, only a snackbar is shown and nothing is uploaded;
                        // an exception from the upload call is logged and shows a different
                        // snackbar.
                        if (s0_2.o(attachmentsActivity)) {
                            attachmentsActivity.uploadAttachment(
                                attachment,
                                AttachmentCallback(attachmentsActivity, attachment, 0)
                            )
                        } else {
                            attachmentsActivity.showSnackbar(2131821183)
                        }
                    } catch (e: Exception) {
                        ErrorLogger.log(ErrorLogger.instance, e)
                        attachmentsActivity.showSnackbar(2131820792)
                    }
                }
            }
        }
    }

    /**
     * Builds the QR-code action 4, passing user as secondary and employeeName as extra to match
     * the casts in that branch.
     */
    constructor(dialog: QRCodeComponentView, employeeName: String, user: FilterChip) : this(
        dialog,
        user,
        employeeName,
        4
    )
}
