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
public final class InterventionItemBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  // The same view, under the name the Java callers read.
  public final View root;

  public View imageViewState;
  public View intvDates;
  public View intvContact;
  public View intvAddress;
  public View intvEquipment;
  public View intvReference;
  public View intvRefLabel;
  public View layoutDates;
  public View layoutDueDate;
  public View intvContactLabel;
  public View layoutContact;
  public View layoutAddress;
  public View textViewAddress;
  public View textViewAddressComp;
  public View layoutPriority;
  public View intvTypeLabel;
  public View layoutType;
  public View cardView;
  public View intvDueDate;
  public View intvPriorityImage;
  public View intvDatesIcon;
  public View intvDatesLabel;
  public View intvIcons;
  public View card;

  /** The views of layout binding_intervention_item, looked up by id; a missing one is named in the error. */
  public static InterventionItemBinding bind(View rootView) {
    InterventionItemBinding binding = new InterventionItemBinding(rootView, 1000);
    return binding;
  }

  private InterventionItemBinding(View rootView, int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.root = rootView;
  }

  private static View required(View rootView, int id) {
    View view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }

  public static InterventionItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static InterventionItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_intervention_item, parent, false);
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
