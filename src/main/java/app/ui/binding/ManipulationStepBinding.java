/*
 * Wraps the inflated binding_manipulation_step layout, giving callers typed fields for its inputs,
 * add views, quantity layouts and total texts. inflate builds the view tree and passes it to bind,
 * which looks up every field by id and stamps variant 1000. The first missing id ends binding with
 * an exception naming it. The constructor is private and bind sets all 23 view fields, so every
 * binding bind returns has them all non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class ManipulationStepBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  /**
   * Root of the inflated layout. getRoot returns it, and bind searches its descendants.
   */
  public final View rootView;

  /**
   * Mutable fields that only bind fills. The declaration order differs slightly from the lookup
   * order in bind.
   */
  public com.google.android.material.textfield.MaterialAutoCompleteTextView chargedFluid;
  public TextView bsffNumber;
  public View addNew;
  public View addReused;
  public View addRegenerated;
  public View addToProcess;
  public View addConserved;
  public TextView qtyTransferLayout;
  public TextView qtyReuseLayout;
  public View addNature;
  public LinearLayout newQtyLayout;
  public LinearLayout reusedQtyLayout;
  public LinearLayout regeneratedQtyLayout;
  public LinearLayout toProcessQtyLayout;
  public LinearLayout conservedQtyLayout;
  public LinearLayout layoutNewQty;
  public LinearLayout layoutReused;
  public LinearLayout layoutRegenerated;
  public TextView chargedTotalText;
  public LinearLayout layoutToProcess;
  public LinearLayout layoutConserved;
  public TextView recoveredTotalText;
  public com.google.android.material.textfield.MaterialAutoCompleteTextView natureInput;

  /** The views of layout binding_manipulation_step, looked up by id; a missing one is named in the error. */
  public static ManipulationStepBinding bind(View rootView) {
    // Variant 1000 marks a binding built by id lookup, the only way this class is built.
    ManipulationStepBinding binding = new ManipulationStepBinding(rootView, 1000);
    // Each cast throws ClassCastException if the id maps to another view type, for example if
    // bsff_number is not a TextView.
    binding.chargedFluid = (com.google.android.material.textfield.MaterialAutoCompleteTextView) required(rootView, fr.cytelix.solica.R.id.charged_fluid);
    binding.bsffNumber = (TextView) required(rootView, fr.cytelix.solica.R.id.bsff_number);
    binding.addNew = required(rootView, fr.cytelix.solica.R.id.add_new);
    binding.addReused = required(rootView, fr.cytelix.solica.R.id.add_reused);
    binding.addRegenerated = required(rootView, fr.cytelix.solica.R.id.add_regenerated);
    binding.addToProcess = required(rootView, fr.cytelix.solica.R.id.add_to_process);
    binding.addConserved = required(rootView, fr.cytelix.solica.R.id.add_conserved);
    binding.qtyTransferLayout = (TextView) required(rootView, fr.cytelix.solica.R.id.qty_transfer_layout);
    binding.qtyReuseLayout = (TextView) required(rootView, fr.cytelix.solica.R.id.qty_reuse_layout);
    binding.addNature = required(rootView, fr.cytelix.solica.R.id.add_nature);
    binding.newQtyLayout = (LinearLayout) required(rootView, fr.cytelix.solica.R.id.new_qty_layout);
    binding.reusedQtyLayout = (LinearLayout) required(rootView, fr.cytelix.solica.R.id.reused_qty_layout);
    binding.regeneratedQtyLayout = (LinearLayout) required(rootView, fr.cytelix.solica.R.id.regenerated_qty_layout);
    binding.toProcessQtyLayout = (LinearLayout) required(rootView, fr.cytelix.solica.R.id.to_process_qty_layout);
    binding.conservedQtyLayout = (LinearLayout) required(rootView, fr.cytelix.solica.R.id.conserved_qty_layout);
    binding.layoutNewQty = (LinearLayout) required(rootView, fr.cytelix.solica.R.id.layout_new_qty);
    binding.layoutReused = (LinearLayout) required(rootView, fr.cytelix.solica.R.id.layout_reused);
    binding.layoutRegenerated = (LinearLayout) required(rootView, fr.cytelix.solica.R.id.layout_regenerated);
    binding.chargedTotalText = (TextView) required(rootView, fr.cytelix.solica.R.id.charged_total_text);
    binding.layoutToProcess = (LinearLayout) required(rootView, fr.cytelix.solica.R.id.layout_to_process);
    binding.layoutConserved = (LinearLayout) required(rootView, fr.cytelix.solica.R.id.layout_conserved);
    binding.recoveredTotalText = (TextView) required(rootView, fr.cytelix.solica.R.id.recovered_total_text);
    binding.natureInput = (com.google.android.material.textfield.MaterialAutoCompleteTextView) required(rootView, fr.cytelix.solica.R.id.nature_input);
    return binding;
  }

  /**
   * Records only root and variant. The view fields stay null until bind sets them.
   */
  private ManipulationStepBinding(View rootView, int variant) {
    this.variant = variant;
    this.rootView = rootView;
  }

  /**
   * Returns the view with this id among rootView's descendants or throws. The root itself never
   * matches, and a root that is not a ViewGroup fails every lookup.
   */
  private static View required(View rootView, int id) {
    View view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }

  /**
   * The only inflate entry point, so callers must choose parent and attachment themselves. The
   * layout is always inflated detached, and attachToParent true requires a non-null parent.
   */
  public static ManipulationStepBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_manipulation_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public View getRoot() {
    // Returns the same view that bind received.
    return rootView;
  }
}
