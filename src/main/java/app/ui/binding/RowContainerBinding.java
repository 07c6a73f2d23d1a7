/*
 * Pairs a LinearLayout root with an inner LinearLayout content and tags them with an int variant.
 * getRoot returns root whatever the variant is, and content is exposed only as a field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class RowContainerBinding implements ViewBinding {
  public final int variant;
  public final LinearLayout root;
  public final LinearLayout content;

  public RowContainerBinding(LinearLayout root, LinearLayout content, int variant) {
    this.variant = variant;
    this.root = root;
    this.content = content;
  }

  /** A row whose container is its root (variant 0). */
  public RowContainerBinding(LinearLayout root, LinearLayout content) {
    this(root, content, 0);
  }

  @Override
  public View getRoot() {
    return root;
  }
}
