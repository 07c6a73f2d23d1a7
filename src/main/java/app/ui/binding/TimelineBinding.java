package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class TimelineBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  // The same view, under the name the Java callers read.
  public final View root;


  public TimelineBinding(View rootView) {
    this.variant = 0;
    this.rootView = rootView;
    this.root = rootView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
