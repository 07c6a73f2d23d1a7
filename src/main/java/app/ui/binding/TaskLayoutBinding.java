/*
 * Wraps one inflated task_layout row and hands out its card and child views as final fields.
 * inflate builds the row and passes its root to bind, which finds each child by id through
 * required and gives them all to the private constructor, so a binding only exists once all seven
 * children were found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

/**
 * The views of one task row of the ticket list (layout task_layout): the card, the completed
 * checkbox icon, the task number and name, the status title, and the details block with the price
 * and the description.
 */
public final class TaskLayoutBinding implements ViewBinding {
  public final MaterialCardView rootView;
  /**
   * The same card as rootView under a second name; both fields point to one object.
   */
  public final MaterialCardView secondaryView;
  public final ImageView iconView;
  public final TextView numberView;
  public final TextView nameView;
  public final TextView titleView;
  public final LinearLayout layoutDetails;
  public final TextView textViewPrice;
  public final TextView textViewDescription;

  private TaskLayoutBinding(MaterialCardView rootView, ImageView iconView, TextView numberView, TextView nameView,
      TextView titleView, LinearLayout layoutDetails, TextView textViewPrice, TextView textViewDescription) {
    this.rootView = rootView;
    this.secondaryView = rootView;
    this.iconView = iconView;
    this.numberView = numberView;
    this.nameView = nameView;
    this.titleView = titleView;
    this.layoutDetails = layoutDetails;
    this.textViewPrice = textViewPrice;
    this.textViewDescription = textViewDescription;
  }

  /**
   * The root must itself be a MaterialCardView or the cast throws ClassCastException; the children
   * are looked up in argument order and the first absent one aborts with the error from required.
   */
  public static TaskLayoutBinding bind(View rootView) {
    return new TaskLayoutBinding((MaterialCardView) rootView,
        (ImageView) required(rootView, fr.cytelix.solica.R.id.icon_view),
        (TextView) required(rootView, fr.cytelix.solica.R.id.number_view),
        (TextView) required(rootView, fr.cytelix.solica.R.id.name_view),
        (TextView) required(rootView, fr.cytelix.solica.R.id.title_view),
        (LinearLayout) required(rootView, fr.cytelix.solica.R.id.layout_details),
        (TextView) required(rootView, fr.cytelix.solica.R.id.text_view_price),
        (TextView) required(rootView, fr.cytelix.solica.R.id.text_view_description));
  }

  public static TaskLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater apply the row's layout_* attributes, while false keeps it
    // detached so the returned view is the row itself rather than the parent; attaching is then
    // done by hand, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(fr.cytelix.solica.R.layout.task_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  private static View required(View rootView, int id) {
    View view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // getResourceName turns the numeric id into its resource name, so the message says which
      // view the layout lacks.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }
}
