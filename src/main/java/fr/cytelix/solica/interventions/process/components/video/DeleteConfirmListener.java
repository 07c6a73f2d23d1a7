/*
 * Handles the positive button of a delete confirmation. Kind 0 acts on a video and any other kind
 * on a photo. The record is looked up by id, flagged deleted, set to DIRTY, passed to Z3_2.m, and
 * then the callback runs.
 */
package fr.cytelix.solica.interventions.process.components.video;

import android.content.DialogInterface;

import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2;

import app.timeline.cluster.ActionRunnable;
import app.dao.DatabaseQueries;
import fr.cytelix.solica.model.Photo;
import fr.cytelix.solica.model.Video;
import fr.cytelix.utils.RecordStatus;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Long videoId;
    public final Runnable callback;

    public DeleteConfirmListener(int kind, Long videoId, ActionRunnable callback) {
        this.kind = kind;
        this.videoId = videoId;
        this.callback = callback;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {

        final int i = kind;
        Runnable r = callback;
        Long id = videoId;

        // kind 0 deletes a video, any other kind deletes a photo
        if (i == 0) onDeleteClicked(r, id);
        else onPhotoDeleteClicked(r, id);

    }

    /**
     * If no video exists for the id, nothing changes and the callback is not run, so the caller's
     * refresh is skipped.
     */
    private static void onDeleteClicked(final Runnable callback, Long videoId) {
        Video video = DatabaseQueries.findVideoById(videoId);
        if (video == null) {
            return;
        }
        // The row is flagged, not removed, and the DIRTY status goes with the flag. The callback
        // runs only after Z3_2.m has been given the changed record.
        video.deleted = true;
        video.status = RecordStatus.DIRTY;
        Z3_2.m(video);

        callback.run();
    }

    /**
     * Same steps as the video path, applied to a photo looked up by the same id value.
     */
    private static void onPhotoDeleteClicked(final Runnable callback, Long photoId) {
        Photo photo = DatabaseQueries.findPhotoById(photoId);
        if (photo == null) return;
        photo.deleted = true;
        photo.status = RecordStatus.DIRTY;
        Z3_2.m(photo);
        callback.run();
    }

}
