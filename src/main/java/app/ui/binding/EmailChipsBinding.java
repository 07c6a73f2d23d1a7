package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class EmailChipsBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public com.google.android.material.textfield.TextInputLayout emailLayout;
  public TextInputEditText textInputEditTextEmail;
  public android.widget.TextView emailInput;
  public com.google.android.material.chip.ChipGroup chipGroupEmails;
  // The same chip group, under the name the add-chip action reads.
  public com.google.android.material.chip.ChipGroup chipGroup;

  /** The views of layout binding_email_chips, looked up by id; a missing one is named in the error. */
  public static EmailChipsBinding bind(View rootView) {
    EmailChipsBinding binding = new EmailChipsBinding(rootView, 1000);
    binding.emailLayout = (com.google.android.material.textfield.TextInputLayout) required(rootView, fr.cytelix.solica.R.id.email_layout);
    binding.emailInput = (android.widget.TextView) required(rootView, fr.cytelix.solica.R.id.text_input_edit_text_email);
    binding.chipGroupEmails = (com.google.android.material.chip.ChipGroup) required(rootView, fr.cytelix.solica.R.id.chip_group_emails);
    binding.textInputEditTextEmail = (TextInputEditText) required(rootView, fr.cytelix.solica.R.id.text_input_edit_text_email);
    binding.chipGroup = binding.chipGroupEmails;
    return binding;
  }

  private EmailChipsBinding(View rootView, int variant) {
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

  public static EmailChipsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static EmailChipsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_email_chips, parent, false);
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
