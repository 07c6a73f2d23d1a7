/*
 * Holds one photo cell of PhotoGridAdapter and also serves as the PhotoLoadCallback handed to
 * PhotoImageLoader. It gives the loader the cell's context and square image view, and it hides the
 * progress indicator once the load ends either way. binding is set by PhotoGridAdapter right after
 * construction and must be in place before any callback runs.
 */
package app.photo;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import app.adapter2.PdfViewHolder;
import app.badge.AnalyticsTracker;
import app.photos.loading.PhotoLoadCallback;
import app.ui.binding.FormLayoutBinding;
import fr.cytelix.solica.model.Photo;
import fr.cytelix.solica.utils.views.ViewSquareImage;

public final class PhotoViewHolder extends PdfViewHolder implements PhotoLoadCallback {
        public FormLayoutBinding binding;

        public PhotoViewHolder(View view) {
                super(view);
        }

        @Override // app.photos.loading.PhotoLoadCallback
        public final Context getContext() {
                return this.itemView.getContext();
        }

        @Override // app.photos.loading.PhotoLoadCallback
        public final void onLoadFailed(Photo photo, Exception e) {
                // With no exception nothing is logged, but the progress is still hidden.
                if (e != null) {
                        AnalyticsTracker.getInstance();
                        AnalyticsTracker.logException(e);
                }
                this.binding.progress.setVisibility(View.GONE);
        }

        @Override // app.photos.loading.PhotoLoadCallback
        public final ImageView getImageView() {
                // The loader draws into this view.
                return (ViewSquareImage) this.binding.image;
        }

        @Override // app.photos.loading.PhotoLoadCallback
        public final void onPhotoLoaded(Photo photo) {
                this.binding.progress.setVisibility(View.GONE);
        }
}
