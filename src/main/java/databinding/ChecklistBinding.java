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

  public ChecklistBinding(View a0, Object a1, Object a2, Object a3) {
    this.variant = 2000;
    this.rootView = a0;
    // forms/checklist/ChecklistFieldView.kt:71
    this.rowContainer = (LinearLayout) a1;
    this.checklistContainer = this.rowContainer;
    this.errorText = (TextView) a2;
    this.label = (TextView) a3;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
