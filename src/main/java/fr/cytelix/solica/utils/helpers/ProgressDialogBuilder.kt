/*
 * Collects dialog options in public fields, then turns them into a dialog in build(). build()
 * picks one of three layouts: message only, progress bar with message, or bar with message and
 * counter. The counter is considered only when showProgress is true. It looks up each required
 * view by id, writes the message, sets the bar to zero with maxProgress as its maximum, creates
 * the dialog from the shared builder, and returns it with its binding and the cancelable flag.
 */
package fr.cytelix.solica.utils.helpers

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.progressindicator.LinearProgressIndicator
import app.ui.binding.ProgressBinding
import app.ui.binding.ProgressDetailBinding
import app.ui.binding.SingleTextBinding
import dialogs.AlertDialogBuilder
import kotlinx.coroutines.y_2

/**
 * A builder class to construct an AlertDialog showing a message and, optionally, a progress bar.
 *
 * @param context The context to use for creating the builder.
 */
class ProgressDialogBuilder(val context: Context
) {
    /**
     * Public so callers can set a title or buttons on it before build(). build() only sets its
     * view.
     */
    @JvmField
    val builder: AlertDialogBuilder = AlertDialogBuilder(context, 0)
    /**
     * Left null, the message text view shows nothing.
     */
    @JvmField
    var message: String? = null
    @JvmField
    var showProgress: Boolean = false
    @JvmField
    var showCounter: Boolean = false
    /**
     * Applied only when a progress bar is shown. With the default, progress runs 0 to 100.
     */
    @JvmField
    var maxProgress: Int = 100
    /**
     * Not applied to the builder here. It is handed to ProgressDialogHelper along with the dialog.
     */
    @JvmField
    var cancelable: Boolean = false



    /**
     * Sets the dialog message from a string resource.
     */
    fun setMessage(i: Int) {
        // The resource is resolved immediately, so later locale or context changes do not affect
        // the stored text.
        message = context.getString(i)
    }

    /**
     * Builds the AlertDialog and returns it wrapped with its view holder.
     *
     * @return The helper holding the constructed AlertDialog.
     */
    fun build(): ProgressDialogHelper {
        val layoutInflater = LayoutInflater.from(context)
        val holder: ViewBinding
        if (showProgress) {
            if (showCounter) {
                // Layout with progress bar, message and counter
                val view = layoutInflater.inflate(2131558576, null, false)
                // Each required view is fetched by id. A missing one throws NullPointerException
                // naming the resource, so the mismatch fails at build time rather than later.
                val progressBar = y_2.d<LinearProgressIndicator>(view, 2131362466)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362466))
                val progressMessage = y_2.d<TextView>(view, 2131362901)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362901))
                val progressCounter = y_2.d<TextView>(view, 2131362916)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362916))
                val binding = ProgressDetailBinding(view as TableLayout, progressBar, progressMessage, progressCounter)
                progressMessage.text = message
                // The bar always starts empty; the caller advances it through the returned helper.
                progressBar.progress = 0
                progressBar.max = maxProgress
                holder = binding
            } else {
                // Layout with progress bar and message
                val view = layoutInflater.inflate(2131558575, null, false)
                val progressBar = y_2.d<LinearProgressIndicator>(view, 2131362466)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362466))
                val progressMessage = y_2.d<TextView>(view, 2131362901)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362901))
                val binding = ProgressBinding(view as TableLayout, progressBar, progressMessage)
                progressMessage.text = message
                progressBar.progress = 0
                progressBar.max = maxProgress
                holder = binding
            }
        } else {
            // Layout with the message only
            val view = layoutInflater.inflate(2131558574, null, false)
            val textView = y_2.d<TextView>(view, 2131362901)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362901))
            val binding = SingleTextBinding(view as LinearLayout, textView, 2)
            textView.text = message
            holder = binding
        }
        // Setting the view on the shared builder means a second build() call replaces the view on
        // the same builder.
        builder.setView(holder.root)
        val dialog = builder.create()

        return ProgressDialogHelper(dialog, holder, cancelable)
    }
}
