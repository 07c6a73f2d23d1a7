/*
 * Gathers the blocking work of the intervention detail screen and the suspend functions that move
 * it onto Dispatchers.IO: refreshing one intervention from the server, and copying its files into
 * a folder picked through the storage access framework. copyFiles shows a progress dialog that
 * cannot be cancelled, then runs countCopiedFiles on IO. countCopiedFiles posts each step back to
 * the main looper. copyFiles then dismisses the dialog and reports how many files were copied out
 * of the total. The helper also finds or creates a child directory document and shows a
 * single-choice picker of phone numbers.
 */
package fr.cytelix.solica.controller.intervention.timeline

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import fr.cytelix.alia.activity.ClickActionHandler
import fr.cytelix.solica.R
import fr.cytelix.solica.model.User
import fr.cytelix.solica.utils.helpers.ProgressDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.os.Handler
import android.os.Looper
import account.UserCompanyAuth
import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import fr.cytelix.solica.model.Drawing
import fr.cytelix.solica.model.MediaSource
import fr.cytelix.solica.model.parseIntervention
import fr.cytelix.solica.users.AppModule
import fr.cytelix.solica.utils.exceptions.InterventionDeletedException
import fr.cytelix.solica.utils.exceptions.ResponseFailureException
import fr.cytelix.solica.utils.helpers.ProgressDialogHelper
import fr.cytelix.solica.utils.service.ApiClientFactory

object InterventionDetailHelper {

    /**
     * Returns the child that parent.a(name) yields when it is non-null. Otherwise parent must be
     * an E0.b_2, because the cast throws for any other type, and a directory document named name
     * is created under the value read into baseUri. Returns null when creation throws or yields no
     * URI, so callers must handle null.
     */
    fun findOrCreateChildDocument(parent: E0.a_2, name: String): E0.a_2? {
        var child: E0.a_2? = parent.a(name)
        if (child == null) {
            val treeDocument = parent as E0.b_2
            val baseUri = treeDocument.b
            val context = treeDocument.a
            var newUri: Uri? = null
            try {
                newUri = DocumentsContract.createDocument(
                    context.contentResolver,
                    baseUri,
                    DocumentsContract.Document.MIME_TYPE_DIR,
                    name,
                )
            } catch (e: Exception) {
                // Creation failed: return null.
            }
            child = if (newUri != null) {
                E0.b_2(context, newUri)
            } else {
                null
            }
        }
        return child
    }

    fun showPhonePicker(
        context: Context,
        tabPhones: Array<String>,
        listener: phone.PhoneCallback,
    ) {
        // Lists tabPhones with nothing preselected and no handler on item taps. OK hands listener
        // and the array to ClickActionHandler(16, ...), and Cancel only closes the dialog.
        val dialog = MaterialAlertDialogBuilder(context, 0)
        dialog.setTitle(R.string.available_numbers)
        dialog.setSingleChoiceItems(
            tabPhones as Array<CharSequence>,
            -1,
            null,
        )
        dialog.setPositiveButton(
            R.string.ok,
            ClickActionHandler(16, listener, tabPhones),
        )
        dialog.setNegativeButton(R.string.cancel, null)
        dialog.show()
    }

    suspend fun refreshIntervention(
        context: Context,
        user: User,
        interventionId: String,
    ) {
        // refreshInterventionData makes a synchronous network call, so it runs on IO; its
        // exceptions reach the caller of this suspend function.
        withContext(Dispatchers.IO) {
            refreshInterventionData(context, user, interventionId)
        }
    }

    suspend fun copyFiles(
        context: Context,
        filesToExport: List<Any>,
        outFolder: E0.a_2,
        layout: CoordinatorLayout,
    ) {
        val exportProgressDialogBuilder = ProgressDialogBuilder(context)
        exportProgressDialogBuilder.setMessage(R.string.zip_progress)
        val numberOfFiles = filesToExport.size
        exportProgressDialogBuilder.showProgress = true
        // maxProgress is the file count, so with 5 files the counter runs from 0 to 5 as each step
        // is posted.
        exportProgressDialogBuilder.maxProgress = numberOfFiles
        exportProgressDialogBuilder.showCounter = true
        exportProgressDialogBuilder.cancelable = false
        exportProgressDialogBuilder.builder.setCancelable(false)
        val exportProgressDialog = exportProgressDialogBuilder.build()
        exportProgressDialog.updateProgress(0)
        // The copy runs off the main thread and yields the number of copied files.
        val nbSuccess = withContext(Dispatchers.IO) {
            countCopiedFiles(filesToExport, context, outFolder, exportProgressDialog)
        }
        exportProgressDialog.dismiss()
        // Reports nbSuccess against the total, for example 3 of 5 when two files were missing or
        // failed.
        t0_2.u(
            layout,
            context.getString(R.string.copy_file_result, nbSuccess, filesToExport.size),
            -1,
        )
    }

    /**
     * Downloads the intervention's details from the server and stores them for the user
     * (parseIntervention). Blocking: call it off the main thread. A 404 means the intervention was
     * deleted on the server (InterventionDeletedException with the server's message); any other
     * failure raises ResponseFailureException.
     */
    fun refreshInterventionData(context: Context, user: User, interventionId: String) {
        val api = ApiClientFactory.createApiWithSession(
            context,
            UserCompanyAuth(user.email, user.companyId, AppModule.SOLI),
        )
        // execute() blocks the current thread until the response arrives.
        val response = api.getInterventionDetails(interventionId).execute()
        if (!response.isSuccessful) {
            if (response.code() == 404) {
                // A missing error body gives an empty message.
                throw InterventionDeletedException(response.errorBody()?.string() ?: "")
            }
            throw ResponseFailureException(response)
        }
        // After a success the body is assumed present; the !! throws if it is null.
        val json = N5_2.s(response.body()!!.charStream()).asJsonObject
        parseIntervention(context, json, user)
    }

    /**
     * Copies each file (photos, videos, audios, step files: MediaSource; drawings) that exists
     * locally into outFolder under its own name and type, moving the dialog's progress after each
     * one. Blocking: call it off the main thread. Returns how many files were copied; a file that
     * is missing or fails to copy is skipped.
     */
    fun countCopiedFiles(
        filesToExport: List<Any>,
        context: Context,
        outFolder: E0.a_2,
        dialog: ProgressDialogHelper,
    ): Int {
        // outFolder must be an E0.b_2; the value read into folderUri is the parent passed to
        // createDocument for every file.
        val folderUri = (outFolder as E0.b_2).b
        val resolver = context.contentResolver
        // The dialog belongs to the main thread, so progress updates are posted to the main looper
        // rather than made from this IO thread.
        val mainThread = Handler(Looper.getMainLooper())
        var copied = 0
        filesToExport.forEachIndexed { index, item ->
            try {
                val file: java.io.File?
                val name: String?
                val mimeType: String?
                when (item) {
                    is MediaSource -> {
                        file = item.getFile(context)
                        name = item.getName()
                        mimeType = item.getMimeType()
                    }
                    is Drawing -> {
                        file = item.getFile(context)
                        name = item.getFileName()
                        mimeType = item.getMimeType()
                    }
                    else -> {
                        // Items of any other type have no file and are skipped, but they still
                        // advance the progress.
                        file = null
                        name = null
                        mimeType = null
                    }
                }
                if (file != null && file.exists()) {
                    // Falls back to a generic binary MIME type, and to the file's own name, when
                    // the item gives none.
                    val target = DocumentsContract.createDocument(
                        resolver,
                        folderUri,
                        mimeType ?: "application/octet-stream",
                        name ?: file.name,
                    )
                    if (target != null) {
                        // If no output stream can be opened, the file is skipped and copied stays
                        // unchanged; use closes both streams even when copyTo throws.
                        resolver.openOutputStream(target)?.use { output ->
                            file.inputStream().use { input -> input.copyTo(output) }
                            copied++
                        }
                    }
                }
            } catch (e: Exception) {
                // Catching per item lets the loop go on to the next file after a failure.
                e.printStackTrace()
            }
            // Progress is index + 1 whether or not the item was copied, so after three items the
            // dialog shows 3 even if only one succeeded.
            val progress = index + 1
            mainThread.post { dialog.updateProgress(progress) }
        }
        return copied
    }
}
