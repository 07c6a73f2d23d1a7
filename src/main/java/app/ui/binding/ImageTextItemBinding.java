/*
 * Binds a row layout made of an icon, an inner LinearLayout and a label. inflate inflates the row
 * for a LinearLayout parent, looks up the three children, and throws a NullPointerException naming
 * the first absent ID. The constructor stores the label under both label and title, so the two
 * names refer to one TextView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class ImageTextItemBinding implements ViewBinding {
  public final LinearLayout root;

  public final ImageView icon;

  public final LinearLayout container;

  public final TextView label;

  public ImageTextItemBinding(LinearLayout rootView, ImageView icon,
                              LinearLayout container, TextView label, int i) {
    this.root = rootView;
    this.icon = icon;
    this.container = container;

    this.label = label;
    this.title = label;
  }

  @Override
  public View getRoot() {
    return root;
  }

  public static ImageTextItemBinding inflate(LayoutInflater inflater,
                                             LinearLayout parent) {
    // parent only supplies layout params, because attachToRoot is false, so the caller has to add
    // getRoot() to a parent itself.
    View rootView = inflater.inflate(2131558774, parent, false);
    int id;
    // id is set before each lookup, so a null result breaks to the throw with the resource name of
    // that child.
    missingId: {
      id = 2131362339;
      ImageView icon = (ImageView) kotlinx.coroutines.y_2.d(rootView, 2131362339);
      if (icon == null) {
        break missingId;
      }

      id = 2131362462;
      LinearLayout container = (LinearLayout) kotlinx.coroutines.y_2.d(rootView, 2131362462);
      if (container == null) {
        break missingId;
      }

      id = 2131362937;
      TextView label = (TextView) kotlinx.coroutines.y_2.d(rootView, 2131362937);
      if (label == null) {
        break missingId;
      }

      return new ImageTextItemBinding((LinearLayout) rootView, icon, container, label, 1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  // ---- Names the callers read ----

  public android.widget.TextView title;

}
