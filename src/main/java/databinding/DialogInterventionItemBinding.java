package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class DialogInterventionItemBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public TextView text;
  public ImageView image;

  /** The views of layout binding_db_dialog_intervention_item, looked up by id; a missing one is named in the error. */
  public static DialogInterventionItemBinding bind(View rootView) {
    DialogInterventionItemBinding binding = new DialogInterventionItemBinding(rootView, 1000);
    binding.text = (TextView) required(rootView, fr.cytelix.solica.R.id.text);
    binding.image = (ImageView) required(rootView, fr.cytelix.solica.R.id.image);
    return binding;
  }

  private DialogInterventionItemBinding(View rootView, int variant) {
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

  public static DialogInterventionItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_db_dialog_intervention_item, parent, false);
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
