package app.ui.binding;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class RatingBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public TextView labelText;
  public RatingBar ratingBar;
  public TextView errorText;

  public RatingBinding(View rootView, Object ratingBar, Object errorText, Object labelText) {
    this.variant = 2000;
    this.rootView = rootView;
    // app/rating/RatingView.java:57
    this.ratingBar = (RatingBar) ratingBar;
    this.errorText = (TextView) errorText;
    this.labelText = (TextView) labelText;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
