package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class ManipulationItemRowBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public TextView containerName;
  public TextView quantity;
  public View delete;
  public View modify;

  /** The views of layout binding_db_manipulation_item_row, looked up by id; a missing one is named in the error. */
  public static ManipulationItemRowBinding bind(View rootView) {
    ManipulationItemRowBinding binding = new ManipulationItemRowBinding(rootView, 1000);
    binding.containerName = (TextView) required(rootView, fr.cytelix.solica.R.id.container_name);
    binding.quantity = (TextView) required(rootView, fr.cytelix.solica.R.id.quantity);
    binding.delete = required(rootView, fr.cytelix.solica.R.id.delete);
    binding.modify = required(rootView, fr.cytelix.solica.R.id.modify);
    return binding;
  }

  private ManipulationItemRowBinding(View rootView, int variant) {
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

  public static ManipulationItemRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_db_manipulation_item_row, parent, false);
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
