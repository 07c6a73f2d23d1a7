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

  public SignatureFieldBinding(View a0, Object a1, Object a2, Object a3, Object a4) {
    this.variant = 2000;
    this.rootView = a0;
    // fr/cytelix/solica/interventions/process/components/drawing/SignatureFieldView.java:74
    this.description = (TextView) a1;
    this.error = (TextView) a2;
    this.label = (TextView) a3;
    this.signatureView = (fr.cytelix.solica.utils.views.SignatureComponentView) a4;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
