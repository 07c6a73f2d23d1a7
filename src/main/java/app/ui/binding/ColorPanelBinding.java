package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class ColorPanelBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public ImageView colorIndicator;

  public ColorPanelBinding(View rootView, ImageView colorIndicator) {
    this.variant = 0;
    this.rootView = rootView;
    this.colorIndicator = colorIndicator;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
