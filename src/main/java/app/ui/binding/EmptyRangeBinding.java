package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class EmptyRangeBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  // The same view, under the name the Java callers read.
  public final View root;

  public TextView title;
  public LinearLayout container;
  public com.google.android.material.card.MaterialCardView card;

  public EmptyRangeBinding(View a0, Object a1, Object a2, int variant) {
    this.variant = variant;
    this.rootView = a0;
    this.root = this.rootView;
    switch (variant) {
      case 1: // app/ui/summary/StepSummaryView.java:73
        this.container = (LinearLayout) a1;
        this.title = (TextView) a2;
        break;
      default:
        break;
    }
  }

  public EmptyRangeBinding(View rootView, Object card, Object title) {
    this.variant = 2000;
    this.rootView = rootView;
    this.root = this.rootView;
    // fr/cytelix/alia/adapter/TimeRangeAdapter.kt:152
    this.card = (com.google.android.material.card.MaterialCardView) card;
    this.title = (TextView) title;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
