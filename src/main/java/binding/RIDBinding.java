package binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class RIDBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  // The ADR/RID step: the flammable and non-flammable fluid choices, each with its "other" entry.
  public View ardRidFlammable;
  public View ardRidFlammableOther;
  public View ardRidNonFlammable;
  public View ardRidNonFlammableOther;

  public RIDBinding(View a0, Object a1, Object a2, Object a3, Object a4, int variant) {
    this.variant = variant;
    this.rootView = a0;
    switch (variant) {
      case 15: // fr/cytelix/fluidtech/fragment/step/RidStepFragment.kt:42
        this.ardRidFlammable = (View) a1;
        this.ardRidFlammableOther = (View) a2;
        this.ardRidNonFlammable = (View) a3;
        this.ardRidNonFlammableOther = (View) a4;
        break;
      default:
        break;
    }
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
