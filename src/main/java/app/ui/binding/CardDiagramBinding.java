/*
 * Builds a view holder over a root view in three ways. bind looks the search box, list and button
 * up by id in the inflated binding_card_diagram layout and marks the result variant 1000. The
 * public five-argument constructor casts up to three loose views into the fields its variant
 * number picks. The four-argument constructor stores a day text and a selection marker as variant
 * 2000. inflate always inflates detached, adds the root to the parent only if asked, then hands
 * the root to bind; fields a variant does not fill stay null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class CardDiagramBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;
  /**
   * Filled only by bind, as are diagram and button, so every constructor path leaves these three
   * null.
   */
  public androidx.appcompat.widget.SearchView search;
  public androidx.recyclerview.widget.RecyclerView diagram;

  // The same view, under the name the Java callers read.
  public final View root;

  public View circleView;
  public Button button;
  public FrameLayout detailContainer;
  public TextInputEditText editText;
  public TextInputLayout inputLayout;
  public TextView day;
  public View viewSelected;
  public RecyclerView recyclerView;
  public TextView messageText;
  public RelativeLayout progressLayout;
  public View otherCheckbox;
  public LinearLayout checkboxContainer;
  public TextView errorView;
  public TextInputEditText secondView;
  public TextInputLayout firstView;
  public CheckBox checkBox;
  public TextInputEditText inputField;
  public Spinner spinner;
  public ChipGroup chipGroup;
  public TextView label;
  public ViewPager pager;
  public TabLayout tabs;
  public View firstLine;
  // The location dialog (DialogButtonClickListener): the value typed, its layout and the warehouse flag.
  public TextInputEditText valueInput;
  public TextInputLayout valueLayout;
  public CheckBox warehouseCheckBox;
  public View secondLine;

  /**
   * Each argument is cast to the type its variant expects, so a view of another class fails here
   * with a ClassCastException; a variant number with no case, such as 2 or 3, keeps only the root
   * and leaves every other view field null.
   */
  public CardDiagramBinding(View a0, Object a1, Object a2, Object a3, int variant) {
    this.variant = variant;
    this.rootView = a0;
    this.root = this.rootView;
    switch (variant) {
      case 0: // app/intervention/form/SelectOrderAdapter.java:82
        // Variant 0 takes its two views from a2 and a3.
        this.firstLine = (View) a2;
        this.secondLine = (View) a3;
        break;
      case 8: // app/ui/base/BaseContainerFragment.java:114
        this.detailContainer = (FrameLayout) a3;
        break;
      case 1: // fr/cytelix/alia/activity/AbsenceDialogs.kt:171
        this.editText = (TextInputEditText) a1;
        this.inputLayout = (TextInputLayout) a2;
        break;
      case 9: // fr/cytelix/basemodule/controller/entity/EntitySearchFragment.kt:113
        this.progressLayout = (RelativeLayout) a1;
        this.recyclerView = (RecyclerView) a2;
        this.messageText = (TextView) a3;
        break;
      case 7: // fr/cytelix/fluidtech/fragment/step/InterventionTypeFragment.kt:32
        this.otherCheckbox = (View) a1;
        this.checkboxContainer = (LinearLayout) a2;
        this.errorView = (TextView) a3;
        break;
      case 5: // fr/cytelix/loka/view/detailItem/modal/DetailItemModalFactory.java:175
        this.checkBox = (CheckBox) a1;
        this.secondView = (TextInputEditText) a2;
        // The same a2 edit text is stored twice, as secondView and inputField, so either name
        // reaches one view.
        this.inputField = (TextInputEditText) a2;
        this.firstView = (TextInputLayout) a3;
        break;
      case 11: // fr/cytelix/solica/controller/intervention/timeline/InterventionListFragment.kt:150
        this.checkBox = (CheckBox) a1;
        this.chipGroup = (ChipGroup) a2;
        this.spinner = (Spinner) a3;
        break;
      case 4: // src/app/diagram/DiagramCard.java:60
        this.tabs = (TabLayout) a1;
        this.label = (TextView) a2;
        this.pager = (ViewPager) a3;
        break;
      default:
        break;
    }
  }

  /**
   * Fixes variant at 2000 and casts day to TextView and viewSelected to View; all other fields,
   * the bind-only ones included, stay null.
   */
  public CardDiagramBinding(View rootView, Object day, Object a2, Object viewSelected) {
    this.variant = 2000;
    this.rootView = rootView;
    this.root = this.rootView;
    // fr/cytelix/alia/fragment/CalendarDayViewHolder.kt:42
    this.day = (TextView) day;
    this.viewSelected = (View) viewSelected;
  }

  /** The views of layout binding_card_diagram, looked up by id; a missing one is named in the error. */
  public static CardDiagramBinding bind(View rootView) {
    // Lookups run in the order search, diagram, button, and the first missing id throws before
    // anything is returned, so bind never hands back a half-filled binding.
    CardDiagramBinding binding = new CardDiagramBinding(rootView, 1000);
    binding.search = (androidx.appcompat.widget.SearchView) required(rootView, fr.cytelix.solica.R.id.search);
    binding.diagram = (androidx.recyclerview.widget.RecyclerView) required(rootView, fr.cytelix.solica.R.id.diagram);
    binding.button = (Button) required(rootView, fr.cytelix.solica.R.id.button);
    return binding;
  }

  private CardDiagramBinding(View rootView, int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.root = rootView;
  }

  /**
   * findChildViewById searches the root's descendants; on a miss the id's full resource name, read
   * from the root's resources, goes into the message of the thrown NullPointerException.
   */
  private static View required(View rootView, int id) {
    View view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }

  public static CardDiagramBinding inflate(LayoutInflater inflater) {
    // With no parent the layout gets no parent layout params and is never attached.
    return inflate(inflater, null, false);
  }

  public static CardDiagramBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the parent supply layout params without adding the
    // view; the view is added next only when asked, and then parent must not be null.
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_card_diagram, parent, false);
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
