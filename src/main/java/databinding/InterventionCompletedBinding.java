package databinding;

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
public final class InterventionCompletedBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public MaterialToolbar toolbar;
  public RecyclerView recyclerView;
  public CoordinatorLayout coordinatorLayout;
  public TextView textViewEmpty;

  public InterventionCompletedBinding(View a0, Object a1, Object a2, Object a3, Object a4) {
    this.variant = 2000;
    this.rootView = a0;
    // fr/cytelix/solica/interventions/timeline/completed/InterventionCompletedFragment.kt:107
    this.coordinatorLayout = (CoordinatorLayout) a1;
    this.recyclerView = (RecyclerView) a2;
    this.textViewEmpty = (TextView) a3;
    this.toolbar = (MaterialToolbar) a4;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
