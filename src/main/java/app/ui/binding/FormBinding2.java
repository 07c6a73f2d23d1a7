/*
 * Wraps several form and list layouts in one binding class, whose int variant records which layout
 * built it. Each static factory looks up the required child views and throws a
 * NullPointerException naming the first absent ID. It then stores the views in the generic root,
 * secondary and primary slots, and the constructor runs bindNames, which copies those slots into
 * the named fields that variant uses. getRoot and the typed getters cast the slots back by
 * variant, so a slot must hold the type its variant expects or the cast throws ClassCastException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBinding;

public final class FormBinding2 implements ViewBinding {
  // Which layout this binding was built for; decides the type of the root view.
  public final int variant;
  /**
   * The three slots have no fixed meaning, and their contents depend on variant: in variant 12
   * secondary is the icon and primary the label, while in variant 4 secondary is the edit text and
   * primary its layout.
   */
  public final ViewGroup root;
  public final View secondary;
  public final Object primary;

  /**
   * Variant 6 keeps the coordinator wrapper in secondary and the inner LinearLayout in root, so
   * getRoot returns the wrapper through getCoordinatorRoot, not the root field.
   */
  public FormBinding2(CoordinatorLayout wrapper, LinearLayout content,
                      NestedScrollView loader) {
    this.variant = 6;
    this.secondary = wrapper;
    this.root = content;
    this.primary = loader;
    bindNames();
  }

  /**
   * Builds variant 2, used by inflateCard: primary holds the first text and secondary the second.
   * bindNames sets no named field for this variant, so only the two slots expose the texts.
   */
  public FormBinding2(MaterialCardView rootView, TextView category,
                      TextView details) {
    this.variant = 2;
    this.root = rootView;
    this.primary = category;
    this.secondary = details;
    bindNames();
  }

  /**
   * This is the general constructor used by most factories. The variant passed must match the
   * shape of the views, because getRoot and bindNames cast by it.
   */
  public FormBinding2(ViewGroup root, View secondary, Object primary, int variant) {
    this.variant = variant;
    this.root = root;
    this.secondary = secondary;
    this.primary = primary;
    bindNames();
  }

  @Override
  public View getRoot() {
    // Variants routed to getLinearRoot or getCoordinatorRoot are cast there, and the rest are cast
    // here. Any variant not listed, such as the 15 set by inflateInput, falls to default and must
    // have a TextInputLayout root.
    switch (variant) {
      case 6: return getCoordinatorRoot();
      case 3: return getLinearRoot();
      case 12: return getLinearRoot();
      case 9: return (RelativeLayout) root;
      case 13: return getLinearRoot();
      case 8: return getLinearRoot();
      case 7: return getCoordinatorRoot();
      case 0: return getLinearRoot();
      case 5: return getLinearRoot();
      case 10: return (FrameLayout) root;
      case 11: return (MaterialCardView) root;

      case 1: return getLinearRoot();
      case 2: return (MaterialCardView) root;
      case 4: return getLinearRoot();
      case 14: return getLinearRoot();
      default: return (TextInputLayout) root;
    }
  }

  public static FormBinding2 bindIconText(View rootView) {
    int id;
    // The id variable tracks the lookup in progress, so the throw after the block names the first
    // child that came back null.
    missingId: {
      id = 2131362339;
      ImageView icon = (ImageView) kotlinx.coroutines.y_2.d(rootView, 2131362339);
      if (icon == null) {
        break missingId;
      }

      id = 2131362847;
      TextView label = (TextView) kotlinx.coroutines.y_2.d(rootView, 2131362847);
      if (label == null) {
        break missingId;
      }

      // Builds variant 12: the icon goes into secondary and the label into primary, which
      // bindNames then exposes as image and label.
      return new FormBinding2((LinearLayout) rootView, icon, label, 12);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static FormBinding2 inflateForm(LayoutInflater inflater) {
    // Inflated with no parent and not attached, so the returned root is attached to nothing until
    // the caller adds it.
    View view = inflater.inflate(2131558572, null, false);
    int id;
    missingId: {
      id = 2131362757;
      TextInputEditText secondary = (TextInputEditText) kotlinx.coroutines.y_2.d(view, 2131362757);
      if (secondary == null) {
        break missingId;
      }

      id = 2131362769;
      TextInputLayout primary = (TextInputLayout) kotlinx.coroutines.y_2.d(view, 2131362769);
      if (primary == null) {
        break missingId;
      }

      // Builds variant 4: getRoot resolves it through getLinearRoot to the LinearLayout that was
      // inflated.
      return new FormBinding2((LinearLayout) view, secondary, primary, 4);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static FormBinding2 inflateCard(LayoutInflater inflater,
                                         ViewGroup parent) {
    // Passing parent gives the view layout params from it without attaching it. The next line
    // attaches it explicitly, so the card is already inside parent if a missing child then throws.
    View view = inflater.inflate(2131558544, parent, false);

    parent.addView(view);
    int id;
    missingId: {
      id = 2131362898;
      TextView primary = (TextView) kotlinx.coroutines.y_2.d(view, 2131362898);
      if (primary == null) {
        break missingId;
      }

      id = 2131362937;
      TextView secondary = (TextView) kotlinx.coroutines.y_2.d(view, 2131362937);
      if (secondary == null) {
        break missingId;
      }

      return new FormBinding2((MaterialCardView) view, primary, secondary);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static FormBinding2 inflateInput(LayoutInflater inflater,
                                          ViewGroup parent) {
    View view = inflater.inflate(2131558767, parent, false);

    // Only one child is required, because the root TextInputLayout needs no lookup.
    TextInputEditText editText = (TextInputEditText) kotlinx.coroutines.y_2.d(view, 2131362757);
    if (editText == null) {
      String missingId = view.getResources().getResourceName(2131362757);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    TextInputLayout rootView = (TextInputLayout) view;
    // The root also fills primary. Variant 15 has no getRoot case, so the default branch returns
    // it as a TextInputLayout.
    return new FormBinding2(rootView, editText, rootView, 15);
  }

  /**
   * Every branch casts root to LinearLayout, so the result depends only on root's actual type. A
   * root of another type throws ClassCastException whatever variant is.
   */
  public final LinearLayout getLinearRoot() {
    switch (variant) {
      case 0:
        return (LinearLayout) root;
      case 1:
        return (LinearLayout) root;
      case 3:
        return (LinearLayout) root;
      case 4:
        return (LinearLayout) root;
      case 5:
        return (LinearLayout) root;
      case 8:
        return (LinearLayout) root;
      case 12:
        return (LinearLayout) root;
      case 13:
        return (LinearLayout) root;
      default:
        return (LinearLayout) root;
    }
  }

  public final CoordinatorLayout getCoordinatorRoot() {
    // Only variant 6 keeps its coordinator in secondary, so every other caller needs a
    // CoordinatorLayout root for this cast to succeed.
    switch (variant) {
      case 6:
        return (CoordinatorLayout) secondary;
      default:
        return (CoordinatorLayout) root;
    }
  }

  // ---- Names the callers read ----

  public android.widget.LinearLayout linearLayout;
  /**
   * Named fields stay null unless bindNames sets them for the current variant. For example, after
   * inflateCard (variant 2) all of them are null.
   */
  public Object viewRange;
  public android.widget.TextView textViewEmpty;
  public androidx.recyclerview.widget.RecyclerView recyclerView;
  public com.google.android.material.button.MaterialButton buttonClear;
  public android.view.View dateInput;
  public android.widget.ImageView image;
  public android.widget.TextView label;
  public com.google.android.material.textfield.TextInputEditText emailInput;
  public com.google.android.material.textfield.TextInputLayout emailInputLayout;

  public androidx.coordinatorlayout.widget.CoordinatorLayout getCoordinatorLayout() {
    return getCoordinatorRoot();
  }

  public android.widget.LinearLayout getLinearLayout() {
    return getLinearRoot();
  }

  /**
   * Runs once at the end of each constructor, after the slots are set. A factory that put the
   * wrong view type in a slot for its variant throws ClassCastException here, during construction.
   */
  private void bindNames() {
    switch (variant) {
      case 1:
        linearLayout = (android.widget.LinearLayout) root;
        // viewRange is declared Object, so primary is passed through without a cast.
        viewRange = primary;
        break;
      case 4:
        // The one-field form dialog (inflateForm): its layout, input and input layout.
        linearLayout = (android.widget.LinearLayout) root;
        emailInput = (com.google.android.material.textfield.TextInputEditText) secondary;
        emailInputLayout = (com.google.android.material.textfield.TextInputLayout) primary;
        break;
      case 8:
        // Variant 8 takes its empty-state text from primary and its list from secondary, so
        // primary must be a TextView and secondary a RecyclerView.
        textViewEmpty = (android.widget.TextView) primary;
        recyclerView = (androidx.recyclerview.widget.RecyclerView) secondary;
        break;
      case 12:
        image = (android.widget.ImageView) secondary;
        label = (android.widget.TextView) primary;
        break;
      case 14:
        buttonClear = (com.google.android.material.button.MaterialButton) secondary;
        dateInput = (android.view.View) primary;
        break;
      default:
        break;
    }
  }
}
