package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names. GENERATED-BY gen_bindings, then kept by hand.
 */
public final class FormBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public View layoutListEmails;
  public View layoutListPhones;
  public MaterialButton saveButton;
  public MaterialAutoCompleteTextView autoCompleteField;
  public com.google.android.material.appbar.MaterialToolbar toolbar;
  public Button firstButton;
  public Button secondButton;
  public View layoutDetails;
  public View textInputLayoutLabel;
  public View textInputLayoutNumber;
  public View textInputLayoutAccount;
  public View layoutEmail;
  public View layoutPhone;
  public View layoutAddress;
  public View buttonSubmit;
  public CoordinatorLayout coordinatorLayout;
  public com.google.android.material.textfield.TextInputEditText editTextAccount;
  public com.google.android.material.textfield.TextInputEditText editTextAddressLine1;
  public com.google.android.material.textfield.TextInputEditText editTextAddressLine2;
  public com.google.android.material.textfield.TextInputEditText editTextApartment;
  public com.google.android.material.textfield.TextInputEditText editTextBuilding;
  public com.google.android.material.textfield.TextInputEditText editTextCity;
  public com.google.android.material.textfield.TextInputEditText editTextCountry;
  public com.google.android.material.textfield.TextInputEditText editTextDoor;
  public com.google.android.material.textfield.TextInputEditText editTextFloor;
  public com.google.android.material.textfield.TextInputEditText editTextIntercom;
  public com.google.android.material.textfield.TextInputEditText editTextLabel;
  public com.google.android.material.textfield.TextInputEditText editTextNumber;
  public com.google.android.material.textfield.TextInputEditText editTextPostalCode;
  public com.google.android.material.textfield.TextInputEditText editTextStairs;
  public com.google.android.material.textfield.TextInputEditText editTextStateProvince;
  public View emailsContainer;
  public View phonesContainer;
  public CoordinatorLayout rootLayout;
  public View textInputLayoutAddressLine1;
  public View textInputLayoutCity;
  public View textInputLayoutCountry;
  public View textInputLayoutType;

  public FormBinding(View a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, Object a7, Object a8, Object a9, Object a10, Object a11, Object a12, Object a13, Object a14, Object a15, Object a16, Object a17, Object a18, Object a19, Object a20, Object a21, Object a22, Object a23, Object a24, Object a25, Object a26, Object a27, Object a28, Object a29, Object a30, Object a31, Object a32, Object a33, Object a34) {
    this.variant = 2000;
    this.rootView = (View) a0;
    // fr/cytelix/basemodule/controller/entity/CreateEntityActivity.kt:129 (the edit texts are a6..a20: their ids come in name order)
    this.coordinatorLayout = (CoordinatorLayout) a0;
    this.autoCompleteField = (MaterialAutoCompleteTextView) a1;
    this.firstButton = (Button) a2;
    this.secondButton = (Button) a3;
    this.saveButton = (MaterialButton) a4;
    this.rootLayout = (CoordinatorLayout) a5;
    this.layoutListEmails = (View) a6;
    this.layoutListPhones = (View) a7;
    this.toolbar = (com.google.android.material.appbar.MaterialToolbar) a8;
    this.layoutDetails = (View) a9;
    this.textInputLayoutLabel = (View) a10;
    this.textInputLayoutNumber = (View) a11;
    this.textInputLayoutAccount = (View) a12;
    this.layoutEmail = (View) a13;
    this.layoutPhone = (View) a14;
    this.layoutAddress = (View) a15;
    this.buttonSubmit = (View) a16;
    this.editTextLabel = (com.google.android.material.textfield.TextInputEditText) a16;
    this.emailsContainer = (View) a18;
    this.phonesContainer = (View) a19;
    this.textInputLayoutAddressLine1 = (View) a20;
    this.textInputLayoutCity = (View) a21;
    this.textInputLayoutCountry = (View) a22;
    this.textInputLayoutType = (View) a23;
    this.editTextAccount = (com.google.android.material.textfield.TextInputEditText) a6;
    this.editTextAddressLine1 = (com.google.android.material.textfield.TextInputEditText) a7;
    this.editTextAddressLine2 = (com.google.android.material.textfield.TextInputEditText) a8;
    this.editTextApartment = (com.google.android.material.textfield.TextInputEditText) a9;
    this.editTextBuilding = (com.google.android.material.textfield.TextInputEditText) a10;
    this.editTextCity = (com.google.android.material.textfield.TextInputEditText) a11;
    this.editTextCountry = (com.google.android.material.textfield.TextInputEditText) a12;
    this.editTextDoor = (com.google.android.material.textfield.TextInputEditText) a13;
    this.editTextFloor = (com.google.android.material.textfield.TextInputEditText) a14;
    this.editTextIntercom = (com.google.android.material.textfield.TextInputEditText) a15;
    this.editTextNumber = (com.google.android.material.textfield.TextInputEditText) a17;
    this.editTextPostalCode = (com.google.android.material.textfield.TextInputEditText) a18;
    this.editTextStairs = (com.google.android.material.textfield.TextInputEditText) a19;
    this.editTextStateProvince = (com.google.android.material.textfield.TextInputEditText) a20;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
