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

  public CardItemBinding(MaterialCardView rootView, TextView textView, ImageView iconView, TextView subtitleView) {
    this.variant = 2000;
    this.rootView = (View) rootView;
    // app/adapter/MixedListAdapter.kt:67
    this.textView = textView;
    this.titleView = textView;
    this.iconView = iconView;
    this.subtitleView = subtitleView;
    this.card = subtitleView;
    this.dateView = subtitleView;
    this.contentView = subtitleView;
  }

  public CardItemBinding(MaterialCardView rootView, ImageView iconView, TextView textView, TextView subtitleView) {
    this.variant = 2001;
    this.rootView = (View) rootView;
    // app/adapter/MixedListAdapter.kt:97
    this.iconView = iconView;
    this.textView = textView;
    this.titleView = textView;
    this.subtitleView = subtitleView;
    this.card = subtitleView;
    this.dateView = subtitleView;
    this.contentView = subtitleView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
