/*
 * Binds the views of layout binding_equipment_form into public fields, through the same
 * inflate-then-bind path as the other id-based bindings: inflate builds the tree and optionally
 * attaches it, and bind fills each field by id through required. bind also sets two alias fields,
 * codeField and newType, that hold the very same objects as qrCode and nameInput, so text written
 * through either name appears on the one view. Every binding made here has variant 1000. A missing
 * id stops bind with an exception that names it, and fields after that id are never filled.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class EquipmentFormBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;
  public com.google.android.material.textfield.TextInputLayout photoLayout;
  public android.widget.Button button;

  public TextView name;
  public TextView newType;
  /**
   * Typed as View with no cast in bind, so the layout may use any widget class under this id.
   */
  public View typeError;
  public com.google.android.material.textfield.TextInputLayout nameLayout;
  public TextView serialNumber;
  public TextView provider;
  public TextView value;
  public android.widget.CheckBox warehouseCheck;
  public fr.cytelix.solica.utils.views.DateInputLayout entryDate;
  public TextView description;
  public TextView qrCode;
  // The same view as qrCode, under the name the scan callback (FragmentResultCallback) reads.
  public TextView codeField;
  public ImageView photo;
  public LinearLayout typeLayout;
  public TextView typeLabel;
  public Button confirmButton;
  public LinearLayout formLayout;
  public TextInputEditText nameInput;
  public LinearLayout searchEmptyLayout;
  public LinearLayout searchResultsLayout;

  /** The views of layout binding_equipment_form, looked up by id; a missing one is named in the error. */
  public static EquipmentFormBinding bind(View rootView) {
    // Variant 1000 marks a binding filled by id lookup.
    EquipmentFormBinding binding = new EquipmentFormBinding(rootView, 1000);
    binding.photoLayout = (com.google.android.material.textfield.TextInputLayout) required(rootView, fr.cytelix.solica.R.id.photo_layout);
    binding.button = (android.widget.Button) required(rootView, fr.cytelix.solica.R.id.button);
    binding.name = (TextView) required(rootView, fr.cytelix.solica.R.id.name);
    // Unlike the other lookups this one is not cast, so it cannot fail on the view's class, only
    // on a missing id.
    binding.typeError = required(rootView, fr.cytelix.solica.R.id.type_error);
    binding.nameLayout = (com.google.android.material.textfield.TextInputLayout) required(rootView, fr.cytelix.solica.R.id.name_layout);
    binding.serialNumber = (TextView) required(rootView, fr.cytelix.solica.R.id.serial_number);
    binding.provider = (TextView) required(rootView, fr.cytelix.solica.R.id.provider);
    binding.value = (TextView) required(rootView, fr.cytelix.solica.R.id.value);
    binding.warehouseCheck = (android.widget.CheckBox) required(rootView, fr.cytelix.solica.R.id.warehouse_check);
    binding.entryDate = (fr.cytelix.solica.utils.views.DateInputLayout) required(rootView, fr.cytelix.solica.R.id.entry_date);
    binding.description = (TextView) required(rootView, fr.cytelix.solica.R.id.description);
    binding.qrCode = (TextView) required(rootView, fr.cytelix.solica.R.id.qr_code);
    // Must run after qrCode is assigned; placed earlier, it would copy null into codeField.
    binding.codeField = binding.qrCode;
    binding.photo = (ImageView) required(rootView, fr.cytelix.solica.R.id.photo);
    binding.typeLayout = (LinearLayout) required(rootView, fr.cytelix.solica.R.id.type_layout);
    binding.typeLabel = (TextView) required(rootView, fr.cytelix.solica.R.id.type_label);
    binding.confirmButton = (Button) required(rootView, fr.cytelix.solica.R.id.confirm_button);
    binding.formLayout = (LinearLayout) required(rootView, fr.cytelix.solica.R.id.form_layout);
    // Looked up before newType copies it below; TextInputEditText extends TextView, so that
    // assignment needs no cast.
    binding.nameInput = (TextInputEditText) required(rootView, fr.cytelix.solica.R.id.name_input);
    // The new type's name is typed in the one field that the type search prefills.
    binding.newType = binding.nameInput;
    binding.searchEmptyLayout = (LinearLayout) required(rootView, fr.cytelix.solica.R.id.search_empty_layout);
    binding.searchResultsLayout = (LinearLayout) required(rootView, fr.cytelix.solica.R.id.search_results_layout);
    return binding;
  }

  private EquipmentFormBinding(View rootView, int variant) {
    this.variant = variant;
    this.rootView = rootView;
  }

  /**
   * Returns the view under rootView that has the id, or throws if no such view exists.
   */
  private static View required(View rootView, int id) {
    View view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String missingId = rootView.getResources().getResourceName(id);
      // The message carries the resource name, not the raw integer id.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }

  public static EquipmentFormBinding inflate(LayoutInflater inflater) {
    // Without a parent, the root is not attached and its layout parameters are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  public static EquipmentFormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout's own root; attaching
    // happens by hand afterwards, and parent must then be non-null.
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_equipment_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns the root that bind received.
   */
  @Override
  public View getRoot() {
    return rootView;
  }
}
