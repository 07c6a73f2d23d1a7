package binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names. GENERATED-BY gen_bindings, then kept by hand.
 */
public final class ContainerItemBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public MaterialCheckBox idText;
  public TextView labelText;
  public TextView unitText;
  public TextView amountText;
  public MaterialCardView imageViewFavorite;

  public ContainerItemBinding(View a0, View a1, View a2, View a3, View a4, View a5, View a6, View a7) {
    this.variant = 2000;
    this.rootView = (View) a0;
    // binding/ContainerItemBinding.java:27
    // binding/ContainerItemBinding.java:34
  }

  public ContainerItemBinding(MaterialCardView a0, MaterialCardView a1, MaterialCheckBox a2, TextView a3, TextView a4, TextView a5, TextView a6, TextView a7) {
    this.variant = 2001;
    this.rootView = (View) a0;
    // fr/cytelix/fluidtech/adapter/MultiViewAdapter.kt:127
    this.imageViewFavorite = (MaterialCardView) a1;
    this.idText = (MaterialCheckBox) a2;
    this.labelText = (TextView) a3;
    this.unitText = (TextView) a4;
    this.amountText = (TextView) a5;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
