/*
 * Picks which photo record to show and loads it into an image view with Glide, preferring a stored
 * file and falling back to a URL built from the photo's JSON. The constructor settles photo, json
 * and isDrawing once, swapping in the linked drawing record when one is found. loadImage then
 * reads the context and target view from the callback on every call. Both load paths clear earlier
 * request listeners, attach the shared target listener and show the createPlaceholder icon while
 * loading.
 */
package app.photos.loading;

import app.badge.AnalyticsTracker;
import app.compat.ErrorLogger;
import app.dao.DatabaseQueries;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.JsonObject;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import fr.cytelix.solica.interventions.process.components.drawing.ImageLoadListener;
import fr.cytelix.solica.model.Photo;
import fr.cytelix.solica.utils.Tools;
import fr.cytelix.utils.JsonValue;

import java.io.File;
import java.util.ArrayList;

import androidx.core.content.ContextCompat;

public final class PhotoImageLoader {
    public final PhotoLoadCallback callback;
    public final Photo photo;
    public final JsonObject json;
    public final boolean isDrawing;
    public final fr.cytelix.solica.interventions.process.components.drawing.ImageLoadListener target;

    public PhotoImageLoader(Photo photo, PhotoLoadCallback callback) {
        JsonObject json;
        boolean isDrawing = false;
        target = new ImageLoadListener(1, this);
        this.callback = callback;
        JsonValue jsonValue = photo.json;
        AnalyticsTracker.Companion tracker = AnalyticsTracker.Companion;
        // Unparsable JSON, such as a value that is not an object, is logged and treated as absent,
        // which leaves the URL fallback without data.
        if (jsonValue != null) {
            try {
                json = jsonValue.getJsonElement().getAsJsonObject();
            } catch (Exception exception) {
                tracker.getInstance();
                AnalyticsTracker.logException(exception);
                json = null;
            }
        } else {
            json = null;
        }
        // a stored drawing of the photo replaces it, together with its own data
        Long photoDrawingId = photo.photoDrawingId;
        if (photoDrawingId != null) {
            Photo localPhoto = DatabaseQueries.findPhotoById(photoDrawingId);
            // If the drawing id finds no photo, the original photo and its json are kept, and
            // isDrawing stays false.
            if (localPhoto != null) {
                isDrawing = true;
                photo = localPhoto;
                // Cleared first, so a drawing without parsable JSON never inherits the original
                // photo's JSON and the URL fallback has nothing to build from.
                json = null;
                JsonValue localJsonValue = photo.json;
                if (localJsonValue != null) {
                    try {
                        json = localJsonValue.getJsonElement().getAsJsonObject();
                    } catch (Exception exception) {
                        tracker.getInstance();
                        AnalyticsTracker.logException(exception);
                    }
                }
            }
        }
        this.json = json;
        this.photo = photo;
        this.isDrawing = isDrawing;
    }

    /**
     * Builds a new drawable on each call, so each load request gets its own instance.
     */
    public static fr.cytelix.basemodule.view.TintedIconDrawable createPlaceholder(Context context) {
        fr.cytelix.basemodule.view.TintedIconDrawable icon = new fr.cytelix.basemodule.view.TintedIconDrawable(context, CommunityMaterial.Icon.cmd_alert_circle);
        // icon size dimension resource
        icon.setIconSize(context.getResources().getDimensionPixelSize(2131165357));
        // icon tint color resource
        icon.setTintColor(ContextCompat.getColor(context, 2131100131));
        return icon;
    }

    public final void loadImage() {
        PhotoLoadCallback callback = this.callback;
        Context context = callback.getContext();
        File photoFile = this.photo.getFile(context);
        // A null result from getFile, or a path that does not exist, takes the URL branch.
        if (photoFile != null && photoFile.exists()) {
            // load the stored file
            RequestBuilder requestBuilder = Glide.with(context).load(photoFile);
            boolean isDrawing = this.isDrawing;
            // Drawings bypass both Glide caches (disk NONE, skipMemoryCache true), so they are
            // decoded from the file on every load. Other photos use the AUTOMATIC disk strategy
            // and the memory cache. The casts are needed because the option methods on a raw
            // RequestBuilder return the erased options type.
            RequestBuilder request = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) requestBuilder.diskCacheStrategy(isDrawing ? DiskCacheStrategy.NONE : DiskCacheStrategy.AUTOMATIC)).skipMemoryCache(isDrawing)).placeholder(createPlaceholder(context));
            // listener(null) drops listeners set earlier on this builder, so the target ends up
            // attached exactly once.
            request.listener(null);
            if (this.target != null) {
                request.addListener(this.target);
            }
            request.into(callback.getImageView());
        }
        else {
            // load from the remote URL
            String photoUrl = null;
            JsonObject json = this.json;
            if (json != null) {
                try {
                    // Built from the _id and company string fields with a jpg extension. A missing
                    // field makes get return null and the call throw; that is reported and
                    // photoUrl stays null.
                    photoUrl = Tools.buildImageUrl(json.get("_id").getAsString(), json.get("company").getAsString(), "jpg");
                }
                catch (Exception ex) {
                    ErrorLogger.report(AnalyticsTracker.Companion, ex);
                }
            }
            // A null photoUrl is still handed to Glide, which treats a null model as a failed load
            // and reports it to the attached listener.
            RequestBuilder request = (RequestBuilder) Glide.with(context).load(photoUrl).placeholder(createPlaceholder(context));
            request.listener(null);
            if (this.target != null) {
                request.addListener(this.target);
            }
            request.into(callback.getImageView());
        }
    }
}
