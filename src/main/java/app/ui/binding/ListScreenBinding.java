package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class ListScreenBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  // The same view, under the name the Java callers read.
  public final View root;

  public MaterialToolbar toolbar;
  public SwipeRefreshLayout swipeRefreshLayout;
  public RecyclerView recyclerView;
  public Button staleDataView;
  public CoordinatorLayout coordinatorLayout;
  public LinearLayout emptyView;
  public LinearLayout layout;
  public TextView titleText;
  public Button buttonSubmit;
  public Button buttonAdd;
  public ImageView cardView;
  public ScrollView scrollView;
  public MaterialToolbar pager;
  public MaterialToolbar headerView;
  public MaterialToolbar editingFields;
  public View cardDurations;
  public View cardMeals;
  public View cardHotels;
  public LinearLayout listLayout;
  public LinearLayout layoutContentMeals;
  public LinearLayout layoutContentHotels;
  public Button actionButton;
  public LinearLayout footerLayout;
  public ImageView imageView;
  public LinearProgressIndicator progressIndicator;
  public View loadingView;
  public LinearLayout errorLayout;

  public ListScreenBinding(CoordinatorLayout a0, Button a1, CoordinatorLayout a2, LinearLayout a3, RecyclerView a4, SwipeRefreshLayout a5, TextView a6, MaterialToolbar a7, TextView a8) {
    this.variant = 2000;
    this.rootView = (View) a0;
    this.root = this.rootView;
    // app/equipment/ui/EquipmentListFragment.java:131
    this.staleDataView = a1;
    this.coordinatorLayout = a2;
    this.emptyView = a3;
    this.recyclerView = a4;
    this.swipeRefreshLayout = a5;
    this.toolbar = a7;
  }

  public ListScreenBinding(CoordinatorLayout a0, Button a1, Button a2, LinearLayout a3, FloatingActionButton a4, LinearLayout a5, ScrollView a6, TextView a7, MaterialToolbar a8) {
    this.variant = 2001;
    this.rootView = (View) a0;
    this.root = this.rootView;
    // fr/cytelix/alia/activity/AbstractTrackingActivity.kt:154
    this.buttonAdd = a1;
    this.buttonSubmit = a2;
    this.emptyView = a3;
    this.cardView = (ImageView) a4;
    this.layout = a5;
    this.scrollView = a6;
    this.titleText = a7;
    this.toolbar = a8;
    this.pager = a8;
    this.headerView = a8;
    this.editingFields = a8;
  }

  public ListScreenBinding(CoordinatorLayout a0, TextView a1, CoordinatorLayout a2, ImageView a3, LinearProgressIndicator a4, LinearLayout a5, Button a6, LinearLayout a7, MaterialToolbar a8) {
    this.variant = 2002;
    this.rootView = (View) a0;
    this.root = this.rootView;
    // fr/cytelix/solica/controller/DiagramZoomableActivity.java:83
    this.titleText = a1;
    this.footerLayout = a7;
    this.cardView = a3;
    this.listLayout = a5;
    this.actionButton = a6;
    this.toolbar = a8;
    // read under these names by app/ui/base/ResultCallback.java (download of the diagram)
    this.coordinatorLayout = a2;
    this.imageView = a3;
    this.progressIndicator = a4;
    this.loadingView = (View) a5;
    this.errorLayout = a7;
  }

  /** The views of layout binding_list_screen, looked up by id; a missing one is named in the error. */
  public static ListScreenBinding bind(View rootView) {
    ListScreenBinding binding = new ListScreenBinding(rootView, 1000);
    binding.cardDurations = required(rootView, fr.cytelix.solica.R.id.card_durations);
    binding.cardMeals = required(rootView, fr.cytelix.solica.R.id.card_meals);
    binding.cardHotels = required(rootView, fr.cytelix.solica.R.id.card_hotels);
    binding.toolbar = (MaterialToolbar) required(rootView, fr.cytelix.solica.R.id.toolbar);
    binding.titleText = (TextView) required(rootView, fr.cytelix.solica.R.id.title_text);
    binding.listLayout = (LinearLayout) required(rootView, fr.cytelix.solica.R.id.list_layout);
    binding.layoutContentMeals = (LinearLayout) required(rootView, fr.cytelix.solica.R.id.layout_content_meals);
    binding.layoutContentHotels = (LinearLayout) required(rootView, fr.cytelix.solica.R.id.layout_content_hotels);
    return binding;
  }

  private ListScreenBinding(View rootView, int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.root = rootView;
  }

  private static View required(View rootView, int id) {
    View view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }

  public static ListScreenBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ListScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_list_screen, parent, false);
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
