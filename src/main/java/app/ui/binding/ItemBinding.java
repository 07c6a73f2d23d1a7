package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class ItemBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;


  public ItemBinding(View a0, int variant) {
    this.variant = variant;
    this.rootView = a0;
    switch (variant) {
      case 1: // fr/cytelix/fluidtech/activity/EquipmentTypeAdapter.kt:106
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
