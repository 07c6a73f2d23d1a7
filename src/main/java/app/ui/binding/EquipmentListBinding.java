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
  public View submitButton;
  public LinearLayout summaryContainer;
  public Button buttonSubmit;
  public TextView textViewSignError;
  public fr.cytelix.solica.utils.views.DateInputLayout textInputLayoutBeginAtDate;
  public fr.cytelix.solica.utils.views.DateInputLayout textInputLayoutEndedAtDate;
  public fr.cytelix.solica.utils.views.TimeInputLayout textInputLayoutBeginAtHour;
  public fr.cytelix.solica.utils.views.TimeInputLayout textInputLayoutEndedAtHour;
  public MaterialButton button;
  public CoordinatorLayout coordinatorLayout;
  public fr.cytelix.solica.interventions.process.components.drawing.DrawingView drawingView;
  public View textInput;
  public ImageView iconView;
  public TextView label;
  public RelativeLayout actionLayout;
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

  public EquipmentListBinding(CoordinatorLayout a0, AppBarLayout a1, Button a2, TextInputEditText a3, ImageView a4, LinearLayout a5, LinearLayout a6, TextView a7, TextView a8, TextView a9, TextView a10, MaterialToolbar a11, Object a12) {
    this.variant = 2000;
    this.rootView = (View) a0;
    this.root = this.rootView;
    // fr/cytelix/alia/activity/SubmitTimeTrackingActivity.kt:94
    this.submitButton = (View) a2;
    this.buttonSubmit = a2;
    this.commentInput = a3;
    this.groupIcon = a4;
    this.rangeContainer = a5;
    this.summaryContainer = a6;
    this.dateText = a7;
    this.textViewNoRange = a8;
    this.textViewSignError = a9;
    this.totalDuration = a10;
    this.toolbar = a11;
    this.signatureView = (fr.cytelix.solica.utils.views.SignatureComponentView) a12;
  }

  public EquipmentListBinding(CoordinatorLayout a0, AppBarLayout a1, MaterialButton a2, CoordinatorLayout a3, TextInputEditText a4, TextInputEditText a5, TextInputEditText a6, TextInputEditText a7, Object a8, Object a9, Object a10, Object a11, MaterialToolbar a12) {
    this.variant = 2001;
    this.rootView = (View) a0;
    this.root = this.rootView;
    // fr/cytelix/solica/interventions/PlanInterventionActivity.kt:77
    this.button = a2;
    this.coordinatorLayout = a3;
    this.textInputLayoutBeginAtDate = (fr.cytelix.solica.utils.views.DateInputLayout) a8;
    this.textInputLayoutBeginAtHour = (fr.cytelix.solica.utils.views.TimeInputLayout) a9;
    this.textInputLayoutEndedAtDate = (fr.cytelix.solica.utils.views.DateInputLayout) a10;
    this.textInputLayoutEndedAtHour = (fr.cytelix.solica.utils.views.TimeInputLayout) a11;
    this.toolbar = a12;
  }

  public EquipmentListBinding(RelativeLayout a0, Object a1, Object a2, Object a3, RelativeLayout a4, ImageView a5, ImageView a6, CircularProgressIndicator a7, RelativeLayout a8, RelativeLayout a9, RelativeLayout a10, AppCompatSeekBar a11, TextView a12) {
    this.variant = 2002;
    this.rootView = (View) a0;
    this.root = this.rootView;
    // fr/cytelix/solica/interventions/process/components/drawing/DrawingFragment.java:361
    this.drawingView = (fr.cytelix.solica.interventions.process.components.drawing.DrawingView) a1;
    this.toolbar = (MaterialToolbar) a2;
    this.textInput = (View) a3;
    this.actionLayout = a4;
    this.iconView = a5;
    this.photoView = a6;
    this.progressIndicator = a7;
    this.textLayout = a8;
    this.overlayLayout = a9;
    this.progressContainer = a10;
    this.seekBar = a11;
    this.label = a12;
    this.drawing = a12;
    this.progress = a12;
    this.slider = a12;
    this.zoomSeekBar = a12;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
