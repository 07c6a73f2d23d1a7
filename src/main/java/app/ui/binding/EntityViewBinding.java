package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class EntityViewBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public ImageView exploreIv;
  public ImageView iconIv;
  public TextView labelTv;
  public TextView addressTv;
  public ImageView detailIconIv;
  public LinearLayout exploreLl;

  public EntityViewBinding(View rootView, Object detailIconIv, Object exploreIv, Object iconIv, Object exploreLl, Object addressTv, Object labelTv) {
    this.variant = 2000;
    this.rootView = rootView;
    // fr/cytelix/basemodule/view/EntityView.kt:49
    this.detailIconIv = (ImageView) detailIconIv;
    this.exploreIv = (ImageView) exploreIv;
    this.iconIv = (ImageView) iconIv;
    this.exploreLl = (LinearLayout) exploreLl;
    this.addressTv = (TextView) addressTv;
    this.labelTv = (TextView) labelTv;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
