package binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class SignatureComponentBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public MaterialButton buttonFullScreen;
  public MaterialButton buttonClear;
  public fr.cytelix.solica.utils.views.ViewSignature signature;
  public fr.cytelix.solica.utils.views.ViewSignature signatureView;

  public SignatureComponentBinding(View a0, Object a1, Object a2, Object a3, int variant) {
    this.variant = variant;
    this.rootView = a0;
    switch (variant) {
      case 1: // fr/cytelix/solica/utils/views/SignatureComponentView.java:57
        this.buttonClear = (MaterialButton) a1;
        this.buttonFullScreen = (MaterialButton) a2;
        this.signature = (fr.cytelix.solica.utils.views.ViewSignature) a3;
        this.signatureView = (fr.cytelix.solica.utils.views.ViewSignature) a3;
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
