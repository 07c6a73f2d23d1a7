package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names. GENERATED-BY gen_bindings, then kept by hand.
 */
public final class DrawingToolbarBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;


  public DrawingToolbarBinding(View a0, View a1, View a2, View a3, View a4, View a5, View a6, View a7, View a8, View a9, View a10, View a11, View a12, View a13, View a14, View a15) {
    this.variant = 2000;
    this.rootView = (View) a0;
    // binding/DrawingToolbarBinding.java:20
    // binding/DrawingToolbarBinding.java:27
  }

  public DrawingToolbarBinding(LinearLayout a0, ImageView a1, ImageView a2, ImageView a3, ImageView a4, ImageView a5, ImageView a6, ImageView a7, ImageView a8, ImageView a9, ImageView a10, ImageView a11, ImageView a12, LinearLayout a13, ImageView a14, ImageView a15) {
    this.variant = 2001;
    this.rootView = (View) a0;
    // fr/cytelix/solica/interventions/process/components/drawing/DrawingFragment.java:320
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
