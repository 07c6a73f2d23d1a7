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

  public FormBinding(View a0, View a1, View a2, View a3, View a4, View a5, View a6, View a7, View a8, View a9, View a10, View a11, View a12, View a13, View a14, View a15, View a16, View a17, View a18, View a19, View a20, View a21, View a22, View a23, View a24, View a25, View a26, View a27, View a28, View a29, View a30, View a31, View a32, View a33, View a34) {
    this.variant = 2000;
    this.rootView = (View) a0;
    // app/ui/binding/FormBinding.java:37
    // app/ui/binding/FormBinding.java:44
  }

  public FormBinding(CoordinatorLayout a0, MaterialAutoCompleteTextView a1, Button a2, Button a3, MaterialButton a4, CoordinatorLayout a5, View a6, View a7, View a8, View a9, View a10, View a11, View a12, View a13, View a14, View a15, View a16, View a17, View a18, View a19, View a20, View a21, View a22, View a23, View a24, View a25, View a26, View a27, View a28, View a29, View a30, View a31, View a32, View a33, View a34) {
    this.variant = 2001;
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
