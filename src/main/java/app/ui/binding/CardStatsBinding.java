package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for a card layout. After bind, rootView and card hold the same object.
 */
public final class CardStatsBinding implements ViewBinding {
  public final MaterialCardView rootView;

  public final MaterialCardView card;

  public final ImageView icon;

  public final TextView subtitle;

  public final TextView title;

  public final TextView value;

  public CardStatsBinding(MaterialCardView rootView, MaterialCardView card,
      ImageView icon, TextView subtitle, TextView title,
      TextView value, int i) {
    this.rootView = rootView;
    this.card = card;
    this.icon = icon;
    this.subtitle = subtitle;
    this.title = title;
    this.value = value;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * The root cast comes first, so a wrong root type fails before any lookup. After that, lookups
   * stop at the first missing view, and that view's id names it in the error.
   */
  public static CardStatsBinding bind(View rootView) {
    int id;
    missingId: {
      MaterialCardView card = (MaterialCardView) rootView;

      id = 2131362320;
      ImageView icon = (ImageView) kotlinx.coroutines.y_2.d(rootView, 2131362320);
      if (icon == null) {
        break missingId;
      }

      id = 2131362856;
      TextView subtitle = (TextView) kotlinx.coroutines.y_2.d(rootView, 2131362856);
      if (subtitle == null) {
        break missingId;
      }

      id = 2131362893;
      TextView title = (TextView) kotlinx.coroutines.y_2.d(rootView, 2131362893);
      if (title == null) {
        break missingId;
      }

      id = 2131362913;
      TextView value = (TextView) kotlinx.coroutines.y_2.d(rootView, 2131362913);
      if (value == null) {
        break missingId;
      }

      return new CardStatsBinding((MaterialCardView) rootView, card, icon, subtitle, title, value,
          1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  // ---- Names the callers read (tools/gen_binding_names.py) ----

  public android.view.View cardContainer;
  public android.view.View expandIcon;
  public android.view.View initialView;
  public android.view.View nameView;
  public android.view.View positionView;

}
