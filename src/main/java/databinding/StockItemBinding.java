package databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names. GENERATED-BY gen_bindings, then kept by hand.
 */
public final class StockItemBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;


  public StockItemBinding(View a0, Object a1, Object a2, Object a3, Object a4, Object a5, int variant) {
    this.variant = variant;
    this.rootView = (View) a0;
    switch (variant) {
      case 12: // fr/cytelix/solica/controller/stock/StockActivity.java:321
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
