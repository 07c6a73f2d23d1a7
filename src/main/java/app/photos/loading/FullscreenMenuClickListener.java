/*
 * Handles taps on the floating action menu of the fullscreen photo view, choosing its behavior
 * from the action code fixed at construction. Code 0 launches the activity's result launcher with
 * the current photo id. Code 1, and every other code, prompts a photo edit with a
 * DeferredPhotoAction carrying code 1 or 0 respectively. Each branch then collapses the menu.
 */
package app.photos.loading;

import android.view.View;

import fr.cytelix.solica.photos.FullscreenImageActivity;
import fr.cytelix.solica.utils.views.FloatingActionMenu;

public final class FullscreenMenuClickListener implements View.OnClickListener {
    public final FullscreenImageActivity activity;
    public final int action;

    public FullscreenMenuClickListener(FullscreenImageActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final int action = this.action;
        FullscreenImageActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.resultLauncher.launch(activity.getCurrentPhotoId());
                ((FloatingActionMenu) activity.binding.floatingMenu).collapse();
                return;
            case 1:
                int initialPosition = FullscreenImageActivity.INITIAL_POSITION;
                // The id is read once and given both to the prompt and to the deferred action.
                // Both then act on the photo shown at tap time, even if the current photo changes
                // before the action runs.
                long photoId = activity.getCurrentPhotoId();
                FullscreenImageActivity.promptPhotoEdit(activity, photoId, new DeferredPhotoAction(activity, photoId, 1));
                ((FloatingActionMenu) activity.binding.floatingMenu).collapse();
                return;
            default:
                initialPosition = FullscreenImageActivity.INITIAL_POSITION;
                photoId = activity.getCurrentPhotoId();
                FullscreenImageActivity.promptPhotoEdit(activity, photoId, new DeferredPhotoAction(activity, photoId, 0));
                ((FloatingActionMenu) activity.binding.floatingMenu).collapse();
                return;
        }
    }
}
