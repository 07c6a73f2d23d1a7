/*
 * Holds the views of a form for creating an entity: address fields, email and phone sections,
 * detail fields, buttons and a toolbar. The single constructor takes the root as a0 and 34 more
 * views as Object, a1 to a34, and casts each into its field by position; variant is always 2000.
 * Every field is assigned, so all of them are set when the caller passes non-null views. Some
 * fields name a view already held in another field: coordinatorLayout is the root, and
 * buttonSubmit, emailsContainer and phonesContainer hold a4, a23 and a26. Because the parameters
 * are untyped, a wrong position shows up only as a ClassCastException or as a view stored under
 * the wrong name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class FormBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  /**
   * The same object as coordinatorLayout, held as a plain View.
   */
  public final View rootView;

  public android.widget.LinearLayout layoutListEmails;
  public android.widget.LinearLayout layoutListPhones;
  public MaterialButton saveButton;
  public MaterialAutoCompleteTextView autoCompleteField;
  public com.google.android.material.appbar.MaterialToolbar toolbar;
  public Button firstButton;
  public Button secondButton;
  /**
   * This and the other View-typed fields are stored without a class-specific cast, so any widget
   * is accepted in their slots.
   */
  public View layoutDetails;
  public com.google.android.material.textfield.TextInputLayout textInputLayoutLabel;
  public View textInputLayoutNumber;
  public View textInputLayoutAccount;
  public View layoutEmail;
  public View layoutPhone;
  public View layoutAddress;
  public View buttonSubmit;
  /**
   * The root a0, cast to CoordinatorLayout; if the caller's root is another class, the constructor
   * throws.
   */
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
  /**
   * Taken from a5, a separate argument from the root, so it can be a different CoordinatorLayout
   * from coordinatorLayout.
   */
  public CoordinatorLayout rootLayout;
  public com.google.android.material.textfield.TextInputLayout textInputLayoutAddressLine1;
  public com.google.android.material.textfield.TextInputLayout textInputLayoutCity;
  public com.google.android.material.textfield.TextInputLayout textInputLayoutCountry;
  public com.google.android.material.textfield.TextInputLayout textInputLayoutType;

  /**
   * Positions are fixed: a1 auto-complete field, a2 and a3 the two plain buttons, a4 save, a5 the
   * second coordinator, then the ordered groups, and a34 the toolbar.
   */
  public FormBinding(View a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, Object a7, Object a8, Object a9, Object a10, Object a11, Object a12, Object a13, Object a14, Object a15, Object a16, Object a17, Object a18, Object a19, Object a20, Object a21, Object a22, Object a23, Object a24, Object a25, Object a26, Object a27, Object a28, Object a29, Object a30, Object a31, Object a32, Object a33, Object a34) {
    this.variant = 2000;
    this.rootView = a0;
    // fr/cytelix/basemodule/controller/entity/CreateEntityActivity.kt:129 (a6..a20 the edit texts, a21..a26 the layouts, a27..a33 the input layouts: each group's ids come in name order)
    this.coordinatorLayout = (CoordinatorLayout) a0;
    // a1 to a5 are cast to their exact classes, so a swapped button and save button fails only if
    // their classes differ.
    this.autoCompleteField = (MaterialAutoCompleteTextView) a1;
    this.firstButton = (Button) a2;
    this.secondButton = (Button) a3;
    this.saveButton = (MaterialButton) a4;
    this.rootLayout = (CoordinatorLayout) a5;
    // The save button is the submit button its click handlers disable while saving.
    this.buttonSubmit = (View) a4;
    // Within the group, fields go alphabetically by name: for example a12 is editTextCountry and
    // a17 is editTextNumber.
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
    this.editTextLabel = (com.google.android.material.textfield.TextInputEditText) a16;
    this.editTextNumber = (com.google.android.material.textfield.TextInputEditText) a17;
    this.editTextPostalCode = (com.google.android.material.textfield.TextInputEditText) a18;
    this.editTextStairs = (com.google.android.material.textfield.TextInputEditText) a19;
    this.editTextStateProvince = (com.google.android.material.textfield.TextInputEditText) a20;
    // a21 to a26 are, in order, address, details, email, email list, phone list and phone.
    this.layoutAddress = (View) a21;
    this.layoutDetails = (View) a22;
    this.layoutEmail = (View) a23;
    // The two list layouts are cast to LinearLayout, while the neighbouring section layouts stay
    // plain Views.
    this.layoutListEmails = (android.widget.LinearLayout) a24;
    this.layoutListPhones = (android.widget.LinearLayout) a25;
    this.layoutPhone = (View) a26;
    // The email and phone sections, under the names the create task reads them by.
    this.emailsContainer = (View) a23;
    this.phonesContainer = (View) a26;
    this.textInputLayoutAccount = (View) a27;
    this.textInputLayoutAddressLine1 = (com.google.android.material.textfield.TextInputLayout) a28;
    this.textInputLayoutCity = (com.google.android.material.textfield.TextInputLayout) a29;
    this.textInputLayoutCountry = (com.google.android.material.textfield.TextInputLayout) a30;
    this.textInputLayoutLabel = (com.google.android.material.textfield.TextInputLayout) a31;
    this.textInputLayoutNumber = (View) a32;
    this.textInputLayoutType = (com.google.android.material.textfield.TextInputLayout) a33;
    // The toolbar comes last, outside the name-ordered groups.
    this.toolbar = (com.google.android.material.appbar.MaterialToolbar) a34;
  }

  /**
   * Returns the root passed as a0.
   */
  @Override
  public View getRoot() {
    return rootView;
  }
}
