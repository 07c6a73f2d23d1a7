package fr.cytelix.solica.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class SoliSingleTextBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;


  public SoliSingleTextBinding(View a0, Object a1, int variant) {
    this.variant = variant;
    this.rootView = a0;
    switch (variant) {
      case 0: // app/json/ApiDataHelper.kt:1016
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
