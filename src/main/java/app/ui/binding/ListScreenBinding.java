/*
 * Gives several screens one binding type; variant records which way it was built. Three public
 * constructors take views their caller already found and fix variant to 2000, 2001 or 2002. Each
 * sets only the fields its caller reads, some of them under several names, and leaves the rest
 * null. bind instead inflates nothing itself: it finds eight views by id in binding_list_screen
 * and stamps variant 1000. A caller must only read the fields that its own variant sets.
 */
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

  /**
   * root always holds this same view, so either name works in every variant.
   */
  public final View rootView;

  // The same view, under the name the Java callers read.
  public final View root;

  /**
   * Mutable fields, each set only by the variants that need it and null otherwise. For example,
   * recyclerView is set only by variant 2000 and cardMeals only by bind.
   */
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

  /**
   * Variant 2000. The two TextView arguments a6 and a8 are accepted but stored nowhere.
   */
  public ListScreenBinding(CoordinatorLayout rootView, Button staleDataView, CoordinatorLayout coordinatorLayout, LinearLayout emptyView, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout, TextView a6, MaterialToolbar toolbar, TextView a8) {
    this.variant = 2000;
    this.rootView = (View) rootView;
    this.root = this.rootView;
    // app/equipment/ui/EquipmentListFragment.java:131
    this.staleDataView = staleDataView;
    this.coordinatorLayout = coordinatorLayout;
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbar = toolbar;
  }

  /**
   * Variant 2001. The FloatingActionButton passed as cardView is stored in an ImageView field; the
   * cast holds because a FloatingActionButton is an ImageView.
   */
  public ListScreenBinding(CoordinatorLayout rootView, Button buttonAdd, Button buttonSubmit, LinearLayout emptyView, FloatingActionButton cardView, LinearLayout layout, ScrollView scrollView, TextView titleText, MaterialToolbar toolbar) {
    this.variant = 2001;
    this.rootView = (View) rootView;
    this.root = this.rootView;
    // fr/cytelix/alia/activity/AbstractTrackingActivity.kt:154
    this.buttonAdd = buttonAdd;
    this.buttonSubmit = buttonSubmit;
    this.emptyView = emptyView;
    this.cardView = (ImageView) cardView;
    this.layout = layout;
    this.scrollView = scrollView;
    this.titleText = titleText;
    this.toolbar = toolbar;
    // pager, headerView and editingFields are further names for the same toolbar, so any change
    // made through one shows through all four.
    this.pager = toolbar;
    this.headerView = toolbar;
    this.editingFields = toolbar;
  }

  /**
   * Variant 2002. Some of its views are stored twice, under this variant's names and again under
   * the names below.
   */
  public ListScreenBinding(CoordinatorLayout rootView, TextView titleText, CoordinatorLayout coordinatorLayout, ImageView cardView, LinearProgressIndicator progressIndicator, LinearLayout listLayout, Button actionButton, LinearLayout footerLayout, MaterialToolbar toolbar) {
    this.variant = 2002;
    this.rootView = (View) rootView;
    this.root = this.rootView;
    // fr/cytelix/solica/controller/DiagramZoomableActivity.java:83
    this.titleText = titleText;
    this.footerLayout = footerLayout;
    this.cardView = cardView;
    this.listLayout = listLayout;
    this.actionButton = actionButton;
    this.toolbar = toolbar;
    // read under these names by app/ui/base/ResultCallback.java (download of the diagram)
    this.coordinatorLayout = coordinatorLayout;
    // Aliases: imageView is cardView, loadingView is listLayout and errorLayout is footerLayout.
    // For example, hiding loadingView hides listLayout.
    this.imageView = cardView;
    this.progressIndicator = progressIndicator;
    this.loadingView = (View) listLayout;
    this.errorLayout = footerLayout;
  }

  /** The views of layout binding_list_screen, looked up by id; a missing one is named in the error. */
  public static ListScreenBinding bind(View rootView) {
    // Lookups throw at the first missing id, so with card_durations absent the error names it and
    // none of the later fields is set.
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

  /**
   * Used only by bind. It records the root and variant and leaves every view field null.
   */
  private ListScreenBinding(View rootView, int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.root = rootView;
  }

  /**
   * Returns the view with this id among rootView's descendants or throws NullPointerException
   * naming the resource, such as one ending in id/title_text.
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
   * Inflates with no parent and without attaching, so the layout root's layout_ attributes get no
   * LayoutParams from a parent.
   */
  public static ListScreenBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and then attaches by hand; attachToParent true with a null parent throws at
   * addView.
   */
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
