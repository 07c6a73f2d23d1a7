/*
 * Runnable that makes the activity's adapter select the item whose id was captured at
 * construction. FullscreenMenuClickListener passes it to promptPhotoEdit.
 */
package app.photos.loading;

import fr.cytelix.solica.photos.FullscreenImageActivity;

public final class DeferredPhotoAction implements Runnable {
    public final FullscreenImageActivity activity;
    public final int action;
    public final long photoId;

    public DeferredPhotoAction(FullscreenImageActivity activity, long photoId, int action) {
        this.action = action;
        this.activity = activity;
        this.photoId = photoId;
    }

    @Override
    public final void run() {
        final int action = this.action;
        long photoId = this.photoId;
        FullscreenImageActivity activity = this.activity;
        // Code 0 and every other code make the same selectByItemId call, so the stored action does
        // not change the outcome.
        switch (action) {
            case 0:
                activity.adapter.selectByItemId(photoId);
                return;
            default:
                activity.adapter.selectByItemId(photoId);
                return;
        }
    }
}
