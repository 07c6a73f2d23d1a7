/*
 * Holds the views of three different screens, each filled by its own constructor from views the
 * caller has already found, with no lookup by id. The constructor records which screen in variant:
 * 2000, 2001 or 2002. Only the fields that constructor assigns are set; every other field stays
 * null, so code reading a field must know which constructor built the binding. Several fields are
 * second names for a view already held in another field, and the same field (toolbar) is filled by
 * more than one constructor. Parameters passed as Object are cast on entry, so a view of the wrong
 * class fails at construction, not at first use.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class EquipmentListBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  /**
   * Final and set by every constructor, once from a CoordinatorLayout and once from a
   * RelativeLayout, so it is held as a plain View.
   */
  public final View rootView;

  // The same view, under the name the Java callers read.
  public final View root;

  public MaterialToolbar toolbar;
  public fr.cytelix.solica.utils.views.SignatureComponentView signatureView;
  public TextView dateText;
  public TextView textViewNoRange;
  public LinearLayout rangeContainer;
  public ImageView groupIcon;
  public TextView totalDuration;
  public TextInputEditText commentInput;
  /**
   * Declared as View, while buttonSubmit has the Button type; the variant 2000 constructor puts
   * the same object in both.
   */
  public View submitButton;
  public LinearLayout summaryContainer;
  public Button buttonSubmit;
  public TextView textViewSignError;
  public fr.cytelix.solica.utils.views.DateInputLayout textInputLayoutBeginAtDate;
  public fr.cytelix.solica.utils.views.DateInputLayout textInputLayoutEndedAtDate;
  public fr.cytelix.solica.utils.views.TimeInputLayout textInputLayoutBeginAtHour;
  public fr.cytelix.solica.utils.views.TimeInputLayout textInputLayoutEndedAtHour;
  /**
   * Set only by the variant 2001 constructor.
   */
  public MaterialButton button;
  public CoordinatorLayout coordinatorLayout;
  public fr.cytelix.solica.interventions.process.components.drawing.DrawingView drawingView;
  public View textInput;
  public ImageView iconView;
  public TextView label;
  public RelativeLayout actionLayout;
  /**
   * This field and the other RelativeLayout, image and progress fields below are set only by the
   * variant 2002 constructor.
   */
  public AppCompatSeekBar seekBar;
  public RelativeLayout overlayLayout;
  public ImageView photoView;
  public TextView drawing;
  public TextView progress;
  public RelativeLayout progressContainer;
  public TextView slider;
  public RelativeLayout textLayout;
  public TextView zoomSeekBar;
  public CircularProgressIndicator progressIndicator;

  /**
   * Variant 2000: apart from the root and signatureView, views come in with their own types, so
   * the compiler checks them; signatureView comes as Object and is cast to SignatureComponentView,
   * throwing ClassCastException if the caller passes another class.
   */
  public EquipmentListBinding(CoordinatorLayout rootView, AppBarLayout a1, Button submitButton, TextInputEditText commentInput, ImageView groupIcon, LinearLayout rangeContainer, LinearLayout summaryContainer, TextView dateText, TextView textViewNoRange, TextView textViewSignError, TextView totalDuration, MaterialToolbar toolbar, Object signatureView) {
    this.variant = 2000;
    this.rootView = (View) rootView;
    this.root = this.rootView;
    // fr/cytelix/alia/activity/SubmitTimeTrackingActivity.kt:94
    this.submitButton = (View) submitButton;
    // The same Button as submitButton, kept under its own type so callers can use Button methods
    // without casting.
    this.buttonSubmit = submitButton;
    this.commentInput = commentInput;
    this.groupIcon = groupIcon;
    this.rangeContainer = rangeContainer;
    this.summaryContainer = summaryContainer;
    this.dateText = dateText;
    this.textViewNoRange = textViewNoRange;
    this.textViewSignError = textViewSignError;
    this.totalDuration = totalDuration;
    this.toolbar = toolbar;
    this.signatureView = (fr.cytelix.solica.utils.views.SignatureComponentView) signatureView;
  }

  /**
   * Variant 2001: the four input layouts come as Object in the order begin date, begin hour, ended
   * date, ended hour, which differs from the field declaration order. A date layout passed in an
   * hour slot, or the reverse, throws ClassCastException.
   */
  public EquipmentListBinding(CoordinatorLayout rootView, AppBarLayout a1, MaterialButton button, CoordinatorLayout coordinatorLayout, TextInputEditText a4, TextInputEditText a5, TextInputEditText a6, TextInputEditText a7, Object textInputLayoutBeginAtDate, Object textInputLayoutBeginAtHour, Object textInputLayoutEndedAtDate, Object textInputLayoutEndedAtHour, MaterialToolbar toolbar) {
    this.variant = 2001;
    this.rootView = (View) rootView;
    this.root = this.rootView;
    // fr/cytelix/solica/interventions/PlanInterventionActivity.kt:77
    this.button = button;
    this.coordinatorLayout = coordinatorLayout;
    // Date slots are cast to DateInputLayout and hour slots to TimeInputLayout.
    this.textInputLayoutBeginAtDate = (fr.cytelix.solica.utils.views.DateInputLayout) textInputLayoutBeginAtDate;
    this.textInputLayoutBeginAtHour = (fr.cytelix.solica.utils.views.TimeInputLayout) textInputLayoutBeginAtHour;
    this.textInputLayoutEndedAtDate = (fr.cytelix.solica.utils.views.DateInputLayout) textInputLayoutEndedAtDate;
    this.textInputLayoutEndedAtHour = (fr.cytelix.solica.utils.views.TimeInputLayout) textInputLayoutEndedAtHour;
    this.toolbar = toolbar;
  }

  /**
   * Variant 2002: drawingView, toolbar and textInput arrive as Object and are cast; the remaining
   * views are typed in the signature.
   */
  public EquipmentListBinding(RelativeLayout rootView, Object drawingView, Object toolbar, Object textInput, RelativeLayout actionLayout, ImageView iconView, ImageView photoView, CircularProgressIndicator progressIndicator, RelativeLayout textLayout, RelativeLayout overlayLayout, RelativeLayout progressContainer, AppCompatSeekBar seekBar, TextView label) {
    this.variant = 2002;
    this.rootView = (View) rootView;
    this.root = this.rootView;
    // fr/cytelix/solica/interventions/process/components/drawing/DrawingFragment.java:361
    this.drawingView = (fr.cytelix.solica.interventions.process.components.drawing.DrawingView) drawingView;
    // toolbar is typed as MaterialToolbar, so any other toolbar class passed here throws
    // ClassCastException.
    this.toolbar = (MaterialToolbar) toolbar;
    this.textInput = (View) textInput;
    this.actionLayout = actionLayout;
    this.iconView = iconView;
    this.photoView = photoView;
    this.progressIndicator = progressIndicator;
    this.textLayout = textLayout;
    this.overlayLayout = overlayLayout;
    this.progressContainer = progressContainer;
    this.seekBar = seekBar;
    this.label = label;
    // drawing, progress, slider and zoomSeekBar all hold the label TextView, so setting text
    // through any of these five names changes that one view.
    this.drawing = label;
    this.progress = label;
    this.slider = label;
    this.zoomSeekBar = label;
  }

  /**
   * Returns the root from whichever constructor ran.
   */
  @Override
  public View getRoot() {
    return rootView;
  }
}
