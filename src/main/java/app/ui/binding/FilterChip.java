package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class FilterChip implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public MaterialButton email;

  public FilterChip(View a0, Object a1, Object a2, int variant) {
    this.variant = variant;
    this.rootView = a0;
    switch (variant) {
      case 0: // fr/cytelix/loka/view/MapEquipmentTypeFilterView.java:132
        this.email = (MaterialButton) a1;
        break;
      case 1: // fr/cytelix/solica/interventions/process/components/qrcode/QRCodeComponentView.kt:258
        this.email = (MaterialButton) a1;
        break;
      default:
        break;
    }
  }

  /** The chip's index in the layout that holds it, or -1 while it is not attached. */
  public int getPosition() {
    android.view.ViewParent parent = rootView.getParent();
    return parent instanceof android.view.ViewGroup ? ((android.view.ViewGroup) parent).indexOfChild(rootView) : -1;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
