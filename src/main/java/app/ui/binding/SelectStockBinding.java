package app.ui.binding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class SelectStockBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public MaterialToolbar toolbar;
  public RecyclerView recyclerView;

  public SelectStockBinding(View a0, Object a1, Object a2, int variant) {
    this.variant = variant;
    this.rootView = a0;
    switch (variant) {
      case 1: // fr/cytelix/loka/controller/InterventionsActivity.java:71
        this.recyclerView = (RecyclerView) a1;
        this.toolbar = (MaterialToolbar) a2;
        break;
      case 2: // fr/cytelix/solica/controller/stock/SelectStockActivity.java:53
        this.recyclerView = (RecyclerView) a1;
        this.toolbar = (MaterialToolbar) a2;
        break;
      case 0: // fr/cytelix/solica/interventions/LinkEquipmentsActivity.kt:57
        this.recyclerView = (RecyclerView) a1;
        this.toolbar = (MaterialToolbar) a2;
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
