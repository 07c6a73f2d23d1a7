/*
 * Builds typed references to the eight views of the intervention list layout without a date, from
 * an existing view tree (bind) or after inflating the layout (inflate). Its views match the dated
 * list's, except that the refresh view comes from id swipe_refresh_layout into field
 * swipeRefreshLayout. Every view is required, and a missing one aborts with its resource name.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class InterventionWithoutDateBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;
  public com.google.android.material.progressindicator.LinearProgressIndicator progressIndicator;
  public SwipeRefreshLayout swipeRefreshLayout;
  public Button buttonClearFilters;
  public MaterialToolbar toolbar;
  public RecyclerView recyclerView;
  public TextView textViewEmpty;
  public LinearLayout layoutEmpty;

  /** The views of layout binding_db_intervention_without_date, looked up by id; a missing one is named in the error. */
  public static InterventionWithoutDateBinding bind(View rootView) {
    // Uses variant 1000, as every id-based binding does. Lookups run in field order and stop at
    // the first absent id, so no partial binding is ever returned.
    InterventionWithoutDateBinding binding = new InterventionWithoutDateBinding(rootView, 1000);
    binding.coordinatorLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) required(rootView, fr.cytelix.solica.R.id.coordinator_layout);
    binding.progressIndicator = (com.google.android.material.progressindicator.LinearProgressIndicator) required(rootView, fr.cytelix.solica.R.id.progress_indicator);
    // The cast throws ClassCastException if the view under this id is not a SwipeRefreshLayout.
    binding.swipeRefreshLayout = (SwipeRefreshLayout) required(rootView, fr.cytelix.solica.R.id.swipe_refresh_layout);
    binding.buttonClearFilters = (Button) required(rootView, fr.cytelix.solica.R.id.button_clear_filters);
    binding.toolbar = (MaterialToolbar) required(rootView, fr.cytelix.solica.R.id.toolbar);
    binding.recyclerView = (RecyclerView) required(rootView, fr.cytelix.solica.R.id.recycler_view);
    binding.textViewEmpty = (TextView) required(rootView, fr.cytelix.solica.R.id.text_view_empty);
    binding.layoutEmpty = (LinearLayout) required(rootView, fr.cytelix.solica.R.id.layout_empty);
    return binding;
  }

  private InterventionWithoutDateBinding(View rootView, int variant) {
    this.variant = variant;
    this.rootView = rootView;
  }

  /**
   * Returns the found view or throws NullPointerException with the id's resource name. It never
   * returns null, so every field set through it is non-null once bind returns.
   */
  private static View required(View rootView, int id) {
    View view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }

  /**
   * With no parent, the root is inflated detached and without parent-derived layout params, and
   * the caller must attach it itself.
   */
  public static InterventionWithoutDateBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static InterventionWithoutDateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // As in the other form, attaching is never left to the inflater. addView below does it and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_db_intervention_without_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
