/*
 * Binds the views of layout binding_equipment_child into public fields, so callers reach each view
 * without repeating a lookup. Either inflate method builds the view tree from that layout, adds it
 * to a parent only when asked, and passes the root to bind. bind fills each field by id through
 * required, which stops with an exception naming the first id it cannot find. Every binding made
 * here carries variant 1000, and getRoot returns the root that was inflated or handed to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class EquipmentChildBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  /**
   * Set once by the private constructor to the view bind received; every lookup starts from this
   * view.
   */
  public final View rootView;

  public TextView typeView;
  public TextView nameView;
  public ImageView warehouseIcon;
  public ImageView imageView;
  public ImageView imageViewState;
  public MaterialCardView cardView;
  public TextView titleView;
  public TextView countView;

  /** The views of layout binding_equipment_child, looked up by id; a missing one is named in the error. */
  public static EquipmentChildBinding bind(View rootView) {
    // 1000 marks a binding filled by id lookup rather than one built from views its caller already
    // holds.
    EquipmentChildBinding binding = new EquipmentChildBinding(rootView, 1000);
    // Each cast checks the view's class: a view with the right id but an unexpected class throws
    // ClassCastException here, before any caller can use it.
    binding.typeView = (TextView) required(rootView, fr.cytelix.solica.R.id.type_view);
    binding.nameView = (TextView) required(rootView, fr.cytelix.solica.R.id.name_view);
    binding.warehouseIcon = (ImageView) required(rootView, fr.cytelix.solica.R.id.warehouse_icon);
    binding.imageView = (ImageView) required(rootView, fr.cytelix.solica.R.id.image_view);
    binding.imageViewState = (ImageView) required(rootView, fr.cytelix.solica.R.id.image_view_state);
    binding.cardView = (MaterialCardView) required(rootView, fr.cytelix.solica.R.id.card_view);
    binding.titleView = (TextView) required(rootView, fr.cytelix.solica.R.id.title_view);
    binding.countView = (TextView) required(rootView, fr.cytelix.solica.R.id.count_view);
    return binding;
  }

  private EquipmentChildBinding(View rootView, int variant) {
    this.variant = variant;
    this.rootView = rootView;
  }

  /**
   * Searches the views under rootView for the id and returns the view, or throws if none of them
   * has it.
   */
  private static View required(View rootView, int id) {
    View view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String missingId = rootView.getResources().getResourceName(id);
      // The message names the resource with getResourceName rather than showing the bare integer
      // id, so the failing layout entry can be found.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }

  public static EquipmentChildBinding inflate(LayoutInflater inflater) {
    // With no parent, the layout's root is built without a parent to measure against and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  public static EquipmentChildBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because inflate would then return the
    // parent rather than the layout's root; the root is added by hand instead. When attachToParent
    // is true, parent must not be null, or addView throws.
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_equipment_child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Satisfies ViewBinding by returning the root this binding was filled from.
   */
  @Override
  public View getRoot() {
    return rootView;
  }
}
