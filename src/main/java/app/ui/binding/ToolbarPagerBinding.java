/*
 * Carries the views of many unrelated layouts in one class: each public constructor receives views
 * the caller already found, and the variant number chooses which fields they are cast into. Fields
 * a variant does not name stay null, so a caller can rely only on the fields its own variant sets.
 * bind and the one-argument inflate look views up by id through required instead, producing
 * variants 1000 and 1001, and the three-argument inflate builds its layout and then goes through
 * bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class ToolbarPagerBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  /**
   * Several of these fields are filled by more than one variant, and some variants store the same
   * argument under two names.
   */
  public View content;
  public View appBar;
  public View tabLayout;
  public View toolbar;
  public SwipeRefreshLayout swipeRefresh;
  public MaterialCardView cardView;
  public View pager;
  public TextView first;
  public TextView second;
  public ImageView image;
  public TextView leading;
  public TextView trailing;
  public AppBarLayout b;
  public TextInputLayout buttonSubmit;
  public TextInputEditText nameEdit;
  public TextInputLayout nameLayout;
  public android.widget.Button submitButton;
  public CoordinatorLayout coordinatorLayout;
  public RecyclerView orderList;
  public RelativeLayout progressLayout;
  public TextView titleView;
  public ImageView actionButton;
  public LinearProgressIndicator progressIndicator;
  public TextView nameView;
  public TextView dateView;
  public TextView durationView;
  public LinearProgressIndicator progress;
  public View action;
  public RecyclerView recyclerView;
  public TextView textViewEmpty;
  public CoordinatorLayout setOnClusterClickListener;
  public AppBarLayout p;
  public View quantityView;

  /**
   * Each cast throws ClassCastException if the argument has another type, while a null argument
   * passes through as null.
   */
  public ToolbarPagerBinding(View a0, Object a1, Object a2, Object a3, Object a4, Object a5, int variant) {
    this.variant = variant;
    this.rootView = a0;
    // An unlisted variant sets nothing beyond variant and rootView.
    switch (variant) {
      // a4 goes into both swipeRefresh and pager, so the two fields are one view.
      case 9: // app/britedex/list/CerfasListFragment.kt:116
        this.tabLayout = (View) a1;
        this.content = (View) a2;
        this.appBar = (View) a3;
        this.swipeRefresh = (SwipeRefreshLayout) a4;
        this.pager = (View) a4;
        // The empty list's message (R.id.toolbar of toolbar_pager is a TextView).
        this.titleView = (TextView) a5;
        break;
      // The root itself is cast to MaterialCardView, so this variant needs a card as a0.
      case 6: // fr/cytelix/alia/fragment/AbsenceAdapter.kt:56
        this.cardView = (MaterialCardView) a0;
        this.appBar = (View) a1;
        this.content = (View) a2;
        this.toolbar = (View) a3;
        this.tabLayout = (View) a4;
        this.pager = (View) a5;
        break;
      // a1 is stored under both second and trailing, and a2 is not read.
      case 5: // fr/cytelix/basemodule/filter/FilterValueAdapter.kt:74 (the type's label, its value on the button that edits it, "Remove")
        this.cardView = (MaterialCardView) a0;
        this.first = (TextView) a4;
        this.image = (ImageView) a3;
        this.second = (TextView) a1;
        this.trailing = (TextView) a1;
        this.leading = (TextView) a5;
        break;
      // a2 lands in tabLayout and, cast to Button, in submitButton; a4 lands in both buttonSubmit
      // and nameLayout.
      case 7: // fr/cytelix/fluidtech/activity/CreateEquipmentTypeActivity.kt:39
        this.b = (AppBarLayout) a1;
        this.tabLayout = (View) a2;
        this.nameEdit = (TextInputEditText) a3;
        this.buttonSubmit = (TextInputLayout) a4;
        this.toolbar = (com.google.android.material.appbar.MaterialToolbar) a5;
        this.nameLayout = (TextInputLayout) a4;
        this.submitButton = (android.widget.Button) a2;
        break;
      // a1 is not read; toolbar is declared as View, but the value must be a MaterialToolbar to
      // pass the cast.
      case 0: // fr/cytelix/solica/controller/intervention/specialRequest/CreateSpecialRequestActivity.kt:53
        this.tabLayout = (View) a2;
        this.coordinatorLayout = (CoordinatorLayout) a3;
        this.nameLayout = (TextInputLayout) a4;
        this.toolbar = (com.google.android.material.appbar.MaterialToolbar) a5;
        break;
      case 12: // fr/cytelix/solica/controller/stock/StockActivity.java:321 (a stock row: button, three texts, quantity)
        this.content = (View) a1;
        this.tabLayout = (View) a2;
        this.appBar = (View) a3;
        this.pager = (View) a4;
        this.quantityView = (View) a5;
        break;
      // The root doubles as coordinatorLayout, and a1 and a2 are not read.
      case 3: // fr/cytelix/solica/controller/stock/StockDetailActivity.kt:75
        this.coordinatorLayout = (CoordinatorLayout) a0;
        this.tabLayout = (View) a3;
        this.pager = (View) a4;
        this.toolbar = (com.google.android.material.appbar.MaterialToolbar) a5;
        break;
      // dateView and durationView both receive a5, so text set through one shows through the
      // other.
      case 4: // fr/cytelix/solica/interventions/process/components/audio/AudioListAdapter.java:233
        this.cardView = (MaterialCardView) a0;
        this.actionButton = (ImageView) a1;
        this.progressIndicator = (LinearProgressIndicator) a2;
        this.titleView = (TextView) a3;
        this.nameView = (TextView) a4;
        this.dateView = (TextView) a5;
        this.durationView = (TextView) a5;
        break;
      // a4 is not read, and the coordinator lands in setOnClusterClickListener rather than
      // coordinatorLayout.
      case 1: // mirerix/EquipmentMapFragment.kt:100
        this.p = (AppBarLayout) a1;
        this.setOnClusterClickListener = (CoordinatorLayout) a2;
        this.tabLayout = (View) a3;
        this.toolbar = (com.google.android.material.appbar.MaterialToolbar) a5;
        break;
      default:
        break;
    }
  }

  /**
   * Only variant 1 is handled, and a1 and a2 are not read; this 1 is separate from variant 1 of
   * the six-view constructor.
   */
  public ToolbarPagerBinding(View a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, int variant) {
    this.variant = variant;
    this.rootView = a0;
    switch (variant) {
      case 1: // fr/cytelix/solica/interventions/SelectOrderActivity.java:85
        this.progressLayout = (RelativeLayout) a3;
        this.orderList = (RecyclerView) a4;
        this.pager = (View) a5;
        this.toolbar = (com.google.android.material.appbar.MaterialToolbar) a6;
        break;
      default:
        break;
    }
  }

  /** The views of layout binding_toolbar_pager (the on-call list), looked up by id; a missing one is named in the error. */
  public static ToolbarPagerBinding bind(View rootView) {
    // The lookups run in order and the first missing id throws, so no half-filled binding is
    // returned.
    ToolbarPagerBinding binding = new ToolbarPagerBinding(rootView, 1000);
    binding.toolbar = (com.google.android.material.appbar.MaterialToolbar) required(rootView, fr.cytelix.solica.R.id.toolbar);
    binding.progress = (LinearProgressIndicator) required(rootView, fr.cytelix.solica.R.id.progress);
    binding.coordinatorLayout = (CoordinatorLayout) required(rootView, fr.cytelix.solica.R.id.coordinator_layout);
    binding.action = required(rootView, fr.cytelix.solica.R.id.action);
    binding.recyclerView = (RecyclerView) required(rootView, fr.cytelix.solica.R.id.recycler_view);
    binding.textViewEmpty = (TextView) required(rootView, fr.cytelix.solica.R.id.text_view_empty);
    return binding;
  }

  /**
   * Leaves every view field null, for bind and inflate to fill the ones their layout has.
   */
  private ToolbarPagerBinding(View rootView, int variant) {
    this.variant = variant;
    this.rootView = rootView;
  }

  /**
   * findChildViewById searches below the root; when the id is absent the message names its
   * resource, and getResourceName itself throws if the id is no resource.
   */
  private static View required(View rootView, int id) {
    View view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }

  /** The map screens' layout, binding_interventions_map (app bar and map): its only callers, the map activities, inflate it with no parent. */
  public static ToolbarPagerBinding inflate(LayoutInflater inflater) {
    // With a null parent the inflater drops the layout_* attributes of the layout's root.
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_interventions_map, null, false);
    ToolbarPagerBinding binding = new ToolbarPagerBinding(root, 1001);
    // toolbar is declared as View, so no cast is needed here.
    binding.toolbar = required(root, fr.cytelix.solica.R.id.toolbar);
    binding.progress = (LinearProgressIndicator) required(root, fr.cytelix.solica.R.id.progress);
    return binding;
  }

  public static ToolbarPagerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params without attaching; attaching by hand keeps the returned view
    // the layout root, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_toolbar_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Null unless the variant is 4, 5 or 6, which cast the root into it.
   */
  public MaterialCardView getCardView() {
    return cardView;
  }

  /**
   * Set only by variants 0 and 3 of the six-view constructor and by bind; variant 1 of either
   * constructor leaves it null.
   */
  public CoordinatorLayout getCoordinatorLayout() {
    return coordinatorLayout;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
