package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class FragmentScannerBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;
  public PreviewView previewView;
  public MaterialToolbar toolbar;

  /** The views of layout binding_db_fragment_scanner, looked up by id; a missing one is named in the error. */
  public static FragmentScannerBinding bind(View rootView) {
    FragmentScannerBinding binding = new FragmentScannerBinding(rootView, 1000);
    binding.coordinatorLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) required(rootView, fr.cytelix.solica.R.id.coordinator_layout);
    binding.previewView = (PreviewView) required(rootView, fr.cytelix.solica.R.id.preview_view);
    binding.toolbar = (MaterialToolbar) required(rootView, fr.cytelix.solica.R.id.toolbar);
    return binding;
  }

  private FragmentScannerBinding(View rootView, int variant) {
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

  public static FragmentScannerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_db_fragment_scanner, parent, false);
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
