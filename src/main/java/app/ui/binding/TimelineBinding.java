package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names. GENERATED-BY gen_bindings, then kept by hand.
 */
public final class TimelineBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;


  public TimelineBinding(View rootView) {
    this.variant = 0;
    this.rootView = rootView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
