/*
 * Holds views for several unrelated screens and list rows behind one set of mostly generic field
 * names such as secondView, thirdView, bodyView and toolbar. Five typed constructors each fix a
 * variant from 2000 to 2004, a switch constructor fills fields for variants 0, 5 and 6 from loose
 * arguments, and bind looks eight views up by id in binding_draw_pdf_screen as variant 1000. One
 * field name therefore holds a different kind of view per variant: thirdView is a RecyclerView in
 * 2000 and 2003, a label in 2001, a text field layout in 2002 and a progress bar in 2004. Readers
 * must check variant first, since fields a variant does not fill stay null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class DrawPdfScreenBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  // The same view, under the name the Java callers read.
  public final View root;

  /**
   * Typed as a plain View so each variant can store whatever view sits in this slot; a reader must
   * cast it back to the type its variant stored.
   */
  public android.view.View secondView;
  public View toolbar;
  public View bodyView;
  public android.view.View thirdView;
  public android.view.View actionButton;
  public CoordinatorLayout coordinatorLayout;
  public View fourthView;
  /**
   * Set only by variants 5 and 6, both times to the same a2 view as actionButton.
   */
  public View saveButton;
  public com.google.android.material.textfield.TextInputEditText notesEdit;
  public SwitchMaterial switchView;
  public MaterialCheckBox idText;
  public TextView labelText;
  public TextView unitText;
  public TextView amountText;
  public MaterialCardView imageViewFavorite;
  public AppBarLayout card;
  public MaterialToolbar footer;
  public android.view.View appBar;
  public LinearLayout chooserLayout;

  /**
   * Variant 2000 keeps the image, list, refresh layout and toolbar in generic slots: the refresh
   * layout lands in secondView and the list in thirdView.
   */
  public DrawPdfScreenBinding(CoordinatorLayout rootView, AppBarLayout a1, CoordinatorLayout a2, ImageView bodyView, RecyclerView thirdView, SwipeRefreshLayout secondView, MaterialToolbar toolbar, CollapsingToolbarLayout a7) {
    this.variant = 2000;
    this.rootView = (View) rootView;
    this.root = this.rootView;
    // fr/cytelix/alia/fragment/EmployeeDetailFragment.kt:114
    this.bodyView = (View) bodyView;
    this.thirdView = (android.view.View) thirdView;
    this.secondView = (android.view.View) secondView;
    this.toolbar = (View) toolbar;
  }

  /**
   * Variant 2001 keeps each typed child in its own field and also mirrors the check box and three
   * texts into generic slots, so actionButton and idText are one view, as are thirdView and
   * labelText, bodyView and unitText, and secondView and amountText.
   */
  public DrawPdfScreenBinding(MaterialCardView rootView, MaterialCardView imageViewFavorite, MaterialCheckBox idText, TextView labelText, TextView unitText, TextView amountText, TextView fourthView, TextView toolbar) {
    this.variant = 2001;
    this.rootView = (View) rootView;
    this.root = this.rootView;
    // fr/cytelix/fluidtech/adapter/MultiViewAdapter.kt:126
    this.imageViewFavorite = imageViewFavorite;
    this.idText = idText;
    this.labelText = labelText;
    this.unitText = unitText;
    this.amountText = amountText;
    // The container row: check box, name, nature, mixed label, content type and weights, the
    // texts in id (name) order.
    this.actionButton = (android.view.View) idText;
    this.thirdView = (android.view.View) labelText;
    this.bodyView = (View) unitText;
    this.secondView = (android.view.View) amountText;
    this.fourthView = fourthView;
    this.toolbar = (View) toolbar;
  }

  /**
   * Variant 2002 stores the nested coordinator a4 in coordinatorLayout, so getCoordinatorLayout
   * returns it rather than the root.
   */
  public DrawPdfScreenBinding(CoordinatorLayout a0, AppBarLayout a1, MaterialAutoCompleteTextView a2, Button a3, CoordinatorLayout a4, TextInputLayout a5, TextInputLayout a6, MaterialToolbar a7) {
    this.variant = 2002;
    this.rootView = (View) a0;
    this.root = this.rootView;
    // fr/cytelix/solica/controller/intervention/InterventionRefusedActivity.java:100
    this.bodyView = (View) a2;
    this.actionButton = (android.view.View) a3;
    this.coordinatorLayout = a4;
    // the other reason's field (a5 holds the reasons' drop-down)
    this.thirdView = (android.view.View) a6;
    this.toolbar = (View) a7;
  }

  public DrawPdfScreenBinding(CoordinatorLayout a0, AppBarLayout a1, CoordinatorLayout a2, FloatingActionButton a3, RecyclerView a4, SwipeRefreshLayout a5, TextView a6, MaterialToolbar a7) {
    this.variant = 2003;
    this.rootView = (View) a0;
    this.root = this.rootView;
    // fr/cytelix/solica/controller/intervention/specialRequest/SpecialRequestsActivity.kt:89
    this.card = a1;
    this.coordinatorLayout = a2;
    this.secondView = (android.view.View) a3;
    this.thirdView = (android.view.View) a4;
    this.bodyView = (View) a5;
    this.fourthView = a6;
    this.toolbar = (View) a7;
    // toolbar and footer both hold a7, and card holds the app bar a1.
    this.footer = a7;
  }

  /**
   * Variant 2004 puts its MaterialButton in appBar, the slot bind fills with the app bar.
   */
  public DrawPdfScreenBinding(MaterialCardView rootView, MaterialButton appBar, ImageView actionButton, ImageView secondView, LinearLayout bodyView, ProgressBar thirdView, TextView toolbar, TextView fourthView) {
    this.variant = 2004;
    this.rootView = (View) rootView;
    this.root = this.rootView;
    // fr/cytelix/utils/AttachmentAdapter.java:105 (remove button, alert icon, file icon, alert
    // layout, progress bar, type text, size text)
    this.appBar = (android.view.View) appBar;
    this.actionButton = (android.view.View) actionButton;
    this.secondView = (android.view.View) secondView;
    this.bodyView = (View) bodyView;
    this.thirdView = (android.view.View) thirdView;
    this.toolbar = (View) toolbar;
    this.fourthView = fourthView;
  }

  /**
   * Loose arguments are cast per variant, so a view of the wrong class throws ClassCastException
   * here; numbers with no case keep only the root.
   */
  public DrawPdfScreenBinding(View a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, Object a7, int variant) {
    this.variant = variant;
    this.rootView = a0;
    this.root = this.rootView;
    switch (variant) {
      case 0: // fr/cytelix/basemodule/filter/FiltersActivity.kt:79
        this.bodyView = (View) a3;
        this.actionButton = (android.view.View) a2;
        this.secondView = (android.view.View) a4;
        this.thirdView = (android.view.View) a5;
        this.toolbar = (View) a7;
        break;
      case 6: // fr/cytelix/fluidtech/activity/CheckDetectorActivity.kt:54
        // Variant 6 casts the root a0 itself to CoordinatorLayout, so the root passed in must be
        // one.
        this.coordinatorLayout = (CoordinatorLayout) a0;
        this.saveButton = (View) a2;
        this.actionButton = (android.view.View) a2;
        this.thirdView = (android.view.View) a5;
        this.fourthView = (View) a6;
        this.toolbar = (View) a7;
        break;
      case 5: // fr/cytelix/fluidtech/activity/LeakFormActivity.kt:46
        // a1 app bar, a2 save button, a3 fixed switch, a4 location input, a5 its layout, a6 title
        this.bodyView = (View) a3;
        this.actionButton = (android.view.View) a2;
        // switchView and bodyView are the same a3 switch, and notesEdit and secondView the same a4
        // input, so either name reaches one view.
        this.switchView = (SwitchMaterial) a3;
        this.secondView = (android.view.View) a4;
        this.notesEdit = (com.google.android.material.textfield.TextInputEditText) a4;
        this.thirdView = (android.view.View) a5;
        // Cast to TextView here but only to View in variant 6; both fit the View-typed field.
        this.fourthView = (TextView) a6;
        this.toolbar = (View) a7;
        this.saveButton = (View) a2;
        break;
      default:
        break;
    }
  }

  /** The views of layout binding_draw_pdf_screen, looked up by id; a missing one is named in the error. */
  public static DrawPdfScreenBinding bind(View rootView) {
    // Eight lookups run in field order and the first missing id aborts through required; on
    // success bodyView, coordinatorLayout, saveButton, switchView and the card and check box
    // fields stay null.
    DrawPdfScreenBinding binding = new DrawPdfScreenBinding(rootView, 1000);
    binding.notesEdit = (com.google.android.material.textfield.TextInputEditText) required(rootView, fr.cytelix.solica.R.id.notes_edit);
    binding.appBar = required(rootView, fr.cytelix.solica.R.id.app_bar);
    binding.secondView = required(rootView, fr.cytelix.solica.R.id.second_view);
    binding.actionButton = required(rootView, fr.cytelix.solica.R.id.action_button);
    binding.toolbar = required(rootView, fr.cytelix.solica.R.id.toolbar);
    // chooserLayout is filled only here; no constructor sets it.
    binding.chooserLayout = (LinearLayout) required(rootView, fr.cytelix.solica.R.id.chooser_layout);
    binding.fourthView = (TextView) required(rootView, fr.cytelix.solica.R.id.fourth_view);
    binding.thirdView = required(rootView, fr.cytelix.solica.R.id.third_view);
    return binding;
  }

  private DrawPdfScreenBinding(View rootView, int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.root = rootView;
  }

  private static View required(View rootView, int id) {
    // On a miss the id's full resource name, read from the root's resources, goes into the
    // NullPointerException message.
    View view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }

  public static DrawPdfScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent only supplies layout params; the root is added afterwards
    // when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_draw_pdf_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns null unless variant is 2002, 2003 or 6, the only paths that set this field; for 6 it
   * is the root itself.
   */
  public CoordinatorLayout getCoordinatorLayout() {
    return coordinatorLayout;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
