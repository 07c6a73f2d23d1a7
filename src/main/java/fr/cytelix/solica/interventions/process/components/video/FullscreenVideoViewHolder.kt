/*
 * Holds the views of one fullscreen video page and shows download progress on them.
 */
package fr.cytelix.solica.interventions.process.components.video

import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.appcompat.content.res.AppCompatResources
import app.adapter2.PdfViewHolder
import com.google.android.material.progressindicator.LinearProgressIndicator
import fr.cytelix.solica.R
import app.ui.binding.FormLayoutBinding

class FullscreenVideoViewHolder(val binding: FormLayoutBinding) : PdfViewHolder(binding.rootView as RelativeLayout) {
    /**
     * Loaded once per holder on first access, then reused as the Glide placeholder and error
     * image.
     */
    val fallbackIcon = lazy { AppCompatResources.getDrawable((binding.rootView as RelativeLayout).context, R.drawable.ic_broken_image) }
    fun setDownloadProgress(progress: Int) {
        // Values 0 to 99 show the bar and lock the title: 42 shows 42. A value of 100, as sent on
        // completion, or any other value hides the bar and unlocks the title.
        if (progress in 0..99) {
            (binding.titleView as Button).setEnabled(false)
            val progressIndicatorDownload = binding.progressIndicatorDownload as LinearProgressIndicator
            progressIndicatorDownload.visibility = View.VISIBLE
            progressIndicatorDownload.progress = progress
        } else {
            (binding.titleView as Button).setEnabled(true)
            (binding.progressIndicatorDownload as LinearProgressIndicator).visibility = View.GONE
        }
    }
}
