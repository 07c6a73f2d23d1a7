package app.ui.binding;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names. GENERATED-BY gen_bindings, then kept by hand.
 */
public final class ProgressDetailBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;


  public ProgressDetailBinding(View a0, View a1, View a2, View a3) {
    this.variant = 2000;
    this.rootView = (View) a0;
    // app/ui/binding/ProgressDetailBinding.java:22
    // app/ui/binding/ProgressDetailBinding.java:29
  }

  public ProgressDetailBinding(TableLayout a0, LinearProgressIndicator a1, TextView a2, TextView a3) {
    this.variant = 2001;
    this.rootView = (View) a0;
    // fr/cytelix/solica/utils/helpers/ProgressDialogBuilder.kt:71
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
