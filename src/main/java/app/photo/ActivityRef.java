package app.photo;

import fr.cytelix.solica.interventions.process.components.photo.PhotoActivity;

/**
 * Carries the activity into the capture callback passed to takePictureInternal.
 */
public final class ActivityRef {

        public final PhotoActivity activity;

        public ActivityRef(PhotoActivity photoActivity) {
                this.activity = photoActivity;
        }
}
