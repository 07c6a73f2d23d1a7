package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names. GENERATED-BY gen_bindings, then kept by hand.
 */
public final class ItemBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;


  public ItemBinding(View a0, View a1, View a2, View a3, View a4, View a5, View a6, View a7, View a8, View a9, View a10) {
    this.variant = 2000;
    this.rootView = (View) a0;
    // app/ui/binding/ItemBinding.java:26
    // app/ui/binding/ItemBinding.java:33
  }

  public ItemBinding(CoordinatorLayout a0, Button a1, MaterialButton a2, CoordinatorLayout a3, LinearLayout a4, FloatingActionButton a5, LinearLayout a6, LinearLayout a7, RecyclerView a8, TextView a9, LinearLayout a10) {
    this.variant = 2001;
    this.rootView = (View) a0;
    // fr/cytelix/alia/fragment/WeekTimeTrackingFragment.kt:142
  }

  public ItemBinding(View a0, Object a1) {
    this.variant = 2000;
    this.rootView = (View) a0;
    // app/ui/binding/ItemBinding.java:39
    // app/ui/binding/ItemBinding.java:46
  }

  public ItemBinding(View a0, int variant) {
    this.variant = variant;
    this.rootView = (View) a0;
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
