package app.photo;

import app.toggle.ToggleItemListener;
import fr.cytelix.solica.interventions.process.components.photo.PhotoActivity;

/**
 * Listener registered on the permission snackbar. It holds only the activity.
 */
public final class SnackbarCallback extends ToggleItemListener {

        public final PhotoActivity activity;

        public SnackbarCallback(PhotoActivity photoActivity) {
                this.activity = photoActivity;
        }
}
