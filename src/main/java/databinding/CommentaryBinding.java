package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class CommentaryBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public TextInputEditText footer;
  public TextInputLayout content;
  public TextInputLayout title;
  public TextInputEditText input;
  public TextView label;
  public Button button;
  public TextView editText;
  // The same views, under the names the tutorial steps read: the comment input, and the
  // container of the suggestion choices (footerContainer).
  public TextInputEditText commentaryEditText;
  public TextInputLayout choicesLayout;

  public CommentaryBinding(View rootView, Object button, Object input, Object footer, Object title, Object content, Object label) {
    this.variant = 2000;
    this.rootView = rootView;
    // fr/cytelix/solica/interventions/process/components/commentary/CommentaryComponentView.kt:97
    this.button = (Button) button;
    this.input = (TextInputEditText) input;
    this.footer = (TextInputEditText) footer;
    this.title = (TextInputLayout) title;
    this.content = (TextInputLayout) content;
    this.label = (TextView) label;
    this.editText = (TextView) label;
    this.commentaryEditText = this.input;
    this.choicesLayout = this.content;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
