package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class ProgressDetailBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public LinearProgressIndicator progressBar;
  public TextView progressText;

  public ProgressDetailBinding(View rootView, Object progressBar, Object progressText, Object a3) {
    this.variant = 2000;
    this.rootView = rootView;
    // fr/cytelix/solica/utils/helpers/ProgressDialogBuilder.kt:71
    this.progressBar = (LinearProgressIndicator) progressBar;
    this.progressText = (TextView) progressText;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
