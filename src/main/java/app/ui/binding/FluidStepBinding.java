package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names. GENERATED-BY gen_bindings, then kept by hand.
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

  public FluidStepBinding(View a0, View a1, View a2, View a3, View a4, View a5, View a6, View a7, View a8, View a9, View a10, View a11, View a12, View a13, View a14, View a15, View a16, View a17, View a18, View a19, View a20, View a21, View a22, View a23, View a24, View a25, View a26, View a27, View a28, View a29, View a30, View a31, View a32, View a33) {
    this.variant = 2000;
    this.rootView = (View) a0;
    // app/ui/binding/FluidStepBinding.java:59
    // app/ui/binding/FluidStepBinding.java:66
  }

  public FluidStepBinding(ScrollView a0, Button a1, Button a2, Button a3, MaterialCardView a4, MaterialCardView a5, MaterialCardView a6, MaterialCardView a7, MaterialCardView a8, RadioButton a9, RadioButton a10, RadioButton a11, TextView a12, TextView a13, RadioButton a14, RadioButton a15, RadioButton a16, RadioButton a17, RadioButton a18, RadioButton a19, RadioGroup a20, RadioGroup a21, RadioGroup a22, RadioGroup a23, RadioGroup a24, TextView a25, TextView a26, MaterialButtonToggleGroup a27, RadioButton a28, RadioButton a29, RadioButton a30, RadioButton a31, RadioButton a32, RadioButton a33) {
    this.variant = 2001;
    this.rootView = (View) a0;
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
