package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class DialogItinerairePlannedMapBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public android.widget.Spinner spSource;
  public android.widget.Spinner spDestination;
  public SwitchMaterial displayCompletedSwitch;
  public SwitchMaterial displayNotPlannedSwitch;

  /** The views of layout binding_db_dialog_itineraire_planned_map, looked up by id; a missing one is named in the error. */
  public static DialogItinerairePlannedMapBinding bind(View rootView) {
    DialogItinerairePlannedMapBinding binding = new DialogItinerairePlannedMapBinding(rootView, 1000);
    binding.spSource = (android.widget.Spinner) required(rootView, fr.cytelix.solica.R.id.sp_source);
    binding.spDestination = (android.widget.Spinner) required(rootView, fr.cytelix.solica.R.id.sp_destination);
    binding.displayCompletedSwitch = (SwitchMaterial) required(rootView, fr.cytelix.solica.R.id.display_completed_switch);
    binding.displayNotPlannedSwitch = (SwitchMaterial) required(rootView, fr.cytelix.solica.R.id.display_not_planned_switch);
    return binding;
  }

  private DialogItinerairePlannedMapBinding(View rootView, int variant) {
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

  public static DialogItinerairePlannedMapBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogItinerairePlannedMapBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_db_dialog_itineraire_planned_map, parent, false);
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
