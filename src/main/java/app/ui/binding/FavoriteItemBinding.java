package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class FavoriteItemBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public ImageView imageViewFavorite;
  public TextView idText;
  public TextView labelText;
  public TextView unitText;
  public TextView amountText;
  // The detector row (variant 1): its favorite mark, texts and check button (the card).
  public ImageView favorite;
  public TextView typeText;
  public TextView nameText;
  public TextView dateText;
  public TextView typesText;
  public View button;

  public FavoriteItemBinding(View a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, int variant) {
    this.variant = variant;
    this.rootView = a0;
    switch (variant) {
      case 1: // fr/cytelix/fluidtech/adapter/FluidDetectorAdapter.kt:54
        this.imageViewFavorite = (ImageView) a2;
        this.button = (View) a1;
        this.favorite = (ImageView) a2;
        this.typeText = (TextView) a3;
        this.nameText = (TextView) a4;
        this.dateText = (TextView) a5;
        this.typesText = (TextView) a6;
        break;
      case 0: // fr/cytelix/fluidtech/adapter/MultiViewAdapter.kt:158
        this.imageViewFavorite = (ImageView) a2;
        this.idText = (TextView) a3;
        this.labelText = (TextView) a4;
        this.unitText = (TextView) a5;
        this.amountText = (TextView) a6;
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
