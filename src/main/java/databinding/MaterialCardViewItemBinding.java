package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names. GENERATED-BY gen_bindings, then kept by hand.
 */
public final class MaterialCardViewItemBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public ImageView imgAction;
  public TextView lblAction;
  public TextView textViewContent;
  public ImageView imageViewRightIcon;
  public ImageView imageViewEdit;
  public TextView textViewAction;
  public TextView textViewActionBottom;

  public MaterialCardViewItemBinding(MaterialCardView a0, MaterialCardView a1, ImageView a2, ImageView a3, ImageView a4, LinearLayout a5, LinearLayout a6, TextView a7, TextView a8, TextView a9, TextView a10) {
    this.variant = 2000;
    this.rootView = (View) a0;
    // fr/cytelix/solica/interventions/details/DetailSectionAdapter.kt:82
    this.imageViewEdit = (ImageView) a2;
    this.imgAction = (ImageView) a3;
    this.imageViewRightIcon = (ImageView) a4;
    this.textViewAction = (TextView) a7;
    this.textViewActionBottom = (TextView) a8;
    this.textViewContent = (TextView) a9;
    this.lblAction = (TextView) a10;
  }

  public MaterialCardViewItemBinding(View a0, View a1, View a2, View a3, View a4, View a5, View a6, View a7, View a8, View a9, View a10) {
    this.variant = 2001;
    this.rootView = (View) a0;
    // databinding/MaterialCardViewItemBinding.java:30
    // databinding/MaterialCardViewItemBinding.java:43
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
