/*
 * One diagram page: shows the diagram's image and its comment in the views held by binding.
 */
package app.diagram;

import app.compat.ErrorLogger;
import app.badge.AnalyticsTracker;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import fr.cytelix.solica.interventions.process.components.diagram.Diagram;

import app.ui.binding.FormBinding2;
import fr.cytelix.solica.R;

public final class DiagramItemView extends RelativeLayout {
    public FormBinding2 binding;

    /**
     * binding must be set first, as DiagramPagerAdapter does. The image loads asynchronously, with
     * the no-image drawable shown while loading and if loading fails.
     */
    public void setDiagram(Diagram diagram) {
        try {
            ((RequestBuilder) ((RequestBuilder) Glide.with(getContext()).load(diagram.getFile(getContext()))
                    .error(R.drawable.ic_no_image))
                    .placeholder(R.drawable.ic_no_image))
                    .into((ImageView) binding.primary);
        } catch (Exception e) {
            // An error raised while starting the request is logged and the fallback image set
            // directly, so the comment below is still filled in.
            ErrorLogger.logException(AnalyticsTracker.Companion, e);
            ((ImageView) binding.primary).setImageResource(R.drawable.ic_no_image);
        }
        ((TextView) binding.secondary).setText(diagram.getComment());
    }

    public DiagramItemView(Context context) {
        super(context);
    }
}
