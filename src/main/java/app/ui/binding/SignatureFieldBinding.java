package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class SignatureFieldBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public TextView error;
  public fr.cytelix.solica.utils.views.SignatureComponentView signatureView;
  public TextView label;
  public TextView description;

  public SignatureFieldBinding(View rootView, Object description, Object error, Object label, Object signatureView) {
    this.variant = 2000;
    this.rootView = rootView;
    // fr/cytelix/solica/interventions/process/components/drawing/SignatureFieldView.java:74
    this.description = (TextView) description;
    this.error = (TextView) error;
    this.label = (TextView) label;
    this.signatureView = (fr.cytelix.solica.utils.views.SignatureComponentView) signatureView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
