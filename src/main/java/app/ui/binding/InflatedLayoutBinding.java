package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names. GENERATED-BY gen_bindings, then kept by hand.
 */
public final class InflatedLayoutBinding implements ViewBinding {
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
  public View tabLayout;
  public View pager;
  public View title;
  public View content;
  public View cardView;
  public TextView firstLine;
  public TextView secondLine;
  public View card;
  public TextView footer;
  public TextView label;
  public ImageView icon;
  public TextView size;
  public TextView name;
  public TextView comment;
  public CoordinatorLayout coordinatorLayout;
  public EditText input;

  public InflatedLayoutBinding(View a0, Object a1, Object a2, Object a3, Object a4, Object a5) {
    this.variant = 2000;
    this.rootView = (View) a0;
    // app/ui/binding/InflatedLayoutBinding.java:64
    // app/ui/binding/InflatedLayoutBinding.java:189
    this.textInputLayoutEnd = (View) a1;
    this.textInputLayoutStart = (View) a2;
    this.customFieldsView = (View) a3;
    this.layoutCustomFields = (View) a4;
    this.layoutInfos = (View) a5;
    this.layoutInterventionList = (View) a5;
    this.layoutInterventions = (View) a5;
    this.labelTextView = (View) a5;
    this.orderRefTextView = (View) a5;
    this.timeTextView = (View) a5;
    this.checkbox = (View) a5;
    this.cardViewOverlap = (View) a5;
    this.overlapText = (View) a5;
    this.overlapContainer = (View) a5;
    this.toolbar = (MaterialToolbar) a5;
    this.typeInput = (View) a5;
    this.buttonSubmit = (View) a5;
    this.textInputLayout = (View) a5;
    this.tabLayout = (View) a5;
    this.pager = (View) a5;
    this.title = (View) a5;
    this.content = (View) a5;
    this.cardView = (View) a5;
  }

  public InflatedLayoutBinding(View a0) {
    this.variant = 2000;
    this.rootView = (View) a0;
    // app/ui/binding/InflatedLayoutBinding.java:94
    // app/ui/binding/InflatedLayoutBinding.java:101
  }

  public InflatedLayoutBinding(CheckBox a0) {
    this.variant = 2001;
    this.rootView = (View) a0;
    // fr/cytelix/alia/activity/TimeTrackingClickListener.kt:247
  }

  public InflatedLayoutBinding(View a0, View a1, View a2, View a3, View a4) {
    this.variant = 2000;
    this.rootView = (View) a0;
    // app/ui/binding/InflatedLayoutBinding.java:107
    // app/ui/binding/InflatedLayoutBinding.java:137
    this.textInputLayoutEnd = (View) a1;
    this.textInputLayoutStart = (View) a2;
    this.customFieldsView = (View) a3;
    this.layoutCustomFields = (View) a4;
    this.layoutInfos = (View) a4;
    this.layoutInterventionList = (View) a4;
    this.layoutInterventions = (View) a4;
    this.labelTextView = (View) a4;
    this.orderRefTextView = (View) a4;
    this.timeTextView = (View) a4;
    this.checkbox = (View) a4;
    this.cardViewOverlap = (View) a4;
    this.overlapText = (View) a4;
    this.overlapContainer = (View) a4;
    this.toolbar = (MaterialToolbar) a4;
    this.typeInput = (View) a4;
    this.buttonSubmit = (View) a4;
    this.textInputLayout = (View) a4;
    this.tabLayout = (View) a4;
    this.pager = (View) a4;
    this.title = (View) a4;
    this.content = (View) a4;
    this.cardView = (View) a4;
  }

  public InflatedLayoutBinding(CoordinatorLayout a0, LinearLayout a1, Button a2, CoordinatorLayout a3, TextView a4) {
    this.variant = 2001;
    this.rootView = (View) a0;
    // fr/cytelix/solica/interventions/EndDemoActivity.java:73
    this.title = (View) a2;
    this.coordinatorLayout = (CoordinatorLayout) a3;
    this.footer = (TextView) a4;
  }

  public InflatedLayoutBinding(View a0, Object a1) {
    this.variant = 2000;
    this.rootView = (View) a0;
    // app/ui/binding/InflatedLayoutBinding.java:146
    // app/ui/binding/InflatedLayoutBinding.java:177
    // app/ui/binding/InflatedLayoutBinding.java:286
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
    this.tabLayout = (View) a1;
    this.pager = (View) a1;
    this.title = (View) a1;
    this.content = (View) a1;
    this.cardView = (View) a1;
  }

  public InflatedLayoutBinding(View a0, int variant) {
    this.variant = variant;
    this.rootView = (View) a0;
    switch (variant) {
      case 1000: // app/ui/binding/InflatedLayoutBinding.java:259
        this.cardView = (View) a0;
        break;
      default:
        break;
    }
  }

  public InflatedLayoutBinding(View a0, Object a1, Object a2, Object a3, Object a4, int variant) {
    this.variant = variant;
    this.rootView = (View) a0;
    switch (variant) {
      case 9: // app/intervention/form/SelectOrderAdapter.java:109
        this.content = (View) a1;
        this.firstLine = (TextView) a2;
        this.secondLine = (TextView) a3;
        this.card = (View) a4;
        this.footer = (TextView) a4;
        this.title = (View) a4;
        break;
      case 11: // app/attachments/StepFileAdapter.java:132
        this.icon = (ImageView) a1;
        this.comment = (TextView) a2;
        this.size = (TextView) a3;
        this.name = (TextView) a4;
        this.label = (TextView) a4;
        break;
      case 13: // fr/cytelix/basemodule/view/letterexpandable/ComponentLetterExpandableListView.java:58
        this.content = (View) a1;
        this.card = (View) a2;
        this.title = (View) a3;
        this.footer = (TextView) a4;
        break;
      case 14: // fr/cytelix/fluidtech/activity/InterventionCerfasActivity.kt:47
        this.content = (View) a2;
        this.toolbar = (MaterialToolbar) a4;
        break;
      case 3: // fr/cytelix/solica/interventions/InterventionStopActivity.kt:33
        this.toolbar = (MaterialToolbar) a4;
        break;
      case 2: // fr/cytelix/solica/interventions/InterventionDescriptionActivity.kt:30
        this.title = (View) a3;
        this.toolbar = (MaterialToolbar) a4;
        break;
      case 17: // fr/cytelix/solica/interventions/process/components/drawing/ClipArtFragment.kt:78
        this.card = (View) a1;
        this.content = (View) a3;
        break;
      case 0: // fr/cytelix/solica/controller/intervention/timeline/contact/ContactListActivity.java:78
        this.title = (View) a3;
        break;
      case 20: // fr/cytelix/solica/utils/views/ViewQuantity.java:58
        this.card = (View) a1;
        this.content = (View) a2;
        this.input = (EditText) a3;
        this.label = (TextView) a4;
        break;
      case 19: // fr/cytelix/solica/utils/views/ViewLayoutDetail.java:51
        this.content = (View) a1;
        this.title = (View) a3;
        this.footer = (TextView) a4;
        break;
      case 10: // requests/SpecialRequestPresenter.kt:143
        this.card = (View) a1;
        this.content = (View) a2;
        this.title = (View) a3;
        this.footer = (TextView) a4;
        break;
      case 5: // forms/checklist/ChecklistFieldView.kt:123
        this.card = (View) a2;
        break;
      default:
        break;
    }
  }

  /** The views of layout binding_inflated_layout, looked up by id; a missing one is named in the error. */
  public static InflatedLayoutBinding bind(View rootView) {
    InflatedLayoutBinding binding = new InflatedLayoutBinding(rootView, 1000);
    binding.toolbar = (MaterialToolbar) required(rootView, fr.cytelix.solica.R.id.toolbar);
    binding.tabLayout = (View) required(rootView, fr.cytelix.solica.R.id.tab_layout);
    binding.pager = (View) required(rootView, fr.cytelix.solica.R.id.pager);
    binding.title = (View) required(rootView, fr.cytelix.solica.R.id.title);
    binding.content = (View) required(rootView, fr.cytelix.solica.R.id.content);
    binding.cardView = (View) required(rootView, fr.cytelix.solica.R.id.card_view);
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
    binding.typeInput = (View) required(rootView, fr.cytelix.solica.R.id.type_input);
    binding.buttonSubmit = (View) required(rootView, fr.cytelix.solica.R.id.button_submit);
    binding.textInputLayout = (View) required(rootView, fr.cytelix.solica.R.id.text_input_layout);
    return binding;
  }

  private InflatedLayoutBinding(View rootView, int variant) {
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

  public static InflatedLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    return inflate(inflater, parent, parent != null);
  }

  public static InflatedLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_inflated_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public View getCardView() {
    return cardView;
  }

  public CoordinatorLayout getCoordinatorLayout() {
    return coordinatorLayout;
  }

  public View getLinearLayout() {
    return rootView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
