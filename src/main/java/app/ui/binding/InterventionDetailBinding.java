package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import fr.cytelix.solica.utils.views.ViewLayoutDetail;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names. GENERATED-BY gen_bindings, then kept by hand.
 */
public final class InterventionDetailBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public View textInputLayoutEnd;
  public View textInputLayoutStart;
  public View customFieldsView;
  public View layoutCustomFields;
  public View layoutInfos;
  public View layoutInterventionList;
  public View layoutInterventions;
  public View labelTextView;
  public View orderRefTextView;
  public View timeTextView;
  public View checkbox;
  public View cardViewOverlap;
  public View overlapText;
  public View overlapContainer;
  public MaterialToolbar toolbar;
  public View typeInput;
  public View buttonSubmit;
  public View textInputLayout;
  public ViewLayoutDetail materialRippleLayoutItineraryInProgress;
  public ViewLayoutDetail materialRippleLayoutSyncNeeded;
  public FloatingActionButton floatingActionButtonItinerary;
  public FloatingActionButton floatingActionButtonPlan;
  public FloatingActionButton floatingActionButtonPause;
  public FloatingActionButton floatingActionButtonSoliboxUnassign;
  public FloatingActionButton floatingActionButtonRefused;
  public FloatingActionButton floatingActionButton;
  public RecyclerView recyclerView;
  public CoordinatorLayout coordinatorLayout;
  public LinearLayout binding;
  public AppBarLayout appBar;
  public ViewLayoutDetail materialRippleLayoutReturnItineraryInProgress;
  public ImageView imageView;
  public ViewLayoutDetail materialRippleLayoutSyncInProgress;
  public CollapsingToolbarLayout collapsingToolbar;

  public InterventionDetailBinding(View a0, View a1, View a2, View a3, View a4, View a5, View a6, View a7, View a8, View a9, View a10, View a11, View a12, View a13, View a14, View a15, View a16, View a17) {
    this.variant = 2000;
    this.rootView = (View) a0;
    // app/ui/binding/InterventionDetailBinding.java:65
    // app/ui/binding/InterventionDetailBinding.java:90
    this.textInputLayoutEnd = (View) a1;
    this.textInputLayoutStart = (View) a2;
    this.customFieldsView = (View) a3;
    this.layoutCustomFields = (View) a4;
    this.layoutInfos = (View) a5;
    this.layoutInterventionList = (View) a6;
    this.layoutInterventions = (View) a7;
    this.labelTextView = (View) a8;
    this.orderRefTextView = (View) a9;
    this.timeTextView = (View) a10;
    this.checkbox = (View) a11;
    this.cardViewOverlap = (View) a12;
    this.overlapText = (View) a13;
    this.overlapContainer = (View) a14;
    this.toolbar = (MaterialToolbar) a15;
    this.typeInput = (View) a16;
    this.buttonSubmit = (View) a17;
    this.textInputLayout = (View) a17;
  }

  public InterventionDetailBinding(CoordinatorLayout a0, AppBarLayout a1, CollapsingToolbarLayout a2, LinearLayout a3, CoordinatorLayout a4, FloatingActionButton a5, FloatingActionButton a6, FloatingActionButton a7, FloatingActionButton a8, FloatingActionButton a9, FloatingActionButton a10, ImageView a11, ViewLayoutDetail a12, ViewLayoutDetail a13, ViewLayoutDetail a14, ViewLayoutDetail a15, RecyclerView a16, MaterialToolbar a17) {
    this.variant = 2001;
    this.rootView = (View) a0;
    // fr/cytelix/solica/controller/intervention/timeline/InterventionDetailFragment.kt:321
    this.appBar = (AppBarLayout) a1;
    this.collapsingToolbar = (CollapsingToolbarLayout) a2;
    this.binding = (LinearLayout) a3;
    this.coordinatorLayout = (CoordinatorLayout) a4;
    this.floatingActionButton = (FloatingActionButton) a5;
    this.floatingActionButtonItinerary = (FloatingActionButton) a6;
    this.floatingActionButtonPause = (FloatingActionButton) a7;
    this.floatingActionButtonPlan = (FloatingActionButton) a8;
    this.floatingActionButtonRefused = (FloatingActionButton) a9;
    this.floatingActionButtonSoliboxUnassign = (FloatingActionButton) a10;
    this.imageView = (ImageView) a11;
    this.materialRippleLayoutItineraryInProgress = (ViewLayoutDetail) a12;
    this.materialRippleLayoutReturnItineraryInProgress = (ViewLayoutDetail) a13;
    this.materialRippleLayoutSyncInProgress = (ViewLayoutDetail) a14;
    this.materialRippleLayoutSyncNeeded = (ViewLayoutDetail) a15;
    this.recyclerView = (RecyclerView) a16;
    this.toolbar = (MaterialToolbar) a17;
  }

  public InterventionDetailBinding(View a0, Object a1) {
    this.variant = 2000;
    this.rootView = (View) a0;
    // app/ui/binding/InterventionDetailBinding.java:113
    // app/ui/binding/InterventionDetailBinding.java:139
    // app/ui/binding/InterventionDetailBinding.java:174
    this.textInputLayoutEnd = (View) a1;
    this.textInputLayoutStart = (View) a1;
    this.customFieldsView = (View) a1;
    this.layoutCustomFields = (View) a1;
    this.layoutInfos = (View) a1;
    this.layoutInterventionList = (View) a1;
    this.layoutInterventions = (View) a1;
    this.labelTextView = (View) a1;
    this.orderRefTextView = (View) a1;
    this.timeTextView = (View) a1;
    this.checkbox = (View) a1;
    this.cardViewOverlap = (View) a1;
    this.overlapText = (View) a1;
    this.overlapContainer = (View) a1;
    this.toolbar = (MaterialToolbar) a1;
    this.typeInput = (View) a1;
    this.buttonSubmit = (View) a1;
    this.textInputLayout = (View) a1;
  }

  public InterventionDetailBinding(View a0, int variant) {
    this.variant = variant;
    this.rootView = (View) a0;
    switch (variant) {
      case 1000: // app/ui/binding/InterventionDetailBinding.java:152
        break;
      default:
        break;
    }
  }

  /** The views of layout binding_intervention_detail, looked up by id; a missing one is named in the error. */
  public static InterventionDetailBinding bind(View rootView) {
    InterventionDetailBinding binding = new InterventionDetailBinding(rootView, 1000);
    binding.textInputLayoutEnd = (View) required(rootView, fr.cytelix.solica.R.id.text_input_layout_end);
    binding.textInputLayoutStart = (View) required(rootView, fr.cytelix.solica.R.id.text_input_layout_start);
    binding.customFieldsView = (View) required(rootView, fr.cytelix.solica.R.id.custom_fields_view);
    binding.layoutCustomFields = (View) required(rootView, fr.cytelix.solica.R.id.layout_custom_fields);
    binding.layoutInfos = (View) required(rootView, fr.cytelix.solica.R.id.layout_infos);
    binding.layoutInterventionList = (View) required(rootView, fr.cytelix.solica.R.id.layout_intervention_list);
    binding.layoutInterventions = (View) required(rootView, fr.cytelix.solica.R.id.layout_interventions);
    binding.labelTextView = (View) required(rootView, fr.cytelix.solica.R.id.label_text_view);
    binding.orderRefTextView = (View) required(rootView, fr.cytelix.solica.R.id.order_ref_text_view);
    binding.timeTextView = (View) required(rootView, fr.cytelix.solica.R.id.time_text_view);
    binding.checkbox = (View) required(rootView, fr.cytelix.solica.R.id.checkbox);
    binding.cardViewOverlap = (View) required(rootView, fr.cytelix.solica.R.id.card_view_overlap);
    binding.overlapText = (View) required(rootView, fr.cytelix.solica.R.id.overlap_text);
    binding.overlapContainer = (View) required(rootView, fr.cytelix.solica.R.id.overlap_container);
    binding.toolbar = (MaterialToolbar) required(rootView, fr.cytelix.solica.R.id.toolbar);
    binding.typeInput = (View) required(rootView, fr.cytelix.solica.R.id.type_input);
    binding.buttonSubmit = (View) required(rootView, fr.cytelix.solica.R.id.button_submit);
    binding.textInputLayout = (View) required(rootView, fr.cytelix.solica.R.id.text_input_layout);
    return binding;
  }

  private InterventionDetailBinding(View rootView, int variant) {
    this.variant = variant;
    this.rootView = rootView;
  }

  private static View required(View rootView, int id) {
    View view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }

  public static InterventionDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static InterventionDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_intervention_detail, parent, false);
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
