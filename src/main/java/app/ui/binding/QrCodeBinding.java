package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class QrCodeBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  // The same view, under the name the Java callers read.
  public final View root;

  public MaterialToolbar toolbar;
  public CoordinatorLayout coordinatorLayout;
  public PreviewView previewView;
  public androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;
  public View content;
  public TextView errorView;
  public TextView labelView;
  public ImageView scanIcon;
  public Button button;
  public LinearLayout valuesContainer;
  // The scan icon, under the name the tutorial steps read (the QR image they point at and click).
  public ImageView qrCodeImage;

  public QrCodeBinding(View a0, Object a1, Object a2, Object a3, int variant) {
    this.variant = variant;
    this.rootView = a0;
    this.root = this.rootView;
    switch (variant) {
      case 1: // app/adapter/QrScanFragment.kt:46
        this.coordinatorLayout = (CoordinatorLayout) a1;
        this.previewView = (PreviewView) a2;
        this.toolbar = (MaterialToolbar) a3;
        break;
      default:
        break;
    }
  }

  public QrCodeBinding(View rootView, Object button, Object scanIcon, Object valuesContainer, Object errorView, Object labelView) {
    this.variant = 2000;
    this.rootView = rootView;
    this.root = this.rootView;
    // fr/cytelix/solica/interventions/process/components/qrcode/QRCodeComponentView.kt:72
    this.button = (Button) button;
    this.scanIcon = (ImageView) scanIcon;
    this.qrCodeImage = this.scanIcon;
    this.valuesContainer = (LinearLayout) valuesContainer;
    this.errorView = (TextView) errorView;
    this.labelView = (TextView) labelView;
  }

  /** The views of layout binding_qr_code, looked up by id; a missing one is named in the error. */
  public static QrCodeBinding bind(View rootView) {
    QrCodeBinding binding = new QrCodeBinding(rootView, 1000);
    binding.previewView = (PreviewView) required(rootView, fr.cytelix.solica.R.id.preview_view);
    binding.coordinator = (androidx.coordinatorlayout.widget.CoordinatorLayout) required(rootView, fr.cytelix.solica.R.id.coordinator);
    binding.toolbar = (MaterialToolbar) required(rootView, fr.cytelix.solica.R.id.toolbar);
    binding.content = required(rootView, fr.cytelix.solica.R.id.content);
    return binding;
  }

  private QrCodeBinding(View rootView, int variant) {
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

  public static QrCodeBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    return inflate(inflater, parent, false);
  }

  public static QrCodeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_qr_code, parent, false);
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
