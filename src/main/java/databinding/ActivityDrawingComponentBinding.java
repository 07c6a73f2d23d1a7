package databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class ActivityDrawingComponentBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  // The same view, under the name the Java callers read.
  public final View root;

  public MaterialButton collapseButton;
  public MaterialButton deleteButton;
  public fr.cytelix.solica.utils.views.ViewSignature signatureView;
  public fr.cytelix.solica.utils.views.ViewSignature drawingView;

  public ActivityDrawingComponentBinding(View a0, Object a1, Object a2, Object a3, int variant) {
    this.variant = variant;
    this.rootView = a0;
    this.root = this.rootView;
    switch (variant) {
      case 0: // fr/cytelix/solica/interventions/process/components/drawing/DrawingComponentActivity.java:53
        this.deleteButton = (MaterialButton) a1;
        this.collapseButton = (MaterialButton) a2;
        this.signatureView = (fr.cytelix.solica.utils.views.ViewSignature) a3;
        this.drawingView = (fr.cytelix.solica.utils.views.ViewSignature) a3;
        break;
      default:
        break;
    }
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
