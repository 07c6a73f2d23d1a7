/*
 * Wraps one of six constructor-built layouts, plus one layout inflated by inflate(), behind the
 * ViewBinding interface. Each public constructor files eleven widgets into root, contentLayout and
 * nine positional slots, sets a variant from 0 to 5 and runs bindNames(), which copies the slots
 * into typed public names. inflate() instead builds variant 103 with empty slots and sets its
 * names from required id lookups. getRoot() picks and casts the root by variant, taking it from
 * contentLayout in variant 4.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBinding;

public final class VariantViewBinding implements ViewBinding {
    // Which layout this binding holds; decides how getRoot() picks and casts the root view.
    public final int variant;
    /**
     * Holds a TextInputEditText in variant 5, a LinearLayout in the other constructor variants,
     * and in variant 4 the root LinearLayout itself, which getRoot() returns.
     */
    public final View contentLayout;
    public final View fifthView;
    public final View fourthView;
    public final View ninthView;
    /**
     * Typed ViewGroup; in variant 4 it holds the TabLayout rather than the layout root.
     */
    public final ViewGroup root;
    public final View seventhView;
    public final View secondView;
    public final View sixthView;
    public final View tenthView;
    public final View thirdView;
    public final View eighthView;

    /**
     * Variant 5: a ScrollView root with two autocomplete inputs, two edit texts, a SwitchMaterial
     * and four TextInputLayouts; bindNames() pairs each input with its layout, and the second
     * TextInputEditText, kept in contentLayout, gets no name.
     */
    public VariantViewBinding(final ScrollView scrollView, final MaterialAutoCompleteTextView materialAutoCompleteTextView, final MaterialAutoCompleteTextView materialAutoCompleteTextView2, final TextInputEditText textInputEditText, final TextInputEditText textInputEditText2, final SwitchMaterial switchMaterial, final TextInputLayout textInputLayout, final TextInputLayout textInputLayout2, final TextInputLayout textInputLayout3, final TextInputLayout textInputLayout4, final TextView textView) {
        this.variant = 5;
        this.root = scrollView;
        this.secondView = materialAutoCompleteTextView;
        this.thirdView = materialAutoCompleteTextView2;
        this.fourthView = textInputEditText;
        this.contentLayout = textInputEditText2;
        this.fifthView = switchMaterial;
        this.sixthView = textInputLayout;
        this.seventhView = textInputLayout2;
        this.eighthView = textInputLayout3;
        this.ninthView = textInputLayout4;
        this.tenthView = textView;
    bindNames();
  }

    /**
     * Variant 2 is rooted in a MaterialCardView with a second card in secondView; three ImageViews
     * go to thirdView, fourthView and sixthView, the two LinearLayouts to contentLayout and
     * fifthView, and four TextViews to seventhView through tenthView.
     */
    public VariantViewBinding(final MaterialCardView materialCardView, final MaterialCardView materialCardView2, final ImageView imageView, final ImageView imageView2, final ImageView imageView3, final LinearLayout linearLayout, final LinearLayout linearLayout2, final TextView textView, final TextView textView2, final TextView textView3, final TextView textView4) {
        this.variant = 2;
        this.root = materialCardView;
        this.secondView = materialCardView2;
        this.thirdView = imageView;
        this.fourthView = imageView2;
        this.sixthView = imageView3;
        this.contentLayout = linearLayout;
        this.fifthView = linearLayout2;
        this.seventhView = textView;
        this.eighthView = textView2;
        this.ninthView = textView3;
        this.tenthView = textView4;
    bindNames();
  }

    /**
     * Variant 1: four ImageButtons fill secondView through fifthView and the Guideline goes to
     * tenthView; bindNames() has no case 1, so these widgets are reachable only through the slots.
     */
    public VariantViewBinding(final ConstraintLayout constraintLayout, final ImageButton imageButton, final ImageButton imageButton2, final ImageButton imageButton3, final ImageButton imageButton4, final LinearLayout linearLayout, final PreviewView previewView, final TextView textView, final TextView textView2, final TextView textView3, final Guideline guideline) {
        this.variant = 1;
        this.root = constraintLayout;
        this.secondView = imageButton;
        this.thirdView = imageButton2;
        this.fourthView = imageButton3;
        this.fifthView = imageButton4;
        this.contentLayout = linearLayout;
        this.sixthView = previewView;
        this.seventhView = textView;
        this.eighthView = textView2;
        this.ninthView = textView3;
        this.tenthView = guideline;
    bindNames();
  }

    /**
     * Variant 4 swaps the usual roles: its root LinearLayout goes to contentLayout and the
     * TabLayout to root, so getRoot() returns contentLayout and bindNames() reads tabLayout from
     * root.
     */
    public VariantViewBinding(final LinearLayout linearLayout, final AppBarLayout appBarLayout, final Button button, final LinearLayout linearLayout2, final LinearProgressIndicator linearProgressIndicator, final SwipeRefreshLayout swipeRefreshLayout, final TabLayout tabLayout, final TextView textView, final TextView textView2, final MaterialToolbar materialToolbar, final ViewPager2 viewPager2) {
        this.variant = 4;
        this.contentLayout = linearLayout;
        this.thirdView = appBarLayout;
        this.fourthView = button;
        this.fifthView = linearLayout2;
        this.seventhView = linearProgressIndicator;
        this.ninthView = swipeRefreshLayout;
        this.root = tabLayout;
        this.secondView = textView;
        this.sixthView = textView2;
        this.tenthView = materialToolbar;
        this.eighthView = viewPager2;
    bindNames();
  }

    /**
     * Variant 3: the inner CoordinatorLayout goes to secondView, three LinearLayouts besides
     * contentLayout fill fifthView, seventhView and tenthView, the MaterialButton sits in
     * thirdView and the Button in fourthView.
     */
    public VariantViewBinding(final CoordinatorLayout coordinatorLayout, final Button button, final MaterialButton materialButton, final CoordinatorLayout coordinatorLayout2, final LinearLayout linearLayout, final FloatingActionButton floatingActionButton, final LinearLayout linearLayout2, final LinearLayout linearLayout3, final RecyclerView recyclerView, final TextView textView, final LinearLayout linearLayout4) {
        this.variant = 3;
        this.root = coordinatorLayout;
        this.fourthView = button;
        this.thirdView = materialButton;
        this.secondView = coordinatorLayout2;
        this.contentLayout = linearLayout;
        this.sixthView = floatingActionButton;
        this.fifthView = linearLayout2;
        this.seventhView = linearLayout3;
        this.eighthView = recyclerView;
        this.ninthView = textView;
        this.tenthView = linearLayout4;
    bindNames();
  }

    /**
     * Variant 0 uses the same slots as variant 3 for the Button, inner CoordinatorLayout,
     * FloatingActionButton and RecyclerView, but adds an AppBarLayout in thirdView, a progress
     * indicator in seventhView and a SwipeRefreshLayout in ninthView.
     */
    public VariantViewBinding(final CoordinatorLayout coordinatorLayout, final AppBarLayout appBarLayout, final Button button, final LinearLayout linearLayout, final CoordinatorLayout coordinatorLayout2, final FloatingActionButton floatingActionButton, final LinearLayout linearLayout2, final LinearProgressIndicator linearProgressIndicator, final RecyclerView recyclerView, final SwipeRefreshLayout swipeRefreshLayout, final MaterialToolbar materialToolbar) {
        this.variant = 0;
        this.root = coordinatorLayout;
        this.thirdView = appBarLayout;
        this.fourthView = button;
        this.contentLayout = linearLayout;
        this.secondView = coordinatorLayout2;
        this.sixthView = floatingActionButton;
        this.fifthView = linearLayout2;
        this.seventhView = linearProgressIndicator;
        this.eighthView = recyclerView;
        this.ninthView = swipeRefreshLayout;
        this.tenthView = materialToolbar;
    bindNames();
  }

    /**
     * Picks the root by variant: ConstraintLayout for 1, MaterialCardView for 2, CoordinatorLayout
     * for 0 and 3, the LinearLayout in contentLayout for 4, and a ScrollView for anything else,
     * which covers variant 5 and the inflate-built 103. A cast that does not match the stored view
     * throws ClassCastException.
     */
    @Override
    public final View getRoot() {
        final int variant = this.variant;
        final ViewGroup root = this.root;
        switch (variant) {
            default: {
                return (ScrollView) root;
            }
            case 4: {
                return (LinearLayout) this.contentLayout;
            }
            case 3: {
                // The inner switch tests variant again, but both arms make the same cast, so
                // variants 3 and 0 get root as a CoordinatorLayout either way.
                CoordinatorLayout layout;
                switch (variant) {
                    case 0:
                        layout = (CoordinatorLayout) root;
                        break;
                    default:
                        layout = (CoordinatorLayout) root;
                        break;
                }
                return layout;
            }
            case 2: {
                return (MaterialCardView) root;
            }
            case 1: {
                return (ConstraintLayout) root;
            }
            case 0: {
                CoordinatorLayout layout;
                switch (variant) {
                    case 0:
                        layout = (CoordinatorLayout) root;
                        break;
                    default:
                        layout = (CoordinatorLayout) root;
                        break;
                }
                return layout;
            }
        }
    }

  // ---- Names the callers read ----

  public android.widget.Button btSwitchCompany;
  /**
   * Public and null until set: bindNames() fills the names of the constructor's variant, inflate()
   * fills the ten names it looks up, and names belonging to other variants stay null.
   */
  public android.widget.LinearLayout layoutBadCompany;
  public androidx.viewpager2.widget.ViewPager2 pager;
  public com.google.android.material.progressindicator.LinearProgressIndicator progressIndicator;
  public androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;
  public com.google.android.material.tabs.TabLayout tabLayout;
  public android.widget.TextView textViewCompanyName;
  public com.google.android.material.appbar.MaterialToolbar toolbar;
  public androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;
  public com.google.android.material.button.MaterialButton buttonImportFromShift;
  public androidx.recyclerview.widget.RecyclerView recyclerView;
  public android.widget.LinearLayout layoutTBEnd;
  public android.widget.LinearLayout layoutTBStart;
  public com.google.android.material.textfield.MaterialAutoCompleteTextView equipmentInput;
  public com.google.android.material.textfield.TextInputLayout equipmentLayout;
  public com.google.android.material.textfield.TextInputEditText installationTypeInput;
  public com.google.android.material.textfield.TextInputLayout installationTypeLayout;
  public com.google.android.material.switchmaterial.SwitchMaterial leakDetectorSwitch;
  public com.google.android.material.textfield.MaterialAutoCompleteTextView natureInput;
  public com.google.android.material.textfield.TextInputLayout natureLayout;
  public com.google.android.material.textfield.TextInputLayout totalWeightLayout;
  public android.widget.TextView totalWeightResult;
  public android.widget.Button buttonAdd;
  public android.widget.LinearLayout emptyView;
  public com.google.android.material.floatingactionbutton.FloatingActionButton fab;
  public android.widget.LinearLayout layoutEmpty;
  public com.google.android.material.progressindicator.LinearProgressIndicator progress;
  public androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;
  public android.widget.ImageView imageViewEdit;
  public android.widget.TextView textViewAction;
  public android.widget.TextView textViewActionBottom;
  public android.widget.ImageView imageViewRightIcon;
  public android.widget.ImageView imgAction;
  public android.widget.TextView lblAction;
  public android.widget.TextView textViewContent;
  public com.google.android.material.card.MaterialCardView card;
  public android.widget.ImageView imageButtonStartCapture;
  public android.widget.ImageView imageButtonStopCapture;
  public android.widget.ImageView imageButtonSwitchCamera;
  public android.widget.ImageView imageButtonTorch;
  public androidx.camera.view.PreviewView previewView;
  public android.view.View recordButton;
  public android.widget.TextView textViewDuration;
  public android.widget.TextView textViewScale;
  public android.widget.TextView textViewSelectedQuality;
  public android.view.View torchButton;

  /** For the callers that inflate it with 3 argument(s) (fr/cytelix/solica/interventions/process/components/video/TakeVideoActivity.kt): layout binding_variant_view_binding_inflate3. */
  public static VariantViewBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added to parent only when attachToParent is true; a true flag with a
    // null parent throws NullPointerException at addView, after inflation has already happened.
    android.view.View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_variant_view_binding_inflate3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Variant 103 leaves every slot null and skips bindNames(); getRoot() then falls to its
    // default branch and casts root to ScrollView.
    VariantViewBinding binding = new VariantViewBinding(103, root);
    // Each requiredView() call throws on a missing id, so either all ten names are set or the
    // method throws; the image buttons are cast to ImageView, which an ImageButton satisfies.
    binding.imageButtonStartCapture = (android.widget.ImageView) requiredView(root, fr.cytelix.solica.R.id.image_button_start_capture);
    binding.imageButtonStopCapture = (android.widget.ImageView) requiredView(root, fr.cytelix.solica.R.id.image_button_stop_capture);
    binding.imageButtonSwitchCamera = (android.widget.ImageView) requiredView(root, fr.cytelix.solica.R.id.image_button_switch_camera);
    binding.imageButtonTorch = (android.widget.ImageView) requiredView(root, fr.cytelix.solica.R.id.image_button_torch);
    binding.previewView = (androidx.camera.view.PreviewView) requiredView(root, fr.cytelix.solica.R.id.preview_view);
    // recordButton and torchButton stay plain Views, and torchButton reads a different id from
    // imageButtonTorch.
    binding.recordButton = requiredView(root, fr.cytelix.solica.R.id.record_button);
    binding.textViewDuration = (android.widget.TextView) requiredView(root, fr.cytelix.solica.R.id.text_view_duration);
    binding.textViewScale = (android.widget.TextView) requiredView(root, fr.cytelix.solica.R.id.text_view_scale);
    binding.textViewSelectedQuality = (android.widget.TextView) requiredView(root, fr.cytelix.solica.R.id.text_view_selected_quality);
    binding.torchButton = requiredView(root, fr.cytelix.solica.R.id.torch_button);
    return binding;
  }

  /**
   * root is typed ViewGroup, so a rootView that is not a ViewGroup fails here with
   * ClassCastException; every other slot is set to null once, as the final fields require.
   */
  private VariantViewBinding(int variant, android.view.View rootView) {
    this.variant = variant;
    this.root = (ViewGroup) rootView;
    this.contentLayout = null;
    this.fifthView = null;
    this.fourthView = null;
    this.ninthView = null;
    this.seventhView = null;
    this.secondView = null;
    this.sixthView = null;
    this.tenthView = null;
    this.thirdView = null;
    this.eighthView = null;
  }

  /**
   * Resolves one descendant of rootView by id and throws a NullPointerException naming the id's
   * resource when it is absent, so inflate() never returns a binding with a null name.
   */
  private static android.view.View requiredView(android.view.View rootView, int id) {
    android.view.View view = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }

  /**
   * Copies the slots into typed names for this.variant with plain casts, so a mismatched slot
   * throws ClassCastException during construction.
   */
  private void bindNames() {
    switch (variant) {
      case 0:
        // Variant 0 shares buttonAdd, fab and recyclerView with variant 3, read from the same
        // slots, but names its LinearLayout layoutEmpty from fifthView, where variant 3 uses
        // emptyView from contentLayout.
        toolbar = (com.google.android.material.appbar.MaterialToolbar) tenthView;
        swipeRefresh = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) ninthView;
        recyclerView = (androidx.recyclerview.widget.RecyclerView) eighthView;
        buttonAdd = (android.widget.Button) fourthView;
        fab = (com.google.android.material.floatingactionbutton.FloatingActionButton) sixthView;
        layoutEmpty = (android.widget.LinearLayout) fifthView;
        progress = (com.google.android.material.progressindicator.LinearProgressIndicator) seventhView;
        coordinator = (androidx.coordinatorlayout.widget.CoordinatorLayout) secondView;
        break;
      case 2:
        // Variant 2 names every ImageView and TextView and the inner card; the two LinearLayouts
        // in contentLayout and fifthView get no name.
        imageViewEdit = (android.widget.ImageView) thirdView;
        imageViewRightIcon = (android.widget.ImageView) sixthView;
        imgAction = (android.widget.ImageView) fourthView;
        lblAction = (android.widget.TextView) tenthView;
        textViewContent = (android.widget.TextView) ninthView;
        card = (com.google.android.material.card.MaterialCardView) secondView;
        textViewAction = (android.widget.TextView) seventhView;
        textViewActionBottom = (android.widget.TextView) eighthView;
        break;
      case 3:
        // The week fragment's day panel: its two button rows come in id (name) order.
        buttonAdd = (android.widget.Button) fourthView;
        // buttonImportFromShift reads thirdView, the MaterialButton, and buttonAdd reads the
        // Button in fourthView; the inner CoordinatorLayout, the TextView and the LinearLayout in
        // tenthView stay unnamed.
        buttonImportFromShift = (com.google.android.material.button.MaterialButton) thirdView;
        emptyView = (android.widget.LinearLayout) contentLayout;
        fab = (com.google.android.material.floatingactionbutton.FloatingActionButton) sixthView;
        recyclerView = (androidx.recyclerview.widget.RecyclerView) eighthView;
        layoutTBEnd = (android.widget.LinearLayout) fifthView;
        layoutTBStart = (android.widget.LinearLayout) seventhView;
        break;
      case 4:
        btSwitchCompany = (android.widget.Button) fourthView;
        layoutBadCompany = (android.widget.LinearLayout) fifthView;
        pager = (androidx.viewpager2.widget.ViewPager2) eighthView;
        progressIndicator = (com.google.android.material.progressindicator.LinearProgressIndicator) seventhView;
        swipeRefreshLayout = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) ninthView;
        // tabLayout comes from root, where variant 4's constructor put the TabLayout.
        tabLayout = (com.google.android.material.tabs.TabLayout) root;
        textViewCompanyName = (android.widget.TextView) sixthView;
        toolbar = (com.google.android.material.appbar.MaterialToolbar) tenthView;
        // swipeRefreshLayout and swipeRefresh both name ninthView here, while variant 0 sets only
        // swipeRefresh.
        swipeRefresh = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) ninthView;
        break;
      case 5:
        // Each input's layout sits in a fixed slot: secondView pairs with sixthView, thirdView
        // with seventhView and fourthView with eighthView.
        equipmentInput = (com.google.android.material.textfield.MaterialAutoCompleteTextView) secondView;
        equipmentLayout = (com.google.android.material.textfield.TextInputLayout) sixthView;
        installationTypeInput = (com.google.android.material.textfield.TextInputEditText) fourthView;
        installationTypeLayout = (com.google.android.material.textfield.TextInputLayout) eighthView;
        leakDetectorSwitch = (com.google.android.material.switchmaterial.SwitchMaterial) fifthView;
        natureInput = (com.google.android.material.textfield.MaterialAutoCompleteTextView) thirdView;
        natureLayout = (com.google.android.material.textfield.TextInputLayout) seventhView;
        totalWeightLayout = (com.google.android.material.textfield.TextInputLayout) ninthView;
        totalWeightResult = (android.widget.TextView) tenthView;
        break;
      // Variant 1 and any other variant without a case land here and set no names.
      default:
        break;
    }
  }
}
