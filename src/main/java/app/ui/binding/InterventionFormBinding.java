/*
 * Collects the views of the intervention form from twenty-two positional arguments after the root.
 * They are filled once by the only constructor, with variant 2000. Each argument is cast to its
 * field's type, then a second set of fields is copied from the first so that listeners reading
 * other names find the same views. Nothing here looks views up by id, so the caller must pass them
 * in exactly the constructor's order.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class InterventionFormBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public MaterialAutoCompleteTextView typeInput;
  public TextInputLayout typeLayout;
  public fr.cytelix.solica.utils.views.DateInputLayout beginDateInput;
  public fr.cytelix.solica.utils.views.DateInputLayout endDateInput;
  public fr.cytelix.solica.utils.views.TimeInputLayout beginTimeInput;
  public fr.cytelix.solica.utils.views.TimeInputLayout endTimeInput;
  public SwitchMaterial plannedSwitch;
  public fr.cytelix.solica.utils.views.TouchTextInputLayout orderInput;
  public fr.cytelix.basemodule.view.EntityView billingEntityView;
  public fr.cytelix.basemodule.view.EntityView shippingEntityView;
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
  // The same views, under the names the Java listeners read (InterventionClickListener).
  public Button submitButton;
  public fr.cytelix.solica.utils.views.TouchTextInputLayout orderLayout;
  public TextInputEditText titleText;
  public TextInputLayout titleLayout;
  public TextInputEditText descriptionText;
  public TextInputLayout descriptionLayout;
  public SwitchMaterial scheduleSwitch;
  public fr.cytelix.solica.utils.views.DateInputLayout beginDateLayout;
  public fr.cytelix.solica.utils.views.TimeInputLayout beginTimeLayout;
  public fr.cytelix.solica.utils.views.DateInputLayout endDateLayout;
  public fr.cytelix.solica.utils.views.TimeInputLayout endTimeLayout;

  public InterventionFormBinding(View a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, Object a7, Object a8, Object a9, Object a10, Object a11, Object a12, Object a13, Object a14, Object a15, Object a16, Object a17, Object a18, Object a19, Object a20, Object a21, Object a22) {
    this.variant = 2000;
    // Every argument from a1 to a22 is read, and a wrong class in any position throws
    // ClassCastException. a16 and a20 are skipped here and are taken up by the layout fields
    // further down.
    this.rootView = a0;
    // app/intervention/form/InterventionFormFragment.kt:149
    this.typeInput = (MaterialAutoCompleteTextView) a1;
    this.scanButton = (MaterialButton) a2;
    // a3 is also stored as submitButton below, so pickFileButton and submitButton are one button.
    // Whichever caller sets its click listener last replaces the other's listener.
    this.pickFileButton = (Button) a3;
    this.equipmentCard = (MaterialCardView) a4;
    this.descriptionInput = (TextInputEditText) a5;
    this.referenceText = (TextInputEditText) a6;
    this.titleInput = (TextInputEditText) a7;
    this.billingEntityView = (fr.cytelix.basemodule.view.EntityView) a8;
    this.shippingEntityView = (fr.cytelix.basemodule.view.EntityView) a9;
    this.plannedSection = (LinearLayout) a10;
    this.orderSection = (LinearLayout) a11;
    this.equipmentList = (LinearLayout) a12;
    this.plannedSwitch = (SwitchMaterial) a13;
    this.beginDateInput = (fr.cytelix.solica.utils.views.DateInputLayout) a14;
    this.beginTimeInput = (fr.cytelix.solica.utils.views.TimeInputLayout) a15;
    this.endDateInput = (fr.cytelix.solica.utils.views.DateInputLayout) a17;
    this.endTimeInput = (fr.cytelix.solica.utils.views.TimeInputLayout) a18;
    this.orderInput = (fr.cytelix.solica.utils.views.TouchTextInputLayout) a19;
    this.typeLayout = (TextInputLayout) a21;
    this.linkedEquipmentCount = (TextView) a22;
    // a3 is the button the fragment gives the submit listener (mode 3); a16 and a20 are the
    // layouts around the description and title inputs (their ids sit by name between the
    // begin-time and end-date inputs, and between the order input and the type layout).
    this.submitButton = (Button) a3;
    // The alias fields copy references once. Since none is final, assigning a new view to
    // plannedSwitch later, for example, leaves scheduleSwitch on the old one.
    this.orderLayout = this.orderInput;
    this.titleText = this.titleInput;
    // a20 and a16 are cast only here, to TextInputLayout, so a view of another class fails at
    // these two casts rather than earlier.
    this.titleLayout = (TextInputLayout) a20;
    this.descriptionText = this.descriptionInput;
    this.descriptionLayout = (TextInputLayout) a16;
    this.scheduleSwitch = this.plannedSwitch;
    this.beginDateLayout = this.beginDateInput;
    this.beginTimeLayout = this.beginTimeInput;
    this.endDateLayout = this.endDateInput;
    this.endTimeLayout = this.endTimeInput;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
