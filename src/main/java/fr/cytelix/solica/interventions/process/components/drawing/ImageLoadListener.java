/*
 * Glide callback shared by two users, chosen by mode. In mode 0 a ready image becomes the
 * DrawingFragment's background: the DrawingView is resized to it, a saved drawing and any pending
 * clip art are applied, and then touch is enabled. Other modes pass the outcome to a
 * PhotoImageLoader's callback. Both methods return false, so Glide still updates its target.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import binding.DrawingToolbarBinding;
import app.dao.DatabaseQueries;
import app.json.ApiDataHelper;
import app.compat.ErrorLogger;
import app.photos.loading.PhotoImageLoader;

import fr.cytelix.solica.model.ClipArt;
import fr.cytelix.solica.model.Photo;
import fr.cytelix.utils.JsonValue;

/**
 * Mode 0 targets a DrawingFragment and receives a BitmapDrawable. Any other mode targets a
 * PhotoImageLoader and forwards the result to its callback. The target's type must match the mode,
 * or the cast fails.
 */
public final class ImageLoadListener implements RequestListener {
    /**
     * A DrawingFragment in mode 0 and a PhotoImageLoader in any other mode.
     */
    public final Object target;
    public int mode;

    /**
     * Used by DrawingFragment.loadPhotoImage, which always gets mode 0.
     */
    public ImageLoadListener(DrawingFragment fragment) {
        this.mode = 0;
        this.target = fragment;
    }

    public ImageLoadListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        switch (this.mode) {
            case 0:
                // The resource must be a BitmapDrawable; any other Drawable makes this cast throw.
                Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) resource).getBitmap();
                DrawingFragment fragment = (DrawingFragment) this.target;
                
                android.view.ViewGroup.LayoutParams params = fragment.binding.drawingView.getLayoutParams();
                // The view is one pixel wider than the bitmap, so an 800 by 600 image gives an 801
                // by 600 view.
                params.width = bitmap.getWidth() + 1;
                params.height = bitmap.getHeight();
                
                // The background bitmap and the view size are set before the saved drawing is
                // loaded below.
                fragment.binding.drawingView.setBackgroundImage(bitmap);
                fragment.binding.drawingView.setHeight(params.height);
                fragment.binding.drawingView.setWidth(params.width);
                fragment.binding.drawingView.setLayoutParams(params);
                
                // Try to load existing drawing
                Photo photo = DatabaseQueries.findPhotoById(fragment.photoId);
                Photo drawingPhoto = null;
                if (photo != null && photo.photoDrawingId != null) {
                    drawingPhoto = DatabaseQueries.findPhotoById(photo.photoDrawingId);
                }
                
                if (drawingPhoto != null) {
                    try {
                        JsonValue drawingJson = drawingPhoto.drawingJson;
                        // A missing key counts as 0, so a drawing whose historyPointer is 0 is not
                        // reloaded.
                        if (drawingJson != null && ApiDataHelper.optInt(drawingJson.getJsonElement().getAsJsonObject(), "historyPointer", 0) != 0) {
                            fragment.binding.drawingView.loadFromJson(drawingPhoto.drawingJson.getJsonElement().getAsJsonObject());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.helper.getInstance2();
                        ErrorLogger.logException(e);
                    }
                }
                
                // Pending clip art is added only once the canvas has its size, and the field is
                // cleared so it is added a single time.
                ClipArt clipArt = fragment.pendingClipArt;
                if (clipArt != null) {
                    fragment.binding.drawingView.addClipArt(clipArt);
                    fragment.pendingClipArt = null;
                }
                
                // Hides the spinner, shows the toolbar and enables touch, which onCreateView
                // disabled.
                fragment.binding.progressIndicator.setVisibility(View.GONE);
                ((DrawingToolbarBinding) fragment.binding.toolbar).panel.setVisibility(View.VISIBLE);
                fragment.binding.drawingView.touchEnabled = true;
                break;
            default:
                Drawable drawable = (Drawable) resource;
                PhotoImageLoader loader = (PhotoImageLoader) this.target;
                // The loaded drawable is not used; only the loader's photo is passed on.
                loader.callback.onPhotoLoaded(loader.photo);
                break;
        }
        // false lets Glide set the resource on its target.
        return false;
    }

    @Override
    public final boolean onLoadFailed(GlideException exception, Object model, Target target, boolean isFirstResource) {
        switch (this.mode) {
            case 0:
                ErrorLogger.helper.getInstance2();
                ErrorLogger.logException(exception);
                
                DrawingFragment fragment = (DrawingFragment) this.target;
                fragment.binding.progressIndicator.setVisibility(View.GONE);
                // On failure the spinner is hidden and the action layout is shown, while touch
                // stays disabled.
                fragment.binding.actionLayout.setVisibility(View.VISIBLE);
                break;
            default:
                PhotoImageLoader loader = (PhotoImageLoader) this.target;
                loader.callback.onLoadFailed(loader.photo, exception);
                break;
        }
        // Returning false lets Glide go on and notify the target of the failure as well.
        return false;
    }
}
