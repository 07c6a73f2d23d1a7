/*
 * Wraps one of five layouts behind the ViewBinding interface. Each public constructor takes one
 * layout's twelve widgets, files them into root plus eleven positional slot fields, sets a variant
 * from 0 to 4 and calls bindNames(), which copies the slots into typed public names for that
 * variant. getRoot() uses the variant to cast root to that layout's root type. Nothing here
 * inflates or looks up views: callers pass the widgets in.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.camera.view.PreviewView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import fr.cytelix.solica.utils.views.DateInputLayout;
import androidx.viewbinding.ViewBinding;

public final class VariantLayoutBinding implements ViewBinding {
    // Which layout this binding holds; decides how getRoot() casts the root view.
    public final int variant;
    /**
     * Positional slots whose widget type depends on the constructor; fourthView, for instance, is
     * a Button in variants 0, 3 and 4, a MaterialCardView in 2 and an ImageView in 1.
     */
    public final View eighthView;
    public final View eleventhView;
    public final View fifthView;
    public final View footerLayout;
    public final View fourthView;
    public final View ninthView;
    /**
     * Typed ViewGroup, unlike the other slots; each constructor's first argument, a
     * CoordinatorLayout, MaterialCardView or RelativeLayout, goes here.
     */
    public final ViewGroup root;
    public final View secondView;
    public final View seventhView;
    public final View sixthView;
    public final View tenthView;
    public final View thirdView;

    /**
     * Variant 3: three MaterialAutoCompleteTextViews go to secondView, fifthView and footerLayout,
     * the DateInputLayout to sixthView and three TextInputLayouts to eighthView through tenthView;
     * bindNames() names the three inputs, the date layout and the Button in fourthView.
     */
    public VariantLayoutBinding(final CoordinatorLayout coordinatorLayout, final AppBarLayout appBarLayout, final MaterialAutoCompleteTextView materialAutoCompleteTextView, final MaterialAutoCompleteTextView materialAutoCompleteTextView2, final MaterialAutoCompleteTextView materialAutoCompleteTextView3, final Button button, final DateInputLayout dateInputLayout, final TextInputEditText textInputEditText, final TextInputLayout textInputLayout, final TextInputLayout textInputLayout2, final TextInputLayout textInputLayout3, final MaterialToolbar materialToolbar) {
        this.variant = 3;
        this.root = coordinatorLayout;
        this.thirdView = appBarLayout;
        this.secondView = materialAutoCompleteTextView;
        this.fifthView = materialAutoCompleteTextView2;
        this.footerLayout = materialAutoCompleteTextView3;
        this.fourthView = button;
        this.sixthView = dateInputLayout;
        this.seventhView = textInputEditText;
        this.eighthView = textInputLayout;
        this.ninthView = textInputLayout2;
        this.tenthView = textInputLayout3;
        this.eleventhView = materialToolbar;
    bindNames();
  }

    /**
     * Variant 2: two MaterialCardViews go to fourthView and fifthView and five TextViews to
     * sixthView through tenthView, which bindNames() exposes as answerCard, statusCard and
     * answerText through statusText; the ImageView in footerLayout gets no name.
     */
    public VariantLayoutBinding(final CoordinatorLayout coordinatorLayout, final AppBarLayout appBarLayout, final MaterialCardView materialCardView, final MaterialCardView materialCardView2, final CoordinatorLayout coordinatorLayout2, final ImageView imageView, final TextView textView, final TextView textView2, final TextView textView3, final TextView textView4, final TextView textView5, final MaterialToolbar materialToolbar) {
        this.variant = 2;
        this.root = coordinatorLayout;
        this.thirdView = appBarLayout;
        this.fourthView = materialCardView;
        this.fifthView = materialCardView2;
        this.secondView = coordinatorLayout2;
        this.footerLayout = imageView;
        this.sixthView = textView;
        this.seventhView = textView2;
        this.eighthView = textView3;
        this.ninthView = textView4;
        this.tenthView = textView5;
        this.eleventhView = materialToolbar;
    bindNames();
  }

    /**
     * Variant 4 is rooted in a MaterialCardView. bindNames() takes settingsButton from secondView
     * (the second MaterialButton) and actionButton from fifthView (the first), so the two buttons'
     * names are tied to slots, not to argument order.
     */
    public VariantLayoutBinding(final MaterialCardView materialCardView, final Button button, final MaterialButton materialButton, final MaterialButton materialButton2, final FrameLayout frameLayout, final ImageView imageView, final LinearLayout linearLayout, final LinearLayout linearLayout2, final RelativeLayout relativeLayout, final CircularProgressIndicator circularProgressIndicator, final TextView textView, final TextView textView2) {
        this.variant = 4;
        this.root = materialCardView;
        this.fourthView = button;
        this.fifthView = materialButton;
        this.secondView = materialButton2;
        this.thirdView = frameLayout;
        this.seventhView = imageView;
        this.footerLayout = linearLayout;
        this.sixthView = linearLayout2;
        this.eighthView = relativeLayout;
        this.ninthView = circularProgressIndicator;
        this.tenthView = textView;
        this.eleventhView = textView2;
    bindNames();
  }

    /**
     * Variant 0: the inner CoordinatorLayout goes to secondView, the FloatingActionButton to
     * eighthView, the progress indicator to ninthView and the RecyclerView to tenthView, matching
     * the casts in bindNames() case 0.
     */
    public VariantLayoutBinding(final CoordinatorLayout coordinatorLayout, final AppBarLayout appBarLayout, final Button button, final MaterialButton materialButton, final LinearLayout linearLayout, final CoordinatorLayout coordinatorLayout2, final FloatingActionButton floatingActionButton, final LinearLayout linearLayout2, final LinearLayout linearLayout3, final LinearProgressIndicator linearProgressIndicator, final RecyclerView recyclerView, final MaterialToolbar materialToolbar) {
        this.variant = 0;
        this.root = coordinatorLayout;
        this.thirdView = appBarLayout;
        this.fourthView = button;
        this.fifthView = materialButton;
        this.footerLayout = linearLayout;
        this.secondView = coordinatorLayout2;
        this.eighthView = floatingActionButton;
        this.sixthView = linearLayout2;
        this.seventhView = linearLayout3;
        this.ninthView = linearProgressIndicator;
        this.tenthView = recyclerView;
        this.eleventhView = materialToolbar;
    bindNames();
  }

    /**
     * Variant 1 holds two RelativeLayouts besides the root: one in eighthView, named rootLayout,
     * and one in eleventhView that gets no name; secondView is a plain View and also stays
     * unnamed.
     */
    public VariantLayoutBinding(final RelativeLayout relativeLayout, final View view, final AppCompatImageButton appCompatImageButton, final ImageView imageView, final ImageView imageView2, final ImageView imageView3, final LinearLayout linearLayout, final PreviewView previewView, final RelativeLayout relativeLayout2, final TextView textView, final TextView textView2, final RelativeLayout relativeLayout3) {
        this.variant = 1;
        this.root = relativeLayout;
        this.secondView = view;
        this.thirdView = appCompatImageButton;
        this.fourthView = imageView;
        this.fifthView = imageView2;
        this.sixthView = imageView3;
        this.footerLayout = linearLayout;
        this.seventhView = previewView;
        this.eighthView = relativeLayout2;
        this.ninthView = textView;
        this.tenthView = textView2;
        this.eleventhView = relativeLayout3;
    bindNames();
  }

    /**
     * Casts root to CoordinatorLayout in every branch; getRoot() calls it for variants 0, 2 and 3,
     * whose constructors pass a CoordinatorLayout first. For variant 1 or 4 the cast throws
     * ClassCastException.
     */
    public final CoordinatorLayout getCoordinatorRoot() {
        final int variant = this.variant;
        final ViewGroup root = this.root;
        switch (variant) {
            default: {
                return (CoordinatorLayout) root;
            }
            case 2: {
                return (CoordinatorLayout) root;
            }
            case 0: {
                return (CoordinatorLayout) root;
            }
        }
    }

    /**
     * Returns root cast to the variant's root type: CoordinatorLayout for 0, 2 and 3,
     * RelativeLayout for 1, and MaterialCardView for anything else, which among the constructors
     * means variant 4. A new variant with a different root type needs its own case.
     */
    @Override
    public final View getRoot() {
        final int variant = this.variant;
        final ViewGroup root = this.root;
        switch (variant) {
            default: {
                return (MaterialCardView) root;
            }
            case 3: {
                return this.getCoordinatorRoot();
            }
            case 2: {
                return this.getCoordinatorRoot();
            }
            case 1: {
                return (RelativeLayout) root;
            }
            case 0: {
                return this.getCoordinatorRoot();
            }
        }
    }

  // ---- Names the callers read ----

  public com.google.android.material.appbar.MaterialToolbar toolbar;
  /**
   * toolbar is shared by variants 0, 2 and 3, and each of them fills it from eleventhView.
   */
  public androidx.recyclerview.widget.RecyclerView recyclerView;
  public com.google.android.material.progressindicator.LinearProgressIndicator progressIndicator;
  public android.widget.Button settingsButton;
  public androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;
  public com.google.android.material.floatingactionbutton.FloatingActionButton addFab;
  public android.widget.Button pickFileButton;
  public android.widget.LinearLayout permissionRationale;
  public android.widget.LinearLayout emptyState;
  public android.view.View dateInput;
  public com.google.android.material.textfield.MaterialAutoCompleteTextView processingInstallationInput;
  public android.widget.Button submitButton;
  public com.google.android.material.textfield.MaterialAutoCompleteTextView wasteCarrierInput;
  public com.google.android.material.textfield.MaterialAutoCompleteTextView wasteDestinationInput;
  public com.google.android.material.card.MaterialCardView answerCard;
  public com.google.android.material.card.MaterialCardView statusCard;
  public android.widget.TextView answerText;
  public android.widget.TextView answeredByText;
  public android.widget.TextView createdText;
  public android.widget.TextView questionText;
  public android.widget.TextView statusText;
  public android.widget.LinearLayout loadingLayout;
  public android.widget.RelativeLayout locationLayout;
  public android.widget.TextView errorMessage;
  public android.widget.Button errorButton;
  public com.google.android.material.button.MaterialButton actionButton;
  public android.widget.TextView label;
  public android.widget.ImageView iconView;
  public androidx.camera.view.PreviewView previewView;
  public android.widget.LinearLayout controlsLayout;
  public android.widget.RelativeLayout rootLayout;
  public androidx.appcompat.widget.AppCompatImageButton captureButton;
  public android.widget.ImageView secondaryButton;
  public android.widget.ImageView flashButton;
  public android.widget.TextView counterText;
  public android.widget.ImageView checkIcon;
  public android.widget.TextView textViewZoom;

  /**
   * Copies the positional slots into the typed names for this.variant with plain casts, so a slot
   * holding a different type throws ClassCastException during construction. Names that no case of
   * the variant sets stay null; toolbar, for example, is null in variants 1 and 4.
   */
  private void bindNames() {
    switch (variant) {
      case 0:
        toolbar = (com.google.android.material.appbar.MaterialToolbar) eleventhView;
        recyclerView = (androidx.recyclerview.widget.RecyclerView) tenthView;
        progressIndicator = (com.google.android.material.progressindicator.LinearProgressIndicator) ninthView;
        // AttachmentsActivity: the MaterialButton opens the app's settings (settingsButton), the
        // Button picks a file (pickFileButton)
        settingsButton = (android.widget.Button) fifthView;
        // coordinator is the inner CoordinatorLayout from secondView; the outer one is root.
        coordinator = (androidx.coordinatorlayout.widget.CoordinatorLayout) secondView;
        addFab = (com.google.android.material.floatingactionbutton.FloatingActionButton) eighthView;
        pickFileButton = (android.widget.Button) fourthView;
        permissionRationale = (android.widget.LinearLayout) footerLayout;
        emptyState = (android.widget.LinearLayout) sixthView;
        break;
      case 1:
        previewView = (androidx.camera.view.PreviewView) seventhView;
        controlsLayout = (android.widget.LinearLayout) footerLayout;
        // rootLayout takes eighthView, an inner RelativeLayout; the outer RelativeLayout is
        // returned only by getRoot().
        rootLayout = (android.widget.RelativeLayout) eighthView;
        captureButton = (androidx.appcompat.widget.AppCompatImageButton) thirdView;
        secondaryButton = (android.widget.ImageView) fourthView;
        flashButton = (android.widget.ImageView) fifthView;
        counterText = (android.widget.TextView) tenthView;
        checkIcon = (android.widget.ImageView) sixthView;
        textViewZoom = (android.widget.TextView) ninthView;
        break;
      case 2:
        toolbar = (com.google.android.material.appbar.MaterialToolbar) eleventhView;
        answerCard = (com.google.android.material.card.MaterialCardView) fourthView;
        statusCard = (com.google.android.material.card.MaterialCardView) fifthView;
        answerText = (android.widget.TextView) sixthView;
        answeredByText = (android.widget.TextView) seventhView;
        createdText = (android.widget.TextView) eighthView;
        questionText = (android.widget.TextView) ninthView;
        statusText = (android.widget.TextView) tenthView;
        break;
      case 3:
        toolbar = (com.google.android.material.appbar.MaterialToolbar) eleventhView;
        // dateInput keeps the DateInputLayout as a plain View, so no cast is made.
        dateInput = sixthView;
        processingInstallationInput = (com.google.android.material.textfield.MaterialAutoCompleteTextView) secondView;
        submitButton = (android.widget.Button) fourthView;
        wasteCarrierInput = (com.google.android.material.textfield.MaterialAutoCompleteTextView) fifthView;
        wasteDestinationInput = (com.google.android.material.textfield.MaterialAutoCompleteTextView) footerLayout;
        break;
      case 4:
        // The same settingsButton name as in case 0, filled here from secondView instead of
        // fifthView.
        settingsButton = (android.widget.Button) secondView;
        loadingLayout = (android.widget.LinearLayout) footerLayout;
        locationLayout = (android.widget.RelativeLayout) eighthView;
        errorMessage = (android.widget.TextView) tenthView;
        errorButton = (android.widget.Button) fourthView;
        actionButton = (com.google.android.material.button.MaterialButton) fifthView;
        // label takes eleventhView, the second TextView; the first one, in tenthView, becomes
        // errorMessage.
        label = (android.widget.TextView) eleventhView;
        iconView = (android.widget.ImageView) seventhView;
        break;
      default:
        break;
    }
  }
}
