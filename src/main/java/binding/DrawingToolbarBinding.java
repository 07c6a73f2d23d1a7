package binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names. GENERATED-BY gen_bindings, then kept by hand.
 */
public final class DrawingToolbarBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;


  public DrawingToolbarBinding(View a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, Object a7, Object a8, Object a9, Object a10, Object a11, Object a12, Object a13, Object a14, Object a15) {
    this.variant = 2000;
    this.rootView = (View) a0;
    // fr/cytelix/solica/interventions/process/components/drawing/DrawingFragment.java:320
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
