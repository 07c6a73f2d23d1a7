/*
 * Holds the views of one screen: a toggle group of three buttons, five cards that each hold a
 * radio group of three radio buttons, and four text views. The single constructor takes the root
 * plus every view as Object in a fixed order, casts each into its field, and sets variant 2000; no
 * lookup by id happens here. Because every parameter is Object, the compiler cannot check the
 * order. A view in the wrong slot throws ClassCastException only when its class differs from the
 * target field's type, so two radio buttons in swapped slots are each stored under the other's
 * name with no error.
 */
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

  /**
   * Set once from the constructor's first argument.
   */
  public final View rootView;

  public TextView textViewEquivalentWeight;
  public TextView textViewFullWeight;
  public TextView textViewNoMaintenance;
  /**
   * Holds buttonHcfc, buttonHfcPfc and buttonHfo only if the layout places them inside it; the
   * binding does not link them itself.
   */
  public MaterialButtonToggleGroup toggleFluidType;
  public Button buttonHcfc;
  public Button buttonHfcPfc;
  public Button buttonHfo;
  /**
   * The radio button fields are declared in a different order from the constructor parameters;
   * when adding one, follow the parameter order, not this list.
   */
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
  /**
   * Five radio groups, one for each card below, each expected to contain the three matching radio
   * buttons.
   */
  public RadioGroup radioGroupHcfcWeight;
  public RadioGroup radioGroupHfcPfcWeight;
  public RadioGroup radioGroupHfoWeight;
  public RadioGroup radioGroupWithoutDetector;
  public RadioGroup radioGroupWithDetector;
  public TextView textViewChooseFluidType;
  /**
   * Each card is a separate field from the radio group it holds.
   */
  public MaterialCardView cardViewHcfcWeight;
  public MaterialCardView cardViewWithoutDetector;
  public MaterialCardView cardViewHfcPfcWeight;
  public MaterialCardView cardViewWithDetector;
  public MaterialCardView cardViewHfoWeight;

  /**
   * The parameter order is buttons, cards, HCFC radios from the highest range down, the two weight
   * texts, HFC/PFC and HFO radios from the highest range down, radio groups, two more texts, the
   * toggle group, then the with- and without-detector radios by rising months. Callers pass views
   * in exactly this order.
   */
  public FluidStepBinding(View rootView, Object buttonHcfc, Object buttonHfcPfc, Object buttonHfo, Object cardViewHcfcWeight, Object cardViewHfcPfcWeight, Object cardViewHfoWeight, Object cardViewWithDetector, Object cardViewWithoutDetector, Object radioButtonHcfcGte300, Object radioButtonHcfc30To300, Object radioButtonHcfc2To30, Object textViewEquivalentWeight, Object textViewFullWeight, Object radioButtonHfcPfcGte300, Object radioButtonHfcPfc50To500, Object radioButtonHfcPfc5To50, Object radioButtonHfoGte100, Object radioButtonHfo10To100, Object radioButtonHfo1To10, Object radioGroupHcfcWeight, Object radioGroupHfcPfcWeight, Object radioGroupHfoWeight, Object radioGroupWithDetector, Object radioGroupWithoutDetector, Object textViewChooseFluidType, Object textViewNoMaintenance, Object toggleFluidType, Object radioButtonWithDetector6Months, Object radioButtonWithDetector12Months, Object radioButtonWithDetector24Months, Object radioButtonWithoutDetector3Months, Object radioButtonWithoutDetector6Months, Object radioButtonWithoutDetector12Months) {
    this.variant = 2000;
    // The root is typed View, so it is stored without a cast.
    this.rootView = rootView;
    // fr/cytelix/fluidtech/fragment/step/FluidTypeFragment.kt:98
    this.buttonHcfc = (Button) buttonHcfc;
    this.buttonHfcPfc = (Button) buttonHfcPfc;
    this.buttonHfo = (Button) buttonHfo;
    this.cardViewHcfcWeight = (MaterialCardView) cardViewHcfcWeight;
    this.cardViewHfcPfcWeight = (MaterialCardView) cardViewHfcPfcWeight;
    this.cardViewHfoWeight = (MaterialCardView) cardViewHfoWeight;
    this.cardViewWithDetector = (MaterialCardView) cardViewWithDetector;
    this.cardViewWithoutDetector = (MaterialCardView) cardViewWithoutDetector;
    this.radioButtonHcfcGte300 = (RadioButton) radioButtonHcfcGte300;
    this.radioButtonHcfc30To300 = (RadioButton) radioButtonHcfc30To300;
    this.radioButtonHcfc2To30 = (RadioButton) radioButtonHcfc2To30;
    // The two weight texts sit between the HCFC and HFC/PFC radio buttons in the parameter list,
    // not with the other two texts.
    this.textViewEquivalentWeight = (TextView) textViewEquivalentWeight;
    this.textViewFullWeight = (TextView) textViewFullWeight;
    this.radioButtonHfcPfcGte300 = (RadioButton) radioButtonHfcPfcGte300;
    this.radioButtonHfcPfc50To500 = (RadioButton) radioButtonHfcPfc50To500;
    this.radioButtonHfcPfc5To50 = (RadioButton) radioButtonHfcPfc5To50;
    this.radioButtonHfoGte100 = (RadioButton) radioButtonHfoGte100;
    this.radioButtonHfo10To100 = (RadioButton) radioButtonHfo10To100;
    this.radioButtonHfo1To10 = (RadioButton) radioButtonHfo1To10;
    this.radioGroupHcfcWeight = (RadioGroup) radioGroupHcfcWeight;
    this.radioGroupHfcPfcWeight = (RadioGroup) radioGroupHfcPfcWeight;
    this.radioGroupHfoWeight = (RadioGroup) radioGroupHfoWeight;
    this.radioGroupWithDetector = (RadioGroup) radioGroupWithDetector;
    this.radioGroupWithoutDetector = (RadioGroup) radioGroupWithoutDetector;
    // The choose-type and no-maintenance texts come after the radio groups, just before the toggle
    // group.
    this.textViewChooseFluidType = (TextView) textViewChooseFluidType;
    this.textViewNoMaintenance = (TextView) textViewNoMaintenance;
    // Cast to MaterialButtonToggleGroup; passing a plain LinearLayout or another ViewGroup in this
    // slot throws ClassCastException.
    this.toggleFluidType = (MaterialButtonToggleGroup) toggleFluidType;
    // The detector radios come last, ordered by months: 6, 12, 24 with a detector, then 3, 6, 12
    // without.
    this.radioButtonWithDetector6Months = (RadioButton) radioButtonWithDetector6Months;
    this.radioButtonWithDetector12Months = (RadioButton) radioButtonWithDetector12Months;
    this.radioButtonWithDetector24Months = (RadioButton) radioButtonWithDetector24Months;
    this.radioButtonWithoutDetector3Months = (RadioButton) radioButtonWithoutDetector3Months;
    this.radioButtonWithoutDetector6Months = (RadioButton) radioButtonWithoutDetector6Months;
    this.radioButtonWithoutDetector12Months = (RadioButton) radioButtonWithoutDetector12Months;
  }

  /**
   * Returns the root passed as the first argument.
   */
  @Override
  public View getRoot() {
    return rootView;
  }
}
