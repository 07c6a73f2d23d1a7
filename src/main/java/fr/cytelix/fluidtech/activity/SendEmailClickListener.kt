package fr.cytelix.fluidtech.activity

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import app.ui.binding.EmailChipsBinding
import fr.cytelix.fluidtech.R
import fr.cytelix.solica.utils.helpers.ProgressDialogBuilder
import fr.cytelix.solica.utils.jobs.JobApplication
import java.util.concurrent.Executors

/**
 * The send button of the "send the CERFA by e-mail" dialog (kind 0): takes the address still being
 * typed, then sends the britedex PDF to every address chip (POST /pdf/email, SendBritedexEmailTask)
 * behind a progress dialog. With no address the dialog stays open with an error.
 */
internal class SendEmailClickListener(
    private val addEmail: () -> Boolean,
    private val binding: EmailChipsBinding,
    private val dialog: AlertDialog,
    private val activity: BritedexDetailActivity,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // An invalid typed address keeps the dialog open with its error.
        if (!addEmail()) return
        val emails = (binding.chipGroupEmails as ViewGroup).children.mapNotNull(ChipTextReader).toList()
        val emailLayout = binding.emailLayout as com.google.android.material.textfield.TextInputLayout
        if (emails.isEmpty()) {
            emailLayout.error = activity.getString(R.string.email_not_found)
            return
        }
        val apiBritedexId = activity.britedex?.britedexId
        val userCompany = JobApplication.currentUser?.userCompany
        if (apiBritedexId == null || userCompany == null) {
            emailLayout.error = activity.getString(R.string.email_server_error)
            return
        }
        dialog.dismiss()
        val progress = ProgressDialogBuilder(activity).apply {
            setMessage(R.string.email_progress_message)
        }.build()
        progress.dialog.show()
        Executors.newSingleThreadExecutor().execute(
            SendBritedexEmailTask(activity, userCompany, Handler(Looper.getMainLooper()), apiBritedexId, emails, progress)
        )
    }
}
