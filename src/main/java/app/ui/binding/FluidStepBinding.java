package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class FluidStepBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public TextView textViewEquivalentWeight;
  public TextView textViewFullWeight;
  public TextView textViewNoMaintenance;
  public MaterialButtonToggleGroup toggleFluidType;
  public Button buttonHcfc;
  public Button buttonHfcPfc;
  public Button buttonHfo;
  public RadioButton radioButtonHcfc2To30;
  public RadioButton radioButtonHcfc30To300;
  public RadioButton radioButtonHcfcGte300;
  public RadioButton radioButtonWithoutDetector12Months;
  public RadioButton radioButtonWithoutDetector6Months;
  public RadioButton radioButtonWithoutDetector3Months;
  public RadioButton radioButtonHfcPfc5To50;
  public RadioButton radioButtonHfcPfc50To500;
  public RadioButton radioButtonHfcPfcGte300;
  public RadioButton radioButtonWithDetector12Months;
  public RadioButton radioButtonWithDetector6Months;
  public RadioButton radioButtonWithDetector24Months;
  public RadioButton radioButtonHfoGte100;
  public RadioButton radioButtonHfo10To100;
  public RadioButton radioButtonHfo1To10;
  public RadioGroup radioGroupHcfcWeight;
  public RadioGroup radioGroupHfcPfcWeight;
  public RadioGroup radioGroupHfoWeight;
  public RadioGroup radioGroupWithoutDetector;
  public RadioGroup radioGroupWithDetector;
  public TextView textViewChooseFluidType;
  public MaterialCardView cardViewHcfcWeight;
  public MaterialCardView cardViewWithoutDetector;
  public MaterialCardView cardViewHfcPfcWeight;
  public MaterialCardView cardViewWithDetector;
  public MaterialCardView cardViewHfoWeight;

  public FluidStepBinding(View a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, Object a7, Object a8, Object a9, Object a10, Object a11, Object a12, Object a13, Object a14, Object a15, Object a16, Object a17, Object a18, Object a19, Object a20, Object a21, Object a22, Object a23, Object a24, Object a25, Object a26, Object a27, Object a28, Object a29, Object a30, Object a31, Object a32, Object a33) {
    this.variant = 2000;
    this.rootView = a0;
    // fr/cytelix/fluidtech/fragment/step/FluidTypeFragment.kt:98
    this.buttonHcfc = (Button) a1;
    this.buttonHfcPfc = (Button) a2;
    this.buttonHfo = (Button) a3;
    this.cardViewHcfcWeight = (MaterialCardView) a4;
    this.cardViewHfcPfcWeight = (MaterialCardView) a5;
    this.cardViewHfoWeight = (MaterialCardView) a6;
    this.cardViewWithDetector = (MaterialCardView) a7;
    this.cardViewWithoutDetector = (MaterialCardView) a8;
    this.radioButtonHcfcGte300 = (RadioButton) a9;
    this.radioButtonHcfc30To300 = (RadioButton) a10;
    this.radioButtonHcfc2To30 = (RadioButton) a11;
    this.textViewEquivalentWeight = (TextView) a12;
    this.textViewFullWeight = (TextView) a13;
    this.radioButtonHfcPfcGte300 = (RadioButton) a14;
    this.radioButtonHfcPfc50To500 = (RadioButton) a15;
    this.radioButtonHfcPfc5To50 = (RadioButton) a16;
    this.radioButtonHfoGte100 = (RadioButton) a17;
    this.radioButtonHfo10To100 = (RadioButton) a18;
    this.radioButtonHfo1To10 = (RadioButton) a19;
    this.radioGroupHcfcWeight = (RadioGroup) a20;
    this.radioGroupHfcPfcWeight = (RadioGroup) a21;
    this.radioGroupHfoWeight = (RadioGroup) a22;
    this.radioGroupWithDetector = (RadioGroup) a23;
    this.radioGroupWithoutDetector = (RadioGroup) a24;
    this.textViewChooseFluidType = (TextView) a25;
    this.textViewNoMaintenance = (TextView) a26;
    this.toggleFluidType = (MaterialButtonToggleGroup) a27;
    this.radioButtonWithDetector6Months = (RadioButton) a28;
    this.radioButtonWithDetector12Months = (RadioButton) a29;
    this.radioButtonWithDetector24Months = (RadioButton) a30;
    this.radioButtonWithoutDetector3Months = (RadioButton) a31;
    this.radioButtonWithoutDetector6Months = (RadioButton) a32;
    this.radioButtonWithoutDetector12Months = (RadioButton) a33;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
