package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class ProgressBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public LinearProgressIndicator progressBar;

  public ProgressBinding(View rootView, Object progressBar, Object a2) {
    this.variant = 2000;
    this.rootView = rootView;
    // fr/cytelix/solica/utils/helpers/ProgressDialogBuilder.kt:84
    this.progressBar = (LinearProgressIndicator) progressBar;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
