package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class ChoiceBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public TextView errorText;
  public TextView labelText;
  public RecyclerView recyclerView;
  // The same recycler, under the name the tutorial steps read.
  public RecyclerView choiceRecycler;

  /** The views of layout binding_choice, looked up by id; a missing one is named in the error. */
  public static ChoiceBinding bind(View rootView) {
    ChoiceBinding binding = new ChoiceBinding(rootView, 1000);
    binding.errorText = (TextView) required(rootView, fr.cytelix.solica.R.id.error_text);
    binding.labelText = (TextView) required(rootView, fr.cytelix.solica.R.id.label_text);
    binding.recyclerView = (RecyclerView) required(rootView, fr.cytelix.solica.R.id.recycler_view);
    binding.choiceRecycler = binding.recyclerView;
    return binding;
  }

  private ChoiceBinding(View rootView, int variant) {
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

  public static ChoiceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_choice, parent, false);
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
