/*
 * Receives the progress, completion and error events of one video download and mirrors them onto
 * the FullscreenVideoAdapter. Progress goes to the view holder registered as owner of the matching
 * download entry, while completion or error rebinds the video's page.
 */
package fr.cytelix.solica.interventions.process.components.video

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2
import app.badge.AnalyticsTracker
import com.google.android.material.snackbar.Snackbar
import fr.cytelix.solica.R
import fr.cytelix.solica.model.Video
import app.observers.BaseCallback

class DownloadCallback(val adapter: FullscreenVideoAdapter, val video: Video) :
    BaseCallback() {
    override fun onError(exception: Throwable) {
        AnalyticsTracker.getInstance();
        AnalyticsTracker.logException(exception)
        exception.printStackTrace()
        val downloadListener = adapter.downloadListener
        // The error message is shown only when a downloadListener is set, and that listener's
        // target must be a FullscreenVideoActivity.
        if (downloadListener != null) {
            val message = adapter.context.getString(R.string.downloadError)
            t0_2.u(
                (downloadListener.target as FullscreenVideoActivity).binding.root,
                message,
                Snackbar.LENGTH_SHORT
            )
        }
        val videoPosition = adapter.indexOfVideo(video.id)
        if (videoPosition != null) {
            adapter.notifyItemChanged(videoPosition)
        }
    }

    override fun onFinished() {
        val video = video
        val adapter = adapter

        val videoId = video.id
        val viewHolder = adapter.downloads.find { it.id == videoId }?.owner
        // Because 100 falls outside 0..99, the holder hides its bar and re-enables the title; the
        // entry is then removed.
        viewHolder?.setDownloadProgress(100)
        adapter.downloads.removeAll { (it.id == video.id) }
        val videoPosition = adapter.indexOfVideo(video.id);
        if (videoPosition != null) {
            adapter.notifyItemChanged(videoPosition)
        }
    }

    override fun onResult(e: Any?) {
        // The value must be a Number and is truncated to Int. A null owner, left when the holder
        // was rebound, drops the update.
        val progress = (e as Number).toInt()
        val video = video
        val adapter = adapter

        val videoId = video.id
        val viewHolder = adapter.downloads.find { it.id == videoId }?.owner
        viewHolder?.setDownloadProgress(progress)
    }
}
