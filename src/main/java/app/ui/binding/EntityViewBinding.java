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

  public EntityViewBinding(View a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6) {
    this.variant = 2000;
    this.rootView = a0;
    // fr/cytelix/basemodule/view/EntityView.kt:49
    this.detailIconIv = (ImageView) a1;
    this.exploreIv = (ImageView) a2;
    this.iconIv = (ImageView) a3;
    this.exploreLl = (LinearLayout) a4;
    this.addressTv = (TextView) a5;
    this.labelTv = (TextView) a6;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
