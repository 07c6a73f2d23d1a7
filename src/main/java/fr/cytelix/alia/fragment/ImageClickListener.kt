package fr.cytelix.alia.fragment

import android.view.View
import app.support.ValueHolder
import com.google.gson.JsonNull
import fr.cytelix.solica.interventions.process.components.video.DownloadCallback
import fr.cytelix.solica.interventions.process.components.video.FullscreenVideoAdapter
import fr.cytelix.solica.interventions.process.components.video.FullscreenVideoViewHolder
import fr.cytelix.solica.interventions.process.components.video.VideoEntry
import fr.cytelix.solica.model.Video
import fr.cytelix.solica.users.AppModule

/**
 * A click listener whose behaviour is chosen by kind, with the objects that kind needs.
 * 5: the download button of a fullscreen video page (owner the FullscreenVideoAdapter, argument the
 * Video, holder its page): downloads the video file from the server into its local place, the page
 * showing the progress (DownloadCallback reports it and redraws the page at the end). A video whose
 * download is already running, or that has no server id, is left alone.
 */
class ImageClickListener(private val owner: Any, private val argument: Any, private val holder: Any?, private val kind: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            5 -> {
                val adapter = owner as FullscreenVideoAdapter
                val video = argument as Video
                val page = holder as FullscreenVideoViewHolder
                val videoId = video.id ?: return
                if (adapter.downloads.any { it.id == videoId }) {
                    return
                }
                val file = video.getFile(adapter.context) ?: return
                val remoteId = video.videoJson?.getJsonElement()?.takeIf { it.isJsonObject }?.asJsonObject
                    ?.get("_id")?.takeIf { it !is JsonNull }?.asString ?: return
                val downloader = ValueHolder(adapter.context, remoteId, file, DownloadCallback(adapter, video))
                adapter.downloads.add(VideoEntry(videoId, page, downloader))
                page.setDownloadProgress(0)
                downloader.downloadFile(adapter.userCompany.authFor(AppModule.SOLI))
            }
        }
    }
}
