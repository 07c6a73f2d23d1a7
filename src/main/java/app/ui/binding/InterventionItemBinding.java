/*
 * Wraps the inflated binding_intervention_item layout so callers reach its child views through
 * typed fields instead of repeated id lookups. inflate builds the view tree and hands it to bind,
 * which fills the fields by id and stamps variant 1000. A missing required view stops binding with
 * an exception naming it. The constructor is private and only records the root, so callers only
 * ever receive a binding whose fields bind has already filled in.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class InterventionItemBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  /**
   * Root of the bound tree. getRoot returns it, and every lookup in bind searches beneath it.
   */
  public final View rootView;

  // The same view, under the name the Java callers read.
  public final View root;

  /**
   * These fields are mutable and only bind fills them, in an order that differs from this
   * declaration order. Each cast throws ClassCastException if the layout gives the id another view
   * type.
   */
  public android.widget.ImageView imageViewState;
  public android.widget.ImageView intvDates;
  public android.widget.ImageView intvContact;
  public android.widget.ImageView intvAddress;
  public android.widget.ImageView intvEquipment;
  public android.widget.TextView intvReference;
  public android.widget.TextView intvRefLabel;
  public View layoutDates;
  public View layoutDueDate;
  public android.widget.TextView intvContactLabel;
  public View layoutContact;
  public View layoutAddress;
  public android.widget.TextView textViewAddress;
  public android.widget.TextView textViewAddressComp;
  public View layoutPriority;
  public android.widget.TextView intvTypeLabel;
  public View layoutType;
  public com.google.android.material.card.MaterialCardView cardView;
  public android.widget.TextView intvDueDate;
  public android.widget.ImageView intvPriorityImage;
  public android.widget.ImageView intvDatesIcon;
  public android.widget.TextView intvDatesLabel;
  public android.view.ViewGroup intvIcons;
  /**
   * Unlike the other fields this one can be null: bind finds it with a plain findViewById, which
   * returns null instead of throwing when the id is absent.
   */
  public View card;

  /** The views of layout binding_intervention_item, looked up by id; a missing one is named in the error. */
  public static InterventionItemBinding bind(View rootView) {
    // Variant 1000 marks a binding built from the inflated layout. The constructor leaves every
    // view field null until the lookups below set them.
    InterventionItemBinding binding = new InterventionItemBinding(rootView, 1000);
    // Lookups run in this order and the first missing id throws, so later fields stay unset and no
    // binding is returned. If both intv_due_date and image_view_state are missing, the error names
    // intv_due_date.
    binding.intvDueDate = (android.widget.TextView) required(rootView, fr.cytelix.solica.R.id.intv_due_date);
    binding.imageViewState = (android.widget.ImageView) required(rootView, fr.cytelix.solica.R.id.image_view_state);
    binding.textViewAddressComp = (android.widget.TextView) required(rootView, fr.cytelix.solica.R.id.text_view_address_comp);
    binding.textViewAddress = (android.widget.TextView) required(rootView, fr.cytelix.solica.R.id.text_view_address);
    binding.intvTypeLabel = (android.widget.TextView) required(rootView, fr.cytelix.solica.R.id.intv_type_label);
    binding.intvReference = (android.widget.TextView) required(rootView, fr.cytelix.solica.R.id.intv_reference);
    binding.intvRefLabel = (android.widget.TextView) required(rootView, fr.cytelix.solica.R.id.intv_ref_label);
    binding.intvPriorityImage = (android.widget.ImageView) required(rootView, fr.cytelix.solica.R.id.intv_priority_image);
    binding.intvIcons = (android.view.ViewGroup) required(rootView, fr.cytelix.solica.R.id.intv_icons);
    binding.intvEquipment = (android.widget.ImageView) required(rootView, fr.cytelix.solica.R.id.intv_equipment);
    binding.intvDatesLabel = (android.widget.TextView) required(rootView, fr.cytelix.solica.R.id.intv_dates_label);
    binding.intvDatesIcon = (android.widget.ImageView) required(rootView, fr.cytelix.solica.R.id.intv_dates_icon);
    binding.intvDates = (android.widget.ImageView) required(rootView, fr.cytelix.solica.R.id.intv_dates);
    binding.intvContactLabel = (android.widget.TextView) required(rootView, fr.cytelix.solica.R.id.intv_contact_label);
    binding.intvContact = (android.widget.ImageView) required(rootView, fr.cytelix.solica.R.id.intv_contact);
    binding.intvAddress = (android.widget.ImageView) required(rootView, fr.cytelix.solica.R.id.intv_address);
    binding.cardView = (com.google.android.material.card.MaterialCardView) required(rootView, fr.cytelix.solica.R.id.card_view);
    binding.layoutType = required(rootView, fr.cytelix.solica.R.id.layout_type);
    binding.layoutDates = required(rootView, fr.cytelix.solica.R.id.layout_dates);
    binding.layoutDueDate = required(rootView, fr.cytelix.solica.R.id.layout_due_date);
    binding.layoutContact = required(rootView, fr.cytelix.solica.R.id.layout_contact);
    binding.layoutAddress = required(rootView, fr.cytelix.solica.R.id.layout_address);
    binding.layoutPriority = required(rootView, fr.cytelix.solica.R.id.layout_priority);
    // View.findViewById also matches rootView itself, whereas required searches only the root's
    // children and their descendants.
    binding.card = rootView.findViewById(fr.cytelix.solica.R.id.card);
    return binding;
  }

  /**
   * Points root and rootView at the same view so either name reaches it.
   */
  private InterventionItemBinding(View rootView, int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.root = rootView;
  }

  /**
   * Returns the view with this id among rootView's descendants or throws. The message carries the
   * resource name in package:id/entry form, for example ending in id/card_view when that view is
   * absent. A root that is not a ViewGroup has no children to search, so every lookup through it
   * fails.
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
   * Inflates with no parent and without attaching. With no parent, the layout root's layout_
   * attributes produce no LayoutParams.
   */
  public static InterventionItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static InterventionItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, so the step below is the only place the root joins parent. Passing
    // parent still lets the inflater build LayoutParams matching it.
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_intervention_item, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
