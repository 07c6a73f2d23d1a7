package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class ContainerListBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public MaterialToolbar toolbar;
  public androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshCategoryList;
  public FloatingActionButton deleteButton;
  public Button actionModeButton;
  public RecyclerView fluidtechContainerList;
  public LinearLayout emptyList;
  public TextView emptyListTitle;
  public SwipeRefreshLayout swipeRefresh;
  // The root view, for snackbars.
  public View rootLayout;

  public ContainerListBinding(View a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, Object a7, int variant) {
    this.variant = variant;
    this.rootView = a0;
    this.rootLayout = a0;
    switch (variant) {
      case 0: // app/britedex/list/ContainerListFragment.kt:162
        this.actionModeButton = (Button) a1;
        this.emptyList = (LinearLayout) a2;
        this.deleteButton = (FloatingActionButton) a3;
        this.fluidtechContainerList = (RecyclerView) a4;
        this.swipeRefresh = (SwipeRefreshLayout) a5;
        this.emptyListTitle = (TextView) a6;
        this.toolbar = (MaterialToolbar) a7;
        this.swipeRefreshCategoryList = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) a5;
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
