package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class CardItemBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public TextView titleView;
  public TextView subtitleView;
  public ImageView iconView;
  public TextView textView;
  public TextView card;
  public TextView dateView;
  public TextView contentView;

  public CardItemBinding(MaterialCardView a0, TextView a1, ImageView a2, TextView a3) {
    this.variant = 2000;
    this.rootView = (View) a0;
    // app/adapter/MixedListAdapter.kt:67
    this.textView = a1;
    this.titleView = a1;
    this.iconView = a2;
    this.subtitleView = a3;
    this.card = a3;
    this.dateView = a3;
    this.contentView = a3;
  }

  public CardItemBinding(MaterialCardView a0, ImageView a1, TextView a2, TextView a3) {
    this.variant = 2001;
    this.rootView = (View) a0;
    // app/adapter/MixedListAdapter.kt:97
    this.iconView = a1;
    this.textView = a2;
    this.titleView = a2;
    this.subtitleView = a3;
    this.card = a3;
    this.dateView = a3;
    this.contentView = a3;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
