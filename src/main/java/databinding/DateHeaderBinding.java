package databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names. GENERATED-BY gen_bindings, then kept by hand.
 */
public final class DateHeaderBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;


  public DateHeaderBinding(View a0, Object a1, Object a2, Object a3, Object a4, int variant) {
    this.variant = variant;
    this.rootView = (View) a0;
    switch (variant) {
      case 6: // fr/cytelix/solica/interventions/timeline/withdate/InterventionsWithDateAdapter.kt:105
        break;
      default:
        break;
    }
  }

  public DateHeaderBinding(View a0, Object a1, Object a2, Object a3, Object a4, Object a5) {
    this.variant = 2000;
    this.rootView = (View) a0;
    // databinding/DateHeaderBinding.java:18
    // databinding/DateHeaderBinding.java:29
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
