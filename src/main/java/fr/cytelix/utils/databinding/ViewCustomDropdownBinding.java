package fr.cytelix.utils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class ViewCustomDropdownBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public com.google.android.material.textfield.TextInputLayout inputLayout;
  public com.google.android.material.textfield.MaterialAutoCompleteTextView dropdown;
  public Button buttonClear;

  /** The views of layout binding_db_view_custom_dropdown, looked up by id; a missing one is named in the error. */
  public static ViewCustomDropdownBinding bind(View rootView) {
    ViewCustomDropdownBinding binding = new ViewCustomDropdownBinding(rootView, 1000);
    binding.inputLayout = (com.google.android.material.textfield.TextInputLayout) required(rootView, fr.cytelix.solica.R.id.input_layout);
    binding.dropdown = (com.google.android.material.textfield.MaterialAutoCompleteTextView) required(rootView, fr.cytelix.solica.R.id.dropdown);
    binding.buttonClear = (Button) required(rootView, fr.cytelix.solica.R.id.button_clear);
    return binding;
  }

  private ViewCustomDropdownBinding(View rootView, int variant) {
    this.variant = variant;
    this.rootView = rootView;
  }

  private static View required(View rootView, int id) {
    View view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }

  public static ViewCustomDropdownBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_db_view_custom_dropdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
