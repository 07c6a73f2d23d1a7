package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class ToolbarPagerBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public TextView title;
  public ImageView iconImage;
  public TextView value;
  public ImageView expandImage;
  public LinearLayout layoutItems;

  /** The views of layout binding_db_toolbar_pager, looked up by id; a missing one is named in the error. */
  public static ToolbarPagerBinding bind(View rootView) {
    ToolbarPagerBinding binding = new ToolbarPagerBinding(rootView, 1000);
    binding.title = (TextView) required(rootView, fr.cytelix.solica.R.id.title);
    binding.iconImage = (ImageView) required(rootView, fr.cytelix.solica.R.id.icon_image);
    binding.value = (TextView) required(rootView, fr.cytelix.solica.R.id.value);
    binding.expandImage = (ImageView) required(rootView, fr.cytelix.solica.R.id.expand_image);
    binding.layoutItems = (LinearLayout) required(rootView, fr.cytelix.solica.R.id.layout_items);
    return binding;
  }

  private ToolbarPagerBinding(View rootView, int variant) {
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

  public static ToolbarPagerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_db_toolbar_pager, parent, false);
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
