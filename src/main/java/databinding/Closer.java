package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names. GENERATED-BY gen_bindings, then kept by hand.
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

  public Closer(CoordinatorLayout a0, MaterialAutoCompleteTextView a1, MaterialAutoCompleteTextView a2, MaterialAutoCompleteTextView a3, MaterialAutoCompleteTextView a4, Button a5, TextInputEditText a6, TextInputEditText a7, TextInputEditText a8, TextInputLayout a9, TextInputLayout a10, TextInputLayout a11, TextInputLayout a12, TextInputLayout a13, TextInputLayout a14, TextInputLayout a15, TextView a16, MaterialToolbar a17) {
    this.variant = 2000;
    this.rootView = (View) a0;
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
  }

  public Closer(View a0, View a1, View a2, View a3, View a4, View a5, View a6, View a7, View a8, View a9, View a10, View a11, View a12, View a13, View a14, View a15, View a16, View a17) {
    this.variant = 2001;
    this.rootView = (View) a0;
    // databinding/Closer.java:43
    // databinding/Closer.java:66
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
