package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class Closer implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public MaterialToolbar toolbar;
  public MaterialAutoCompleteTextView tilName;
  public MaterialAutoCompleteTextView tilContentType;
  public MaterialAutoCompleteTextView tilProvider;
  public MaterialAutoCompleteTextView tilFrom;
  public TextInputEditText name;
  public TextInputEditText editTextWeight;
  public TextInputEditText editTextVolume;
  public TextInputLayout assignFluidReference;
  public TextInputLayout layoutFluidNature;
  public TextInputLayout layoutWeight;
  public TextInputLayout layoutVolume;
  public TextInputLayout layoutContentType;
  public TextInputLayout layoutProvider;
  public TextInputLayout layoutFrom;
  public Button regenerate;
  public TextView alert;
  public MaterialToolbar buttonSubmit;
  public com.google.android.material.textfield.TextInputLayout layoutContainerFrom;
  public com.google.android.material.textfield.TextInputLayout layoutName;
  public com.google.android.material.textfield.TextInputLayout layoutNature;
  public com.google.android.material.textfield.TextInputLayout layoutType;
  public com.google.android.material.textfield.TextInputLayout layoutWeightCheck;
  public com.google.android.material.textfield.TextInputEditText nameInput;
  public com.google.android.material.textfield.MaterialAutoCompleteTextView natureInput;
  public MaterialToolbar submitButton;

  public Closer(View a0, Object a1, Object a2, Object a3, Object a4, Object a5, Object a6, Object a7, Object a8, Object a9, Object a10, Object a11, Object a12, Object a13, Object a14, Object a15, Object a16, Object a17) {
    this.variant = 2000;
    this.rootView = a0;
    // fr/cytelix/fluidtech/activity/ContainerActivity.kt:89
    this.tilContentType = (MaterialAutoCompleteTextView) a1;
    this.tilName = (MaterialAutoCompleteTextView) a2;
    this.tilFrom = (MaterialAutoCompleteTextView) a3;
    this.tilProvider = (MaterialAutoCompleteTextView) a4;
    this.regenerate = (Button) a5;
    this.name = (TextInputEditText) a6;
    this.editTextVolume = (TextInputEditText) a7;
    this.editTextWeight = (TextInputEditText) a8;
    this.layoutContentType = (TextInputLayout) a9;
    this.layoutFluidNature = (TextInputLayout) a10;
    this.layoutFrom = (TextInputLayout) a11;
    this.assignFluidReference = (TextInputLayout) a12;
    this.layoutProvider = (TextInputLayout) a13;
    this.layoutVolume = (TextInputLayout) a14;
    this.layoutWeight = (TextInputLayout) a15;
    this.alert = (TextView) a16;
    this.toolbar = (MaterialToolbar) a17;
    this.buttonSubmit = (MaterialToolbar) a17;
    this.layoutContainerFrom = (com.google.android.material.textfield.TextInputLayout) a11;
    this.layoutName = (com.google.android.material.textfield.TextInputLayout) a12;
    this.layoutNature = (com.google.android.material.textfield.TextInputLayout) a10;
    this.layoutType = (com.google.android.material.textfield.TextInputLayout) a9;
    this.layoutWeightCheck = (com.google.android.material.textfield.TextInputLayout) a15;
    this.nameInput = (com.google.android.material.textfield.TextInputEditText) a6;
    this.natureInput = (com.google.android.material.textfield.MaterialAutoCompleteTextView) a2;
    this.submitButton = (MaterialToolbar) a17;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
