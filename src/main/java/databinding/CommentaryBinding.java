package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names. GENERATED-BY gen_bindings, then kept by hand.
 */
public final class CommentaryBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public TextInputEditText footer;
  public Button content;
  public TextInputLayout title;
  public TextInputEditText input;
  public TextView label;
  public TextInputLayout button;

  public CommentaryBinding(MaterialCardView a0, Button a1, TextInputEditText a2, TextInputEditText a3, TextInputLayout a4, TextInputLayout a5, TextView a6) {
    this.variant = 2000;
    this.rootView = (View) a0;
    // fr/cytelix/solica/interventions/process/components/commentary/CommentaryComponentView.kt:97
    this.content = (Button) a1;
    this.input = (TextInputEditText) a2;
    this.footer = (TextInputEditText) a3;
    this.title = (TextInputLayout) a4;
    this.button = (TextInputLayout) a5;
    this.label = (TextView) a6;
  }

  public CommentaryBinding(View a0, View a1, View a2, View a3, View a4, View a5, View a6) {
    this.variant = 2001;
    this.rootView = (View) a0;
    // databinding/CommentaryBinding.java:30
    // databinding/CommentaryBinding.java:42
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
