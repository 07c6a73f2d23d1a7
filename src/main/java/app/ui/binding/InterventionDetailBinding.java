/*
 * Holds the views of an intervention detail screen and its form, filled in one of two ways. The
 * long constructor takes already-found views as positional arguments and sets variant 2000. bind
 * and inflate look up the binding_intervention_detail views by id and set variant 1000. The two
 * paths fill different fields and share only toolbar: the constructor sets the app bar, buttons,
 * list and toolbar, while bind sets the form inputs, so a field outside its path is null. Both
 * paths also store some views under extra names so each caller finds them under its own.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class InterventionDetailBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public fr.cytelix.solica.utils.views.TimeInputLayout textInputLayoutEnd;
  public fr.cytelix.solica.utils.views.TimeInputLayout textInputLayoutStart;
  public fr.cytelix.solica.utils.views.EditingCustomFieldsView customFieldsView;
  public LinearLayout layoutCustomFields;
  public LinearLayout layoutInfos;
  public ViewGroup layoutInterventionList;
  public LinearLayout layoutInterventions;
  public TextView labelTextView;
  public TextView orderRefTextView;
  public TextView timeTextView;
  public android.widget.CompoundButton checkbox;
  public View cardViewOverlap;
  public TextView overlapText;
  public LinearLayout overlapContainer;
  public MaterialToolbar toolbar;
  public com.google.android.material.textfield.MaterialAutoCompleteTextView typeInput;
  public Button buttonSubmit;
  public TextInputLayout textInputLayout;
  public View customFields;
  public View endInput;
  public View startInput;
  public View materialRippleLayoutItineraryInProgress;
  public View materialRippleLayoutSyncNeeded;
  public FloatingActionButton floatingActionButtonItinerary;
  public FloatingActionButton floatingActionButtonPlan;
  public FloatingActionButton floatingActionButtonPause;
  public FloatingActionButton floatingActionButtonSoliboxUnassign;
  public FloatingActionButton floatingActionButtonRefused;
  public FloatingActionButton floatingActionButton;
  public RecyclerView recyclerView;
  public CoordinatorLayout coordinatorLayout;
  public MaterialToolbar binding;
  public AppBarLayout appBar;
  public View materialRippleLayoutReturnItineraryInProgress;
  public ImageView imageView;
  public View materialRippleLayoutSyncInProgress;
  public CollapsingToolbarLayout collapsingToolbar;
  public MaterialToolbar fabAction;
  public MaterialToolbar fabFifth;
  public MaterialToolbar fabFirstScreen;
  public MaterialToolbar fabFourth;
  public MaterialToolbar fabSecondScreen;
  public MaterialToolbar fabSixth;
  public MaterialToolbar fabStartTravel;
  public MaterialToolbar fabThirdScreen;
  public MaterialToolbar fabUnassign;
  public MaterialToolbar layoutDetailFirst;
  public MaterialToolbar layoutDetailSecond;
  public LinearLayout rootLayout;

  public InterventionDetailBinding(View rootView, Object appBar, Object collapsingToolbar, Object rootLayout, Object coordinatorLayout, Object floatingActionButton, Object floatingActionButtonItinerary, Object floatingActionButtonPause, Object floatingActionButtonPlan, Object floatingActionButtonRefused, Object floatingActionButtonSoliboxUnassign, Object imageView, Object materialRippleLayoutItineraryInProgress, Object materialRippleLayoutReturnItineraryInProgress, Object materialRippleLayoutSyncInProgress, Object materialRippleLayoutSyncNeeded, Object recyclerView, Object toolbar) {
    // Each argument is cast to its field's type, so a view of another class throws
    // ClassCastException. The form fields that bind fills, such as the time inputs, custom fields
    // and checkbox, stay null on this path.
    this.variant = 2000;
    this.rootView = rootView;
    // fr/cytelix/solica/controller/intervention/timeline/InterventionDetailFragment.kt:321
    this.appBar = (AppBarLayout) appBar;
    this.collapsingToolbar = (CollapsingToolbarLayout) collapsingToolbar;
    this.rootLayout = (LinearLayout) rootLayout;
    this.coordinatorLayout = (CoordinatorLayout) coordinatorLayout;
    this.floatingActionButton = (FloatingActionButton) floatingActionButton;
    this.floatingActionButtonItinerary = (FloatingActionButton) floatingActionButtonItinerary;
    this.floatingActionButtonPause = (FloatingActionButton) floatingActionButtonPause;
    this.floatingActionButtonPlan = (FloatingActionButton) floatingActionButtonPlan;
    this.floatingActionButtonRefused = (FloatingActionButton) floatingActionButtonRefused;
    this.floatingActionButtonSoliboxUnassign = (FloatingActionButton) floatingActionButtonSoliboxUnassign;
    this.imageView = (ImageView) imageView;
    this.materialRippleLayoutItineraryInProgress = (View) materialRippleLayoutItineraryInProgress;
    this.materialRippleLayoutReturnItineraryInProgress = (View) materialRippleLayoutReturnItineraryInProgress;
    this.materialRippleLayoutSyncInProgress = (View) materialRippleLayoutSyncInProgress;
    this.materialRippleLayoutSyncNeeded = (View) materialRippleLayoutSyncNeeded;
    this.recyclerView = (RecyclerView) recyclerView;
    // The toolbar argument is stored in thirteen fields, from toolbar down to layoutDetailSecond,
    // all naming the same MaterialToolbar. Because the fields are not final, reassigning one later
    // leaves the others on the original view.
    this.toolbar = (MaterialToolbar) toolbar;
    this.binding = (MaterialToolbar) toolbar;
    this.fabAction = (MaterialToolbar) toolbar;
    this.fabFifth = (MaterialToolbar) toolbar;
    this.fabFirstScreen = (MaterialToolbar) toolbar;
    this.fabFourth = (MaterialToolbar) toolbar;
    this.fabSecondScreen = (MaterialToolbar) toolbar;
    this.fabSixth = (MaterialToolbar) toolbar;
    this.fabStartTravel = (MaterialToolbar) toolbar;
    this.fabThirdScreen = (MaterialToolbar) toolbar;
    this.fabUnassign = (MaterialToolbar) toolbar;
    this.layoutDetailFirst = (MaterialToolbar) toolbar;
    this.layoutDetailSecond = (MaterialToolbar) toolbar;
  }

  /** The views of layout binding_intervention_detail, looked up by id; a missing one is named in the error. */
  public static InterventionDetailBinding bind(View rootView) {
    // Lookups run in field order and the first absent id throws, so no partly filled binding is
    // returned; a view under the right id but of another class fails at its cast. The app bar,
    // button, list and coordinator fields stay null on this path.
    InterventionDetailBinding binding = new InterventionDetailBinding(rootView, 1000);
    binding.textInputLayoutEnd = (fr.cytelix.solica.utils.views.TimeInputLayout) required(rootView, fr.cytelix.solica.R.id.text_input_layout_end);
    binding.textInputLayoutStart = (fr.cytelix.solica.utils.views.TimeInputLayout) required(rootView, fr.cytelix.solica.R.id.text_input_layout_start);
    binding.customFieldsView = (fr.cytelix.solica.utils.views.EditingCustomFieldsView) required(rootView, fr.cytelix.solica.R.id.custom_fields_view);
    binding.layoutCustomFields = (LinearLayout) required(rootView, fr.cytelix.solica.R.id.layout_custom_fields);
    binding.layoutInfos = (LinearLayout) required(rootView, fr.cytelix.solica.R.id.layout_infos);
    binding.layoutInterventionList = (ViewGroup) required(rootView, fr.cytelix.solica.R.id.layout_intervention_list);
    binding.layoutInterventions = (LinearLayout) required(rootView, fr.cytelix.solica.R.id.layout_interventions);
    binding.labelTextView = (TextView) required(rootView, fr.cytelix.solica.R.id.label_text_view);
    binding.orderRefTextView = (TextView) required(rootView, fr.cytelix.solica.R.id.order_ref_text_view);
    binding.timeTextView = (TextView) required(rootView, fr.cytelix.solica.R.id.time_text_view);
    binding.checkbox = (android.widget.CompoundButton) required(rootView, fr.cytelix.solica.R.id.checkbox);
    binding.cardViewOverlap = required(rootView, fr.cytelix.solica.R.id.card_view_overlap);
    binding.overlapText = (TextView) required(rootView, fr.cytelix.solica.R.id.overlap_text);
    binding.overlapContainer = (LinearLayout) required(rootView, fr.cytelix.solica.R.id.overlap_container);
    // toolbar is the only field that both building paths set.
    binding.toolbar = (MaterialToolbar) required(rootView, fr.cytelix.solica.R.id.toolbar);
    binding.typeInput = (com.google.android.material.textfield.MaterialAutoCompleteTextView) required(rootView, fr.cytelix.solica.R.id.type_input);
    binding.buttonSubmit = (Button) required(rootView, fr.cytelix.solica.R.id.button_submit);
    binding.textInputLayout = (TextInputLayout) required(rootView, fr.cytelix.solica.R.id.text_input_layout);
    // These three repeat the lookups for custom_fields_view and the two time input ids.
    // customFields, endInput and startInput are therefore the same views as customFieldsView,
    // textInputLayoutEnd and textInputLayoutStart, typed as plain View.
    binding.customFields = required(rootView, fr.cytelix.solica.R.id.custom_fields_view);
    binding.endInput = required(rootView, fr.cytelix.solica.R.id.text_input_layout_end);
    binding.startInput = required(rootView, fr.cytelix.solica.R.id.text_input_layout_start);
    return binding;
  }

  private InterventionDetailBinding(View rootView, int variant) {
    this.variant = variant;
    this.rootView = rootView;
  }

  private static View required(View rootView, int id) {
    View view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // The full resource name lets the message say which id the inflated layout lacks.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }

  /**
   * With no parent, the root is inflated without layout params from any container and is never
   * attached.
   */
  public static InterventionDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static InterventionDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation; when attachToParent is true the root is added
    // afterwards, which throws if parent is null.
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
