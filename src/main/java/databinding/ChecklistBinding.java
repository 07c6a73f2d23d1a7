package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class ChecklistBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public TextView label;
  public LinearLayout rowContainer;
  public TextView errorText;
  // The row container, under the name the tutorial steps read.
  public LinearLayout checklistContainer;

  public ChecklistBinding(View rootView, Object rowContainer, Object errorText, Object label) {
    this.variant = 2000;
    this.rootView = rootView;
    // forms/checklist/ChecklistFieldView.kt:71
    this.rowContainer = (LinearLayout) rowContainer;
    this.checklistContainer = this.rowContainer;
    this.errorText = (TextView) errorText;
    this.label = (TextView) label;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
