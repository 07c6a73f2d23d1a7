package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names. GENERATED-BY gen_bindings, then kept by hand.
 */
public final class NotificationCardBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public TextView titleView;
  public TextView subtitleView;
  public TextView textView;
  public MaterialCardView card;
  public TextView dateView;
  public TextView contentView;

  public NotificationCardBinding(View a0, Object a1, Object a2, Object a3, Object a4, Object a5) {
    this.variant = 2000;
    this.rootView = (View) a0;
    // app/ui/binding/NotificationCardBinding.java:27
    // app/ui/binding/NotificationCardBinding.java:34
  }

  public NotificationCardBinding(View a0, Object a1, Object a2, Object a3, Object a4, int variant) {
    this.variant = variant;
    this.rootView = (View) a0;
    switch (variant) {
      case 8: // app/adapter/MixedListAdapter.kt:120
        this.card = (MaterialCardView) a1;
        this.contentView = (TextView) a2;
        this.dateView = (TextView) a3;
        this.titleView = (TextView) a4;
        this.subtitleView = (TextView) a4;
        this.textView = (TextView) a4;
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
