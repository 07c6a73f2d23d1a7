package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import fr.cytelix.basemodule.view.letterexpandable.ComponentLetterExpandableListView;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names. GENERATED-BY gen_bindings, then kept by hand.
 */
public final class FragmentEquipmentListBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public MaterialToolbar toolbar;
  public FloatingActionButton addButton;
  public TextView outdatedWarning;
  public ComponentLetterExpandableListView equipmentList;
  public CoordinatorLayout coordinatorLayout;
  public TextView countContainer;
  public TextView countText;
  public RelativeLayout countLabel;

  public FragmentEquipmentListBinding(CoordinatorLayout a0, AppBarLayout a1, TextView a2, LinearLayout a3, CoordinatorLayout a4, RelativeLayout a5, TextView a6, ComponentLetterExpandableListView a7, FloatingActionButton a8, RelativeLayout a9, TextView a10, MaterialToolbar a11, TextView a12) {
    this.variant = 2000;
    this.rootView = (View) a0;
    // app/equipment2/EquipmentListPage.kt:165
    this.countContainer = (TextView) a2;
    this.coordinatorLayout = (CoordinatorLayout) a4;
    this.countLabel = (RelativeLayout) a5;
    this.countText = (TextView) a6;
    this.equipmentList = (ComponentLetterExpandableListView) a7;
    this.addButton = (FloatingActionButton) a8;
    this.toolbar = (MaterialToolbar) a11;
    this.outdatedWarning = (TextView) a12;
  }

  public FragmentEquipmentListBinding(View a0, View a1, View a2, View a3, View a4, View a5, View a6, View a7, View a8, View a9, View a10, View a11, View a12) {
    this.variant = 2001;
    this.rootView = (View) a0;
    // app/databinding/FragmentEquipmentListBinding.java:35
    // app/databinding/FragmentEquipmentListBinding.java:49
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
