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

  public CoordinatorLayout layoutListEmails;
  public View layoutListPhones;
  public MaterialButton saveButton;
  public MaterialAutoCompleteTextView autoCompleteField;
  public View toolbar;
  public Button firstButton;
  public Button secondButton;
  public View layoutDetails;
  public View textInputLayoutLabel;
  public View textInputLayoutNumber;
  public View textInputLayoutAccount;
  public View layoutEmail;
  public View layoutPhone;
  public View layoutAddress;

  public FormBinding(View a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, Object a7, Object a8, Object a9, Object a10, Object a11, Object a12, Object a13, Object a14, Object a15, Object a16, Object a17, Object a18, Object a19, Object a20, Object a21, Object a22, Object a23, Object a24, Object a25, Object a26, Object a27, Object a28, Object a29, Object a30, Object a31, Object a32, Object a33, Object a34) {
    this.variant = 2000;
    this.rootView = (View) a0;
    // fr/cytelix/basemodule/controller/entity/CreateEntityActivity.kt:129
    this.autoCompleteField = (MaterialAutoCompleteTextView) a1;
    this.firstButton = (Button) a2;
    this.secondButton = (Button) a3;
    this.saveButton = (MaterialButton) a4;
    this.layoutListEmails = (CoordinatorLayout) a5;
    this.textInputLayoutLabel = (View) a6;
    this.layoutListPhones = (View) a7;
    this.toolbar = (View) a8;
    this.layoutDetails = (View) a9;
    this.textInputLayoutNumber = (View) a10;
    this.textInputLayoutAccount = (View) a11;
    this.layoutEmail = (View) a12;
    this.layoutPhone = (View) a13;
    this.layoutAddress = (View) a14;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
