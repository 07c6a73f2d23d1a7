package databinding;

import android.view.View;
import android.widget.Button;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class ToolbarBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public Button toolButton;

  public ToolbarBinding(View rootView, Button toolButton) {
    this.variant = 0;
    this.rootView = rootView;
    this.toolButton = toolButton;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
