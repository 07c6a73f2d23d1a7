/*
 * Binds a list of video ids to fullscreen pages. Each bind looks the video up in the database,
 * shows its comment, and shows either a thumbnail of the local file or the download layout when
 * the video or its file is missing. Active downloads live in downloads, where each VideoEntry
 * links a video id to the holder currently showing it. DownloadCallback reads that owner to report
 * progress, and calls indexOfVideo and notifyItemChanged when a download ends. downloadListener is
 * optional and is read by DownloadCallback on errors.
 */
package fr.cytelix.solica.interventions.process.components.video

import android.view.ViewGroup
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.PdfViewHolder
import app.dao.DatabaseQueries
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.progressindicator.LinearProgressIndicator
import fr.cytelix.alia.fragment.ImageClickListener
import fr.cytelix.solica.R
import fr.cytelix.solica.interventions.process.components.pdf.PdfClickListener
import app.ui.binding.FormLayoutBinding
import kotlinx.coroutines.y_2
import callbacks.CallbackListener
import account.Company

class FullscreenVideoAdapter(val context: Context, val userCompany: Company, videos: ArrayList<Long>) : RecyclerView.Adapter<PdfViewHolder>() {
    /**
     * Page order follows this list, which indexOfVideo searches.
     */
    @JvmField
    val videos: List<Long> = videos
    val inflater = LayoutInflater.from(context)
    @JvmField
    var downloadListener: CallbackListener? = null
    /**
     * DownloadCallback.onFinished removes entries, and an entry's owner is cleared whenever its
     * holder is rebound.
     */
    val downloads = ArrayList<VideoEntry>()
    override fun getItemCount() = videos.size
    override fun onBindViewHolder(holder: PdfViewHolder, position: Int) {
        val videoHolder = holder as FullscreenVideoViewHolder
        // Holders are recycled, so any download still pointing at this holder is detached first;
        // otherwise its progress would be drawn on a page that now shows another video.
        downloads.filter { it.owner == videoHolder }.forEach { it.owner = null }
        val video = DatabaseQueries.findVideoById(videos[position])
        // Every view is reset to its default (no listeners, indicators and thumbnail hidden)
        // before the branches below, so state from the holder's previous video cannot leak
        // through.
        val binding = videoHolder.binding
        (binding.titleView as Button).setOnClickListener(null)
        (binding.titleView as Button).isEnabled = true
        val downloadIcon = binding.downloadIcon as ImageView
        downloadIcon.setOnClickListener(null)
        (binding.progressIndicator as CircularProgressIndicator).visibility = View.GONE
        (binding.progressIndicatorDownload as LinearProgressIndicator).visibility = View.GONE
        val imageView = binding.imageView as ImageView
        imageView.visibility = View.GONE
        downloadIcon.visibility = View.GONE
        val downloadLayout = binding.downloadLayout as RelativeLayout
        downloadLayout.visibility = View.GONE
        // A video id with no database row shows only the download layout and gets no click
        // listeners.
        if (video == null) {
            downloadLayout.visibility = View.VISIBLE
        } else {
            val comment = video.comment
            // Blank comments count as no comment, so whitespace-only text hides the view.
            if (comment != null && !comment.isBlank()) {
                val textViewCommentary = binding.textViewCommentary as TextView
                textViewCommentary.visibility = View.VISIBLE
                textViewCommentary.setText(comment)
            } else {
                (binding.textViewCommentary as TextView).visibility = View.GONE
            }
            val holderView = videoHolder.itemView
            val loadingFile = video.getFile(holderView.context)
            // The thumbnail is loaded only when the local file exists; a null from getFile or a
            // missing file falls back to the download layout.
            if (loadingFile != null && loadingFile.exists()) {
                imageView.visibility = View.VISIBLE
                downloadIcon.visibility = View.VISIBLE
                // Glide decodes the file as a bitmap without disk caching and uses the holder's
                // lazily loaded broken-image drawable as both placeholder and error image.
                Glide.with(holderView.context).asBitmap().load(Uri.fromFile(loadingFile)).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(videoHolder.fallbackIcon.value).error(videoHolder.fallbackIcon.value).into(imageView)
            } else {
                downloadLayout.visibility = View.VISIBLE
            }
        }
        if (video != null) {
            // Listeners are attached for any video that was found, even when its file is missing
            // and the icon stays hidden.
            downloadIcon.setOnClickListener(PdfClickListener(1, this, video))
            (binding.titleView as Button).setOnClickListener(ImageClickListener(this, video, videoHolder, 5))
        }
    }

    // Looks up every view of the layout and fails on the first one that is missing
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PdfViewHolder {
        val rootView = inflater.inflate(R.layout.block_video, parent, false)
        // missingId is moved to each id just before that lookup, so a null result throws with the
        // name of the resource that failed, and none of the later lookups run.
        var missingId = 2131362136
        val button: Button? = y_2.d(rootView, 2131362136)
        if (button != null) {
            missingId = 2131362137
            val downloadLayout: RelativeLayout? = y_2.d(rootView, 2131362137)
            if (downloadLayout != null) {
                missingId = 2131362317
                val imageView: ImageView? = y_2.d(rootView, 2131362317)
                if (imageView != null) {
                    missingId = 2131362386
                    val linearLayout: LinearLayout? = y_2.d(rootView, 2131362386)
                    if (linearLayout != null) {
                        missingId = 2131362587
                        val downloadIcon: ImageView? = y_2.d(rootView, 2131362587)
                        if (downloadIcon != null) {
                            missingId = 2131362597
                            val progressIndicator: CircularProgressIndicator? = y_2.d(rootView, 2131362597)
                            if (progressIndicator != null) {
                                missingId = 2131362598
                                val progressIndicatorDownload: LinearProgressIndicator? = y_2.d(rootView, 2131362598)
                                if (progressIndicatorDownload != null) {
                                    missingId = 2131362860
                                    val textViewCommentary: TextView? = y_2.d(rootView, 2131362860)
                                    if (textViewCommentary != null) {
                                        val binding = FormLayoutBinding(
                                            rootView as RelativeLayout, button, downloadLayout, imageView, linearLayout,
                                            downloadIcon, progressIndicator, progressIndicatorDownload, textViewCommentary, 5
                                        )
                                        return FullscreenVideoViewHolder(binding)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its resource name for the message.
        throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(missingId))
    }

    fun indexOfVideo(id: Long): Int? {
        // indexOfFirst gives -1 when the id is absent, which is mapped to null. With duplicate ids
        // the first position wins: ids [4, 7, 7] and id 7 give 1.
        val position = videos.indexOfFirst { (id == it) }
        return if (position > -1) position else null
    }
}
