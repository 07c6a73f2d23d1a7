/*
 * Gathers the child views of many list items and screens into one holder with public fields,
 * filled in one of four ways. The six-argument constructor maps positional views into fields
 * chosen by the variant number. Two hand-filled constructors set a fixed subset with variant 2000,
 * and bind and inflate look views up by id in binding_inflated_layout with variant 1000. Fields a
 * path doesn't set stay null, and several fields often point at one view so each caller finds it
 * under the name it reads. Code reading a field must know which path and variant built the
 * binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class InflatedLayoutBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public TextView titleView;
  public TextView subtitleView;
  public TextView textView;
  public View card;
  public TextView dateView;
  public TextView contentView;
  public TextView label;
  public ImageView icon;
  public TextView size;
  public TextView name;
  public TextView comment;
  public TextView firstLine;
  public TextView secondLine;
  public TextView footer;
  public View title;
  public View content;
  public fr.cytelix.solica.utils.views.TimeInputLayout textInputLayoutEnd;
  public fr.cytelix.solica.utils.views.TimeInputLayout textInputLayoutStart;
  public View customFieldsView;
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
  // The equipment card's type line (a TextView) in its layout, the screen toolbar in the other variants.
  public View toolbar;
  public RecyclerView typeInput;
  public Button buttonSubmit;
  public TextInputLayout textInputLayout;
  public LinearLayout tabLayout;
  public RecyclerView pager;
  public com.google.android.material.card.MaterialCardView cardView;
  public View actionButton;
  public ImageView arrowIcon;
  public TextView countText;
  public TextView dateText;
  public CoordinatorLayout coordinatorLayout;
  public LinearProgressIndicator linearProgressIndicator;
  public RecyclerView recyclerView;
  public EditText input;
  public TextView quantityInput;
  public View groupList;
  public TextView quantityEdit;

  /**
   * Only the fourteen variants listed in the switch fill any field; for every other number the
   * binding holds just the root.
   */
  public InflatedLayoutBinding(View a0, Object a1, Object a2, Object a3, Object a4, int variant) {
    this.variant = variant;
    this.rootView = a0;
    // Each case casts its arguments to the declared field types, so an argument of the wrong class
    // throws ClassCastException here. Any variant without a case falls to default and leaves every
    // view field null.
    switch (variant) {
      case 8: // app/adapter/MixedListAdapter.kt:119
        this.card = (View) a1;
        this.contentView = (TextView) a2;
        this.dateView = (TextView) a3;
        // With variant 8, a4 fills four fields at once: titleView, subtitleView, textView and
        // content are one TextView, so text set through one shows through all of them.
        this.titleView = (TextView) a4;
        this.subtitleView = (TextView) a4;
        this.textView = (TextView) a4;
        this.content = (View) a4;
        break;
      case 11: // app/attachments/StepFileAdapter.java:132
        this.icon = (ImageView) a1;
        this.comment = (TextView) a2;
        this.size = (TextView) a3;
        this.name = (TextView) a4;
        this.label = (TextView) a4;
        break;
      case 9: // app/intervention/form/SelectOrderAdapter.java:109
        // a1 basket button (content), a2-a4 the name, unit and reference texts
        this.cardView = (com.google.android.material.card.MaterialCardView) a0;
        // With variant 9 the root itself must be a MaterialCardView. a2 serves as both firstLine
        // and card, and a3 as both secondLine and footer.
        this.firstLine = (TextView) a2;
        this.secondLine = (TextView) a3;
        this.card = (View) a2;
        this.footer = (TextView) a3;
        this.title = (View) a4;
        this.content = (View) a1;
        break;
      case 5: // forms/checklist/ChecklistFieldView.kt:123
        // Variant 5 fills only card, taken from a2.
        this.card = (View) a2;
        break;
      case 13: // fr/cytelix/basemodule/view/letterexpandable/ComponentLetterExpandableListView.java:58
        this.content = (View) a1;
        this.card = (View) a2;
        this.title = (View) a3;
        this.footer = (TextView) a4;
        break;
      case 14: // fr/cytelix/fluidtech/activity/InterventionCerfasActivity.kt:47
        this.content = (View) a2;
        // toolbar is declared as View, but this cast still demands a MaterialToolbar, so any other
        // view passed as a4 throws.
        this.toolbar = (MaterialToolbar) a4;
        break;
      case 0: // fr/cytelix/solica/controller/intervention/timeline/contact/ContactListActivity.java:78
        this.coordinatorLayout = (CoordinatorLayout) a2;
        this.title = (View) a3;
        this.toolbar = (MaterialToolbar) a4;
        break;
      case 2: // fr/cytelix/solica/interventions/InterventionDescriptionActivity.kt:30
        this.title = (View) a3;
        this.toolbar = (MaterialToolbar) a4;
        break;
      case 3: // fr/cytelix/solica/interventions/InterventionStopActivity.kt:33
        this.toolbar = (MaterialToolbar) a4;
        break;
      case 17: // fr/cytelix/solica/interventions/process/components/drawing/ClipArtFragment.kt:78
        this.card = (View) a1;
        this.linearProgressIndicator = (LinearProgressIndicator) a2;
        // With variant 17, recyclerView and content are the same RecyclerView, and card is a1.
        this.recyclerView = (RecyclerView) a3;
        this.content = (View) a3;
        this.textView = (TextView) a4;
        break;
      case 6: // fr/cytelix/solica/interventions/timeline/withdate/InterventionsWithDateAdapter.kt:105
        this.content = (View) a1;
        this.card = (View) a2;
        // With variant 6, a1 and a2 each land in two fields: content and actionButton share a1,
        // and card and arrowIcon share a2.
        this.actionButton = (View) a1;
        this.arrowIcon = (ImageView) a2;
        this.countText = (TextView) a3;
        this.dateText = (TextView) a4;
        break;
      case 19: // fr/cytelix/solica/utils/views/ViewLayoutDetail.java:51
        // Variant 19 reads a1, a3 and a4, so card stays null.
        this.content = (View) a1;
        this.title = (View) a3;
        this.footer = (TextView) a4;
        break;
      case 20: // fr/cytelix/solica/utils/views/ViewQuantity.java:58
        this.card = (View) a1;
        this.content = (View) a2;
        this.input = (EditText) a3;
        this.label = (TextView) a4;
        // With variant 20, label, quantityInput and quantityEdit are one view, and input is a
        // separate EditText.
        this.quantityInput = (TextView) a4;
        this.quantityEdit = (TextView) a4;
        break;
      case 10: // requests/SpecialRequestPresenter.kt:143
        // a1 the card itself (the holder's item view, clicked), a2 state icon, a3 date, a4 question
        this.cardView = (com.google.android.material.card.MaterialCardView) a1;
        // cardView and content hold the same a1, so getCardView returns the holder's item view for
        // this variant.
        this.content = (View) a1;
        this.card = (View) a2;
        this.title = (View) a3;
        this.footer = (TextView) a4;
        break;
      default:
        break;
    }
  }

  public InflatedLayoutBinding(View rootView) {
    // Only the root is set: every view field stays null, and getCardView and getCoordinatorLayout
    // return null.
    this.variant = 2000;
    this.rootView = rootView;
    // fr/cytelix/alia/activity/TimeTrackingClickListener.kt:246
  }

  public InflatedLayoutBinding(View rootView, Object a1, Object title, Object coordinatorLayout, Object footer) {
    this.variant = 2000;
    this.rootView = rootView;
    // fr/cytelix/solica/interventions/EndDemoActivity.java:73
    this.title = (View) title;
    this.coordinatorLayout = (CoordinatorLayout) coordinatorLayout;
    this.footer = (TextView) footer;
  }

  /** The views of layout binding_inflated_layout, looked up by id; a missing one is named in the error. */
  public static InflatedLayoutBinding bind(View rootView) {
    // Lookups run in field order and the first absent id throws, so no partly filled binding is
    // returned. A view under the right id but of another class fails at its cast.
    InflatedLayoutBinding binding = new InflatedLayoutBinding(rootView, 1000);
    binding.textInputLayoutEnd = (fr.cytelix.solica.utils.views.TimeInputLayout) required(rootView, fr.cytelix.solica.R.id.text_input_layout_end);
    binding.textInputLayoutStart = (fr.cytelix.solica.utils.views.TimeInputLayout) required(rootView, fr.cytelix.solica.R.id.text_input_layout_start);
    binding.customFieldsView = required(rootView, fr.cytelix.solica.R.id.custom_fields_view);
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
    // toolbar is stored without a cast, so any view carrying this id is accepted.
    binding.toolbar = required(rootView, fr.cytelix.solica.R.id.toolbar);
    binding.typeInput = (RecyclerView) required(rootView, fr.cytelix.solica.R.id.type_input);
    binding.buttonSubmit = (Button) required(rootView, fr.cytelix.solica.R.id.button_submit);
    binding.textInputLayout = (TextInputLayout) required(rootView, fr.cytelix.solica.R.id.text_input_layout);
    binding.tabLayout = (LinearLayout) required(rootView, fr.cytelix.solica.R.id.tab_layout);
    binding.pager = (RecyclerView) required(rootView, fr.cytelix.solica.R.id.pager);
    binding.title = required(rootView, fr.cytelix.solica.R.id.title);
    binding.content = required(rootView, fr.cytelix.solica.R.id.content);
    // The layout's root is the card (the item view its adapters and CreateInterventionActivity add).
    binding.cardView = (com.google.android.material.card.MaterialCardView) rootView;
    // EquipmentsAdapter reads the card as card (its click target) and the type line as footer.
    binding.card = rootView;
    // footer is looked up after the root has been stored as cardView and card, so a root that is
    // not a MaterialCardView throws before the footer is checked.
    binding.footer = (TextView) required(rootView, fr.cytelix.solica.R.id.footer);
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

  /**
   * The parent only supplies layout params; this overload never attaches the view.
   */
  public static InflatedLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    return inflate(inflater, parent, false);
  }

  public static InflatedLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation; when attachToParent is true it is added
    // afterwards, and a null parent then throws in addView.
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_inflated_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns whatever the building path stored: the root after bind, a0 for variant 9, a1 for
   * variant 10, and null otherwise.
   */
  public View getCardView() {
    return cardView;
  }

  /**
   * Null unless the binding came from variant 0 or the five-argument constructor.
   */
  public CoordinatorLayout getCoordinatorLayout() {
    return coordinatorLayout;
  }

  /**
   * Casts the root on each call and throws ClassCastException when the root is not a LinearLayout,
   * so only callers whose layout root is one can use it.
   */
  public LinearLayout getLinearLayout() {
    return (LinearLayout) rootView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
