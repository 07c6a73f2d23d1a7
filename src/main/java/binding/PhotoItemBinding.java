package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class PhotoItemBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public TextView idText;
  public TextView labelText;
  public ImageView unitText;
  public CircularProgressIndicator amountText;
  public ImageView imageViewFavorite;
  // The fullscreen photo page (variant 6) under the names its holder reads.
  public ImageView contentView;
  public ImageView menu;
  public CircularProgressIndicator progress;
  public android.widget.RelativeLayout relativeLayoutError;
  public TextView textViewCommentary;
  public TextView textViewError;
  public View placeholder;

  public PhotoItemBinding(View a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, int variant) {
    this.variant = variant;
    this.rootView = a0;
    switch (variant) {
      case 6: // fr/cytelix/fluidtech/adapter/MultiViewAdapter.kt:198
        // The photo row: image, menu button, progress, placeholder and comment (ids in name order).
        this.contentView = (ImageView) a1;
        this.menu = (ImageView) a2;
        this.progress = (CircularProgressIndicator) a3;
        this.placeholder = (View) a4;
        this.textViewCommentary = (TextView) a5;
        this.imageViewFavorite = (ImageView) a1;
        this.unitText = (ImageView) a2;
        this.amountText = (CircularProgressIndicator) a3;
        this.idText = (TextView) a5;
        this.labelText = (TextView) a6;
        this.relativeLayoutError = (android.widget.RelativeLayout) a4;
        this.textViewError = (TextView) a6;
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
