package fr.cytelix.utils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class ViewCustomInputBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public TextInputEditText textInputEditText;
  public com.google.android.material.textfield.TextInputLayout inputLayout;

  /** The views of layout binding_db_view_custom_input, looked up by id; a missing one is named in the error. */
  public static ViewCustomInputBinding bind(View rootView) {
    ViewCustomInputBinding binding = new ViewCustomInputBinding(rootView, 1000);
    binding.textInputEditText = (TextInputEditText) required(rootView, fr.cytelix.solica.R.id.text_input_edit_text);
    binding.inputLayout = (com.google.android.material.textfield.TextInputLayout) required(rootView, fr.cytelix.solica.R.id.input_layout);
    return binding;
  }

  private ViewCustomInputBinding(View rootView, int variant) {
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

  public static ViewCustomInputBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_db_view_custom_input, parent, false);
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
