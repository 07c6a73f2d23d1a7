/*
 * Binds a stats card layout. bind requires the root itself to be a MaterialCardView, looks up the
 * icon and three text views under it, and throws a NullPointerException naming the first absent
 * ID. The constructor stores each view under its layout role and again under the alias fields near
 * the end of the class, so several public names share one view object. getRoot returns the card
 * the lookups started from.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;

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
    // The ticket card: its expand chevron, number and task progress.
    this.expandIcon = icon;
    this.number = value;
    this.progress = subtitle;
    // The contact card: the card taps open its fields; the name, its position line and the
    // initial badge.
    this.cardContainer = card;
    this.nameView = title;
    // positionView is the same TextView as progress, and initialView is the same as number, so
    // text written through one name shows through the other.
    this.positionView = subtitle;
    this.initialView = value;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static CardStatsBinding bind(View rootView) {
    int id;
    // Each step writes its ID into id before the lookup, and a null result breaks out of the block
    // to the throw below, which turns that ID into its resource name for the message.
    missingId: {
      // The root is itself the card, so a root of any other type throws ClassCastException before
      // any child lookup runs.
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

  // ---- Names the callers read ----

  public android.view.View cardContainer;
  /**
   * These aliases are set only by the constructor and are not final, so reassigning one leaves the
   * final role fields unchanged.
   */
  public android.widget.ImageView expandIcon;
  public android.widget.TextView number;
  public android.widget.TextView progress;
  public android.widget.TextView initialView;
  public android.widget.TextView nameView;
  public android.widget.TextView positionView;

}
