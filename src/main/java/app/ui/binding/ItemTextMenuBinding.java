package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class ItemTextMenuBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public TextView badge;
  public ImageView icon;
  public TextView label;

  public ItemTextMenuBinding(View a0, Object a1, Object a2, Object a3, int variant) {
    this.variant = variant;
    this.rootView = a0;
    switch (variant) {
      case 0: // app/clicks/MenuAdapter.java:107
        this.icon = (ImageView) a1;
        this.label = (TextView) a2;
        this.badge = (TextView) a3;
        break;
      default:
        break;
    }
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
