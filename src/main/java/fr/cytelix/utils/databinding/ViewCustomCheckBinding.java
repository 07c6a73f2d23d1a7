package fr.cytelix.utils.databinding;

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
public final class ViewCustomCheckBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public android.widget.CompoundButton checkBox;
  public TextView textViewError;

  /** The views of layout binding_db_view_custom_check, looked up by id; a missing one is named in the error. */
  public static ViewCustomCheckBinding bind(View rootView) {
    ViewCustomCheckBinding binding = new ViewCustomCheckBinding(rootView, 1000);
    binding.checkBox = (android.widget.CompoundButton) required(rootView, fr.cytelix.solica.R.id.check_box);
    binding.textViewError = (TextView) required(rootView, fr.cytelix.solica.R.id.text_view_error);
    return binding;
  }

  private ViewCustomCheckBinding(View rootView, int variant) {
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

  public static ViewCustomCheckBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_db_view_custom_check, parent, false);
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
