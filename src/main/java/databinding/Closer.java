/*
 * Gathers the views of one form screen, passed in as untyped arguments, into typed public fields
 * that callers read directly. The constructor casts each argument once and then copies several of
 * the same references into more fields, so one widget can be reached under two or three names. No
 * lookup by id happens here because the caller supplies every view. getRoot hands back the view
 * the binding was built with.
 */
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

  /**
   * Returned unchanged by getRoot. It is the first constructor argument and is not derived from
   * the other views.
   */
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
  /**
   * Holds the same toolbar object as toolbar and submitButton. These fields are not final, so
   * reassigning one later leaves the others pointing at the old view.
   */
  public MaterialToolbar buttonSubmit;
  /**
   * From here down, the fields repeat views already held above under other names. For example,
   * layoutName is the same layout as assignFluidReference, and natureInput is the same view as
   * tilName.
   */
  public com.google.android.material.textfield.TextInputLayout layoutContainerFrom;
  public com.google.android.material.textfield.TextInputLayout layoutName;
  public com.google.android.material.textfield.TextInputLayout layoutNature;
  public com.google.android.material.textfield.TextInputLayout layoutType;
  public com.google.android.material.textfield.TextInputLayout layoutWeightCheck;
  public com.google.android.material.textfield.TextInputEditText nameInput;
  public com.google.android.material.textfield.MaterialAutoCompleteTextView natureInput;
  public MaterialToolbar submitButton;

  /**
   * Each Object argument must be of the widget type its field declares, or its cast throws
   * ClassCastException. A null argument passes the cast and leaves that field, and every alias of
   * it, null. Arguments are matched by position only, and all share the static type Object, so
   * swapping two still compiles and fails only at run time.
   */
  public Closer(View rootView, Object tilContentType, Object tilName, Object tilFrom, Object tilProvider, Object regenerate, Object name, Object editTextVolume, Object editTextWeight, Object layoutContentType, Object layoutFluidNature, Object layoutFrom, Object assignFluidReference, Object layoutProvider, Object layoutVolume, Object layoutWeight, Object alert, Object toolbar) {
    // Always 2000 here, whatever views are passed.
    this.variant = 2000;
    this.rootView = rootView;
    // fr/cytelix/fluidtech/activity/ContainerActivity.kt:89
    this.tilContentType = (MaterialAutoCompleteTextView) tilContentType;
    this.tilName = (MaterialAutoCompleteTextView) tilName;
    this.tilFrom = (MaterialAutoCompleteTextView) tilFrom;
    this.tilProvider = (MaterialAutoCompleteTextView) tilProvider;
    this.regenerate = (Button) regenerate;
    this.name = (TextInputEditText) name;
    this.editTextVolume = (TextInputEditText) editTextVolume;
    this.editTextWeight = (TextInputEditText) editTextWeight;
    this.layoutContentType = (TextInputLayout) layoutContentType;
    this.layoutFluidNature = (TextInputLayout) layoutFluidNature;
    this.layoutFrom = (TextInputLayout) layoutFrom;
    this.assignFluidReference = (TextInputLayout) assignFluidReference;
    this.layoutProvider = (TextInputLayout) layoutProvider;
    this.layoutVolume = (TextInputLayout) layoutVolume;
    this.layoutWeight = (TextInputLayout) layoutWeight;
    this.alert = (TextView) alert;
    this.toolbar = (MaterialToolbar) toolbar;
    this.buttonSubmit = (MaterialToolbar) toolbar;
    this.layoutContainerFrom = (com.google.android.material.textfield.TextInputLayout) layoutFrom;
    this.layoutName = (com.google.android.material.textfield.TextInputLayout) assignFluidReference;
    this.layoutNature = (com.google.android.material.textfield.TextInputLayout) layoutFluidNature;
    this.layoutType = (com.google.android.material.textfield.TextInputLayout) layoutContentType;
    this.layoutWeightCheck = (com.google.android.material.textfield.TextInputLayout) layoutWeight;
    this.nameInput = (com.google.android.material.textfield.TextInputEditText) name;
    this.natureInput = (com.google.android.material.textfield.MaterialAutoCompleteTextView) tilName;
    this.submitButton = (MaterialToolbar) toolbar;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
