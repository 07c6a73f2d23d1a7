/*
 * Receives the text typed into the rename dialog and saves it as a comment. Kind 0 edits a video
 * and any other kind edits a photo. The record is looked up by id, its status set to DIRTY and its
 * comment replaced, then Z3_2.m gets it and the callback runs. update() is the entry point and
 * forwards its value to onInput.
 */
package fr.cytelix.solica.interventions.process.components.video;

import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2;

import app.dao.DatabaseQueries;
import fr.cytelix.solica.model.Photo;
import fr.cytelix.solica.model.Video;
import fr.cytelix.solica.utils.helpers.ProgressView2;
import fr.cytelix.utils.RecordStatus;

public final class InputResultListener implements ProgressView2 {

    public final int kind;
    public final Long id;
    public final Runnable callback;

    public InputResultListener(int kind, Long id, Runnable callback) {
        this.kind = kind;
        this.id = id;
        this.callback = callback;
    }


    /**
     * The callback runs only if a record was found and saved.
     */
    public final void onInput(String input) {
        final int i = kind;
        Runnable r = callback;
        Long id = this.id;

        // kind 0 updates a video's comment, any other kind a photo's
        if (i == 0) saveVideoComment(r, id, input);
        else saveLongDescription(r, id, input);

    }

    /**
     * Despite its name, this writes the photo's comment field. If no photo exists for the id,
     * nothing is saved and no callback runs.
     */
    private static void saveLongDescription(final Runnable callback, Long photoId, String input) {
        Photo photo = DatabaseQueries.findPhotoById(photoId);
        if (photo == null) return;
        photo.status = RecordStatus.DIRTY;
        photo.comment = input;
        Z3_2.m(photo);
        callback.run();
    }

    /**
     * A missing video is skipped the same way, with no callback.
     */
    private static void saveVideoComment(final Runnable callback, Long videoId, String input) {
        Video video = DatabaseQueries.findVideoById(videoId);
        if (video == null) return;
        video.status = RecordStatus.DIRTY;
        video.comment = input;
        Z3_2.m(video);
        callback.run();
    }

    @Override
    public final void reset() {

    }

    @Override
    public final void update(Object value) {
        onInput((String) value);
    }
}
