/*
 * Matches a VideoEntry whose id equals the given video's id; when that video has no id, no entry
 * matches.
 */
package fr.cytelix.solica.interventions.process.components.video

import fr.cytelix.solica.model.Video

internal class VideoIdPredicate(private val video: Video) : Function1<VideoEntry, Boolean> {

    override fun invoke(entry: VideoEntry): Boolean {

        return video.id?.let { videoId ->
            return entry.id == videoId
        } ?: false
    }
}
