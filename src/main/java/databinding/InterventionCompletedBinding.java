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

  public InterventionCompletedBinding(View rootView, Object coordinatorLayout, Object recyclerView, Object textViewEmpty, Object toolbar) {
    this.variant = 2000;
    this.rootView = rootView;
    // fr/cytelix/solica/interventions/timeline/completed/InterventionCompletedFragment.kt:107
    this.coordinatorLayout = (CoordinatorLayout) coordinatorLayout;
    this.recyclerView = (RecyclerView) recyclerView;
    this.textViewEmpty = (TextView) textViewEmpty;
    this.toolbar = (MaterialToolbar) toolbar;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
