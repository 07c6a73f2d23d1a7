package loading;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * A Glide request listener in short form: told the loaded resource, or the load failure (true
 * when the failure was handled, so Glide does not show the error placeholder itself).
 */
public interface ResourceListener extends RequestListener<Object> {

    void onResourceReady(Object resource);

    boolean onLoadFailed(GlideException e);

    @Override
    default boolean onLoadFailed(GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
        return onLoadFailed(e);
    }

    @Override
    default boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
        onResourceReady(resource);
        // The resource is still set on the target by Glide.
        return false;
    }
}
