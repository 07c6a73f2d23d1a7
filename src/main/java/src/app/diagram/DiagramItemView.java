package app.diagram;

import app.compat.ErrorLogger;
import app.badge.AnalyticsTracker;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.f_2;

import fr.cytelix.solica.interventions.process.components.diagram.Diagram;

import app.ui.binding.FormBinding2;
import fr.cytelix.solica.R;

/**
 * Page view for one Diagram; binding must be set before setDiagram is called.
 */
public final class DiagramItemView extends RelativeLayout {
    public FormBinding2 binding;

    /**
     * The comment is set even when the image fails to load.
     */
    public void setDiagram(Diagram diagram) {
        try {
            ((f_2) ((f_2) com.bumptech.glide.b_2.e(getContext()).n(diagram.getFile(getContext()))
                    .g(R.drawable.ic_no_image))
                    .i(R.drawable.ic_no_image))
                    .D((ImageView) binding.primary);
        } catch (Exception e) {
            // A load failure is logged, then the placeholder image is shown.
            ErrorLogger.logException(AnalyticsTracker.lock, e);
            ((ImageView) binding.primary).setImageResource(R.drawable.ic_no_image);
        }
        ((TextView) binding.secondary).setText(diagram.getComment());
    }

    public DiagramItemView(Context context) {
        super(context);
    }
}
