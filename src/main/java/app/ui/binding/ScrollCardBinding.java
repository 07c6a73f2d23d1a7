/*
 * Gives several callers one binding type over their own root view; variant records which way it
 * was built. The public constructor takes one view and, by variant, stores it under the field
 * names that caller reads, sometimes several at once. bind finds second_view in
 * binding_scroll_card and stamps variant 1000. Fields a variant does not set stay null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class ScrollCardBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  /**
   * Root view. getRoot and getLayoutView both return it.
   */
  public final View rootView;

  /**
   * Mutable fields, each set only by the variants that use it.
   */
  public CheckBox secondaryView;
  public View label;
  public View secondView;
  public CheckBox firstView;
  public CheckBox checkBox;
  public CheckBox inputField;
  public FrameLayout previewView;
  public FrameLayout coordinator;
  public FrameLayout toolbar;
  public FrameLayout content;

  /**
   * Variants not matched below, such as 2, store only the root and variant.
   */
  public ScrollCardBinding(View a0, Object a1, int variant) {
    this.variant = variant;
    this.rootView = a0;
    switch (variant) {
      // label and secondView become the same view.
      case 4: // fr/cytelix/basemodule/controller/entity/EntityListAdapter.kt:53
        this.secondView = (View) a1;
        this.label = (View) a1;
        break;
      // Five fields alias one view, and the cast throws ClassCastException unless a1 is a
      // CheckBox.
      case 5: // fr/cytelix/loka/view/detailItem/modal/DetailItemModalFactory.java:138
        this.secondView = (View) a1;
        this.firstView = (CheckBox) a1;
        this.checkBox = (CheckBox) a1;
        this.inputField = (CheckBox) a1;
        this.secondaryView = (CheckBox) a1;
        break;
      // Variants 0 and 3 set only secondView.
      case 0: // fr/cytelix/solica/base/ChangeTeamActivity.kt:107
        this.secondView = (View) a1;
        break;
      // All four FrameLayout fields point at the same view.
      case 1: // fr/cytelix/solica/interventions/process/components/QRcodeActivity.java:53
        this.previewView = (FrameLayout) a1;
        this.coordinator = (FrameLayout) a1;
        this.toolbar = (FrameLayout) a1;
        this.content = (FrameLayout) a1;
        break;
      case 3: // requests/SpecialRequestPresenter.kt:120
        this.secondView = (View) a1;
        break;
      default:
        break;
    }
  }

  /** The views of layout binding_scroll_card, looked up by id; a missing one is named in the error. */
  public static ScrollCardBinding bind(View rootView) {
    // The only field bind sets is secondView; a missing second_view throws naming it.
    ScrollCardBinding binding = new ScrollCardBinding(rootView, 1000);
    binding.secondView = required(rootView, fr.cytelix.solica.R.id.second_view);
    return binding;
  }

  private ScrollCardBinding(View rootView, int variant) {
    this.variant = variant;
    this.rootView = rootView;
  }

  /**
   * Searches only descendants of rootView and throws, naming the resource, when nothing matches.
   */
  private static View required(View rootView, int id) {
    View view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }

  /**
   * Always inflates detached; attachToParent true requires a non-null parent.
   */
  public static ScrollCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_scroll_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns the same view as getRoot.
   */
  public View getLayoutView() {
    return rootView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
