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
  public View editTextAccount;
  public View editTextAddressLine1;
  public View editTextAddressLine2;
  public View editTextApartment;
  public View editTextBuilding;
  public View editTextCity;
  public View editTextCountry;
  public View editTextDoor;
  public View editTextFloor;
  public View editTextIntercom;
  public android.widget.TextView editTextLabel;
  public View editTextNumber;
  public View editTextPostalCode;
  public View editTextStairs;
  public View editTextStateProvince;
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
    // fr/cytelix/basemodule/controller/entity/CreateEntityActivity.kt:129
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
    this.editTextLabel = (android.widget.TextView) a17;
    this.emailsContainer = (View) a18;
    this.phonesContainer = (View) a19;
    this.textInputLayoutAddressLine1 = (View) a20;
    this.textInputLayoutCity = (View) a21;
    this.textInputLayoutCountry = (View) a22;
    this.textInputLayoutType = (View) a23;
    this.editTextAccount = (View) a24;
    this.editTextAddressLine1 = (View) a25;
    this.editTextAddressLine2 = (View) a26;
    this.editTextApartment = (View) a27;
    this.editTextBuilding = (View) a28;
    this.editTextCity = (View) a29;
    this.editTextCountry = (View) a30;
    this.editTextDoor = (View) a31;
    this.editTextFloor = (View) a32;
    this.editTextIntercom = (View) a33;
    this.editTextNumber = (View) a34;
    this.editTextPostalCode = (View) a34;
    this.editTextStairs = (View) a34;
    this.editTextStateProvince = (View) a34;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
