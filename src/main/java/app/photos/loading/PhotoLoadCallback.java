/*
 * Supplies the context and target ImageView that PhotoImageLoader reads on each loadImage call,
 * and declares methods for reporting a load's failure or success.
 */
package app.photos.loading;

import android.content.Context;
import android.widget.ImageView;

import fr.cytelix.solica.model.Photo;

public interface PhotoLoadCallback {
    Context getContext();

    ImageView getImageView();

    void onLoadFailed(Photo photo, Exception e);

    void onPhotoLoaded(Photo photo);
}
