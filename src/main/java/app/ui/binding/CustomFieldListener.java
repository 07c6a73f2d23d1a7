package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class CustomFieldListener implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public MaterialToolbar toolbar;
  public CoordinatorLayout coordinatorLayout;
  public RecyclerView list;
  public MaterialToolbar rootLayout;
  public TextView emptyView;
  public CoordinatorLayout root;

  public CustomFieldListener(View a0, Object a1, Object a2, Object a3, Object a4, int variant) {
    this.variant = variant;
    this.rootView = a0;
    switch (variant) {
      case 0: // fr/cytelix/solica/controller/stock/StockSearchActivity.kt:82
        this.coordinatorLayout = (CoordinatorLayout) a1;
        this.emptyView = (TextView) a2;
        this.list = (RecyclerView) a3;
        this.toolbar = (MaterialToolbar) a4;
        this.rootLayout = (MaterialToolbar) a4;
        break;
      case 2: // app/notifications/NotificationsFragment.java:69
        this.root = (CoordinatorLayout) a1;
        this.coordinatorLayout = (CoordinatorLayout) a1;
        this.emptyView = (TextView) a2;
        this.list = (RecyclerView) a3;
        this.toolbar = (MaterialToolbar) a4;
        break;
      default:
        break;
    }
    bindNames();
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  // ---- Names the callers read ----

  public androidx.recyclerview.widget.RecyclerView recyclerView;

  private void bindNames() {
    switch (variant) {
      case 2:
        recyclerView = list;
        break;
      default:
        break;
    }
  }
}
