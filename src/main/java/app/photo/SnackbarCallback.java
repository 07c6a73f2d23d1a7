/*
 * Snackbar callback holding the PhotoActivity it was made for; it overrides none of BaseCallback's
 * methods, so it keeps their default behaviour.
 */
package app.photo;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import fr.cytelix.solica.interventions.process.components.photo.PhotoActivity;

public final class SnackbarCallback extends BaseTransientBottomBar.BaseCallback<Snackbar> {

        public final PhotoActivity activity;

        public SnackbarCallback(PhotoActivity photoActivity) {
                this.activity = photoActivity;
        }
}
