/*
 * Wraps an already built view tree: the constructor takes the root and each child view as a plain
 * Object, casts each one to its widget type into a public field, and getRoot hands the root back.
 * Two of the fields are second names for views already held under other fields.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;


/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class FragmentEquipmentListBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public MaterialToolbar toolbar;
  public FloatingActionButton addButton;
  public TextView outdatedWarning;
  public fr.cytelix.basemodule.view.letterexpandable.ComponentLetterExpandableListView equipmentList;
  public CoordinatorLayout coordinatorLayout;
  public RelativeLayout countContainer;
  public TextView countText;
  public android.widget.TextView countLabel;
  // The names the Java listeners read (ContentBroadcastReceiver, LetterIndexUpdater, ListUpdateListener).
  public TextView messageText;
  public fr.cytelix.basemodule.view.letterexpandable.ComponentLetterExpandableListView letterListView;
  public TextView syncErrorText;

  /**
   * Arguments are matched by position only: a view passed in the wrong slot fails its cast with
   * ClassCastException, while a null slot leaves its field null.
   */
  public FragmentEquipmentListBinding(View rootView, Object a1, Object messageText, Object a3, Object coordinatorLayout, Object countContainer, Object countText, Object equipmentList, Object addButton, Object a9, Object countLabel, Object toolbar, Object outdatedWarning) {
    // Every binding made by this constructor gets the same variant.
    this.variant = 2000;
    this.rootView = rootView;
    // app/equipment2/EquipmentListPage.kt:165
    this.coordinatorLayout = (CoordinatorLayout) coordinatorLayout;
    this.countContainer = (RelativeLayout) countContainer;
    this.countText = (TextView) countText;
    this.equipmentList = (fr.cytelix.basemodule.view.letterexpandable.ComponentLetterExpandableListView) equipmentList;
    this.addButton = (FloatingActionButton) addButton;
    this.countLabel = (android.widget.TextView) countLabel;
    this.toolbar = (MaterialToolbar) toolbar;
    this.outdatedWarning = (TextView) outdatedWarning;
    this.messageText = (TextView) messageText;
    // Copied after the casts, so each alias points to the same view as its source field;
    // reassigning either field later leaves the other on the old view.
    this.letterListView = this.equipmentList;
    this.syncErrorText = this.outdatedWarning;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
