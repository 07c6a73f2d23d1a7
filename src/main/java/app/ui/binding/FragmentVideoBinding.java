package app.ui.binding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class FragmentVideoBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  // The same view, under the name the Java callers read.
  public final View root;

  public FloatingActionButton floatingActionButtonActionCamera;
  public fr.cytelix.solica.utils.views.FloatingActionMenu floatingActionMenuActionCamera;
  public CoordinatorLayout coordinatorLayout;
  public androidx.recyclerview.widget.RecyclerView recyclerView;
  public FloatingActionButton fab;
  public fr.cytelix.solica.utils.views.FloatingActionMenu fabMenu;
  public fr.cytelix.solica.utils.views.FloatingActionMenu menu;
  public RecyclerView contentView;
  // The coordinator, under the names the photo list's listeners read (snackbar anchors).
  public CoordinatorLayout rootLayout;
  public CoordinatorLayout contentLayout;
  // The photo recycler, under the name the tutorial steps read.
  public androidx.recyclerview.widget.RecyclerView photoList;

  public FragmentVideoBinding(View a0, Object a1, Object a2, Object a3, Object a4, int variant) {
    this.variant = variant;
    this.rootView = a0;
    this.root = this.rootView;
    switch (variant) {
      case 0: // fr/cytelix/solica/interventions/process/components/photo/PhotoListFragment.kt:315
        this.coordinatorLayout = (CoordinatorLayout) a1;
        this.floatingActionButtonActionCamera = (FloatingActionButton) a2;
        this.floatingActionMenuActionCamera = (fr.cytelix.solica.utils.views.FloatingActionMenu) a3;
        this.recyclerView = (androidx.recyclerview.widget.RecyclerView) a4;
        this.fabMenu = (fr.cytelix.solica.utils.views.FloatingActionMenu) a3;
        this.rootLayout = (CoordinatorLayout) a1;
        this.contentLayout = (CoordinatorLayout) a1;
        this.photoList = (androidx.recyclerview.widget.RecyclerView) a4;
        break;
      case 1: // fr/cytelix/solica/interventions/process/components/video/VideoPickerFragment.java:220
        this.coordinatorLayout = (CoordinatorLayout) a1;
        this.fab = (FloatingActionButton) a2;
        this.fabMenu = (fr.cytelix.solica.utils.views.FloatingActionMenu) a3;
        this.menu = (fr.cytelix.solica.utils.views.FloatingActionMenu) a3;
        this.recyclerView = (androidx.recyclerview.widget.RecyclerView) a4;
        this.contentView = (RecyclerView) a4;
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
