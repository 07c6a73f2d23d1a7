/*
 * Binds a LinearLayout that holds two TextViews. Two factories look up different ID pairs and tag
 * the result with variant 2 or 3. The constructor stores both texts and then calls bindNames,
 * which copies them into that variant's alias fields, and any alias a variant does not set stays
 * null. getRoot and getLinearLayout return the same root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class TextPairBinding implements ViewBinding {
  public final int variant;

  public final LinearLayout root;

  public final TextView firstText;

  public final TextView secondText;

  public TextPairBinding(LinearLayout root, TextView firstText,
                         TextView secondText, int variant) {
    this.variant = variant;
    this.root = root;
    this.firstText = firstText;
    this.secondText = secondText;
    bindNames();
  }

  @Override
  public View getRoot() {
    return root;
  }
  public LinearLayout getLinearLayout() {
    return root;
  }

  /**
   * Builds variant 2: bindNames exposes firstText as card and gives secondText no alias.
   */
  public static TextPairBinding bindTexts(View rootView) {
    int id;
    missingId: {
      id = 2131362856;
      TextView firstText = (TextView) kotlinx.coroutines.y_2.d(rootView, 2131362856);
      if (firstText == null) {
        break missingId;
      }

      id = 2131362894;
      TextView secondText = (TextView) kotlinx.coroutines.y_2.d(rootView, 2131362894);
      if (secondText == null) {
        break missingId;
      }

      return new TextPairBinding((LinearLayout) rootView, firstText, secondText, 2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Builds variant 3, which has no case in bindNames, so every alias field stays null and only
   * firstText and secondText expose the views.
   */
  public static TextPairBinding bindOtherTexts(View rootView) {
    int id;
    missingId: {
      id = 2131362934;
      TextView firstText = (TextView) kotlinx.coroutines.y_2.d(rootView, 2131362934);
      if (firstText == null) {
        break missingId;
      }

      id = 2131362937;
      TextView secondText = (TextView) kotlinx.coroutines.y_2.d(rootView, 2131362937);
      if (secondText == null) {
        break missingId;
      }

      return new TextPairBinding((LinearLayout) rootView, firstText, secondText, 3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  // ---- Names the callers read ----

  public android.widget.TextView card;
  /**
   * Aliases are not final and are written only by bindNames. In variant 4, label and titleView
   * both refer to firstText.
   */
  public android.widget.TextView label;
  public android.widget.TextView titleView;
  public android.widget.TextView secondaryView;

  /**
   * Variant 4 is reached only by calling the public constructor directly, since neither factory
   * produces it.
   */
  private void bindNames() {
    switch (variant) {
      case 2:
        card = firstText;
        break;
      case 4: // factories.RangeLabelsHelper: a step list's header and summary rows
        label = firstText;
        titleView = firstText;
        secondaryView = secondText;
        break;
      default:
        break;
    }
  }
}
