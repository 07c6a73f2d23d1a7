package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names. GENERATED-BY gen_bindings, then kept by hand.
 */
public final class EquipmentFormBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public View name;
  public View newType;
  public View typeError;
  public View nameLayout;
  public View serialNumber;
  public View provider;
  public View value;
  public View warehouseCheck;
  public View entryDate;
  public View description;
  public View qrCode;
  public View photo;
  public View typeLayout;
  public View typeLabel;

  public EquipmentFormBinding(View a0, Object a1) {
    this.variant = 2000;
    this.rootView = (View) a0;
    // app/ui/binding/EquipmentFormBinding.java:35
    // app/ui/binding/EquipmentFormBinding.java:57
    // app/ui/binding/EquipmentFormBinding.java:88
    this.name = (View) a1;
    this.newType = (View) a1;
    this.typeError = (View) a1;
    this.nameLayout = (View) a1;
    this.serialNumber = (View) a1;
    this.provider = (View) a1;
    this.value = (View) a1;
    this.warehouseCheck = (View) a1;
    this.entryDate = (View) a1;
    this.description = (View) a1;
    this.qrCode = (View) a1;
    this.photo = (View) a1;
    this.typeLayout = (View) a1;
    this.typeLabel = (View) a1;
  }

  public EquipmentFormBinding(View a0, int variant) {
    this.variant = variant;
    this.rootView = (View) a0;
    switch (variant) {
      case 1000: // app/ui/binding/EquipmentFormBinding.java:70
        break;
      default:
        break;
    }
  }

  /** The views of layout binding_equipment_form, looked up by id; a missing one is named in the error. */
  public static EquipmentFormBinding bind(View rootView) {
    EquipmentFormBinding binding = new EquipmentFormBinding(rootView, 1000);
    binding.name = (View) required(rootView, fr.cytelix.solica.R.id.name);
    binding.newType = (View) required(rootView, fr.cytelix.solica.R.id.new_type);
    binding.typeError = (View) required(rootView, fr.cytelix.solica.R.id.type_error);
    binding.nameLayout = (View) required(rootView, fr.cytelix.solica.R.id.name_layout);
    binding.serialNumber = (View) required(rootView, fr.cytelix.solica.R.id.serial_number);
    binding.provider = (View) required(rootView, fr.cytelix.solica.R.id.provider);
    binding.value = (View) required(rootView, fr.cytelix.solica.R.id.value);
    binding.warehouseCheck = (View) required(rootView, fr.cytelix.solica.R.id.warehouse_check);
    binding.entryDate = (View) required(rootView, fr.cytelix.solica.R.id.entry_date);
    binding.description = (View) required(rootView, fr.cytelix.solica.R.id.description);
    binding.qrCode = (View) required(rootView, fr.cytelix.solica.R.id.qr_code);
    binding.photo = (View) required(rootView, fr.cytelix.solica.R.id.photo);
    binding.typeLayout = (View) required(rootView, fr.cytelix.solica.R.id.type_layout);
    binding.typeLabel = (View) required(rootView, fr.cytelix.solica.R.id.type_label);
    return binding;
  }

  private EquipmentFormBinding(View rootView, int variant) {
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

  public static EquipmentFormBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static EquipmentFormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_equipment_form, parent, false);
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
