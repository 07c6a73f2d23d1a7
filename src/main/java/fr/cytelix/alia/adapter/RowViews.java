/*
 * Exposes one row's views through seven getters: four TextViews, two ImageViews and one
 * LinearLayout container.
 */
package fr.cytelix.alia.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public interface RowViews {
    TextView getDuration();
    LinearLayout getContainer();
    TextView getHours();
    ImageView getIcon();
    ImageView getStatusIcon();
    TextView getLabel();
    TextView getSubtitle();
}
