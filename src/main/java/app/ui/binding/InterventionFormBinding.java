package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import fr.cytelix.basemodule.view.EntityView;
import fr.cytelix.solica.utils.views.DateInputLayout;
import fr.cytelix.solica.utils.views.TimeInputLayout;
import fr.cytelix.solica.utils.views.TouchTextInputLayout;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names. GENERATED-BY gen_bindings, then kept by hand.
 */
public final class InterventionFormBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public MaterialAutoCompleteTextView typeInput;
  public TextInputLayout typeLayout;
  public DateInputLayout beginDateInput;
  public DateInputLayout endDateInput;
  public TimeInputLayout beginTimeInput;
  public TimeInputLayout endTimeInput;
  public SwitchMaterial plannedSwitch;
  public TouchTextInputLayout orderInput;
  public EntityView billingEntityView;
  public EntityView shippingEntityView;
  public MaterialButton scanButton;
  public Button pickFileButton;
  public TextInputEditText titleInput;
  public TextInputEditText descriptionInput;
  public TextInputEditText referenceText;
  public LinearLayout orderSection;
  public LinearLayout plannedSection;
  public MaterialCardView equipmentCard;
  public TextView linkedEquipmentCount;
  public LinearLayout equipmentList;

  public InterventionFormBinding(View a0, View a1, View a2, View a3, View a4, View a5, View a6, View a7, View a8, View a9, View a10, View a11, View a12, View a13, View a14, View a15, View a16, View a17, View a18, View a19, View a20, View a21, View a22) {
    this.variant = 2000;
    this.rootView = (View) a0;
    // app/ui/binding/InterventionFormBinding.java:53
    // app/ui/binding/InterventionFormBinding.java:60
  }

  public InterventionFormBinding(ScrollView a0, MaterialAutoCompleteTextView a1, MaterialButton a2, Button a3, MaterialCardView a4, TextInputEditText a5, TextInputEditText a6, TextInputEditText a7, EntityView a8, EntityView a9, LinearLayout a10, LinearLayout a11, LinearLayout a12, SwitchMaterial a13, DateInputLayout a14, TimeInputLayout a15, TextInputLayout a16, DateInputLayout a17, TimeInputLayout a18, TouchTextInputLayout a19, TextInputLayout a20, TextInputLayout a21, TextView a22) {
    this.variant = 2001;
    this.rootView = (View) a0;
    // app/intervention/form/InterventionFormFragment.kt:149
    this.typeInput = (MaterialAutoCompleteTextView) a1;
    this.scanButton = (MaterialButton) a2;
    this.pickFileButton = (Button) a3;
    this.equipmentCard = (MaterialCardView) a4;
    this.descriptionInput = (TextInputEditText) a5;
    this.referenceText = (TextInputEditText) a6;
    this.titleInput = (TextInputEditText) a7;
    this.billingEntityView = (EntityView) a8;
    this.shippingEntityView = (EntityView) a9;
    this.plannedSection = (LinearLayout) a10;
    this.orderSection = (LinearLayout) a11;
    this.equipmentList = (LinearLayout) a12;
    this.plannedSwitch = (SwitchMaterial) a13;
    this.beginDateInput = (DateInputLayout) a14;
    this.beginTimeInput = (TimeInputLayout) a15;
    this.endDateInput = (DateInputLayout) a17;
    this.endTimeInput = (TimeInputLayout) a18;
    this.orderInput = (TouchTextInputLayout) a19;
    this.typeLayout = (TextInputLayout) a21;
    this.linkedEquipmentCount = (TextView) a22;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
