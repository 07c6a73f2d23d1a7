/*
 * Binds a LinearLayout root that holds one required TextView. bind looks the TextView up, throws a
 * NullPointerException naming its ID if it is absent, and otherwise builds the binding with
 * variant 1.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class SingleTextBinding implements ViewBinding {

  public final int variant;

  public final LinearLayout root;

  public final TextView label;

  // The label, under the name MixedListAdapter reads.
  public final TextView textView;

  /**
   * i is stored as variant. label and textView are final and set from the same argument, so they
   * always refer to the same view.
   */
  public SingleTextBinding(LinearLayout root, TextView label, int i) {
    this.variant = i;
    this.root = root;
    this.label = label;
    this.textView = label;
  }

  @Override
  public View getRoot() {
    return root;
  }

  public static SingleTextBinding bind(View rootView) {
    TextView label = (TextView) kotlinx.coroutines.y_2.d(rootView, 2131362847);
    if (label == null) {
      String missingId = rootView.getResources().getResourceName(2131362847);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new SingleTextBinding((LinearLayout) rootView, label, 1);
  }
}
