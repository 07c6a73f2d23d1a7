package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import fr.cytelix.solica.utils.views.SignatureComponentView;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names. GENERATED-BY gen_bindings, then kept by hand.
 */
public final class SignatureFieldBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public TextView error;
  public SignatureComponentView signatureView;
  public TextView label;
  public TextView description;

  public SignatureFieldBinding(View a0, View a1, View a2, View a3, View a4) {
    this.variant = 2000;
    this.rootView = (View) a0;
    // app/ui/binding/SignatureFieldBinding.java:26
    // app/ui/binding/SignatureFieldBinding.java:33
  }

  public SignatureFieldBinding(MaterialCardView a0, TextView a1, TextView a2, TextView a3, SignatureComponentView a4) {
    this.variant = 2001;
    this.rootView = (View) a0;
    // fr/cytelix/solica/interventions/process/components/drawing/SignatureFieldView.java:74
    this.description = (TextView) a1;
    this.error = (TextView) a2;
    this.label = (TextView) a3;
    this.signatureView = (SignatureComponentView) a4;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
