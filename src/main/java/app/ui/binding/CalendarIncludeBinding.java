package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class CalendarIncludeBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;


  public CalendarIncludeBinding(View a0, int variant) {
    this.variant = variant;
    this.rootView = a0;
    switch (variant) {
      case 0: // fr/cytelix/alia/fragment/WeekTimeTrackingFragment.kt:566
        break;
      default:
        break;
    }
  }

  /** The row of day-of-week titles. */
  @Override
  public android.widget.LinearLayout getRoot() {
    return (android.widget.LinearLayout) rootView;
  }
}
