package app.ui.binding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import fr.cytelix.solica.utils.views.FloatingActionMenu;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class StepListBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  // The same view, under the name the Java callers read.
  public final View root;

  public CoordinatorLayout coordinator;
  public FloatingActionMenu addButton;
  public RecyclerView recyclerView;
  /** Which of the layouts this binding holds (its variant). */
  public int layoutType;

  public StepListBinding(View a0, Object a1, Object a2, Object a3, int variant) {
    this.variant = variant;
    this.rootView = a0;
    this.root = this.rootView;
    switch (variant) {
      case 0: // app/interventions/ui/StepAudioFragment.java:115
        this.layoutType = variant;
        this.addButton = (FloatingActionMenu) a2;
        this.recyclerView = (RecyclerView) a3;
        this.coordinator = (CoordinatorLayout) a1;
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
