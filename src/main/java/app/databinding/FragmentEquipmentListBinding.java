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

  public FragmentEquipmentListBinding(View a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, Object a7, Object a8, Object a9, Object a10, Object a11, Object a12) {
    this.variant = 2000;
    this.rootView = a0;
    // app/equipment2/EquipmentListPage.kt:165
    this.coordinatorLayout = (CoordinatorLayout) a4;
    this.countContainer = (RelativeLayout) a5;
    this.countText = (TextView) a6;
    this.equipmentList = (fr.cytelix.basemodule.view.letterexpandable.ComponentLetterExpandableListView) a7;
    this.addButton = (FloatingActionButton) a8;
    this.countLabel = (android.widget.TextView) a10;
    this.toolbar = (MaterialToolbar) a11;
    this.outdatedWarning = (TextView) a12;
    this.messageText = (TextView) a2;
    this.letterListView = this.equipmentList;
    this.syncErrorText = this.outdatedWarning;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
