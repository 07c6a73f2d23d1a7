/*
 * Wraps the widgets of many different screen layouts behind the ViewBinding interface, with a
 * variant number recording which layout an instance holds. Each public constructor takes one
 * layout's widgets, stores them in nine generic slot fields and sets the variant, then calls
 * bindNames(), which copies the slots into typed, descriptively named public fields for that
 * variant. bind() and the two-argument inflate() resolve required children by id and feed one
 * constructor each, throwing a NullPointerException that names the first absent id. The one- and
 * three-argument inflate() build variants 101 and 103 through the private constructor, leave the
 * slots null and set their named fields directly. getRoot() uses the variant to decide which slot
 * holds the layout root and what type to cast it to.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.kizitonwose.calendar.view.CalendarView;
import com.kizitonwose.calendar.view.WeekCalendarView;

import fr.cytelix.solica.utils.views.SignatureComponentView;
import fr.cytelix.solica.utils.views.ViewSquareImage;
import androidx.viewbinding.ViewBinding;

public final class FormLayoutBinding implements ViewBinding {
    // Which layout this binding holds; decides how getRoot() picks and casts the root view.
    public final int variant;
    /**
     * Typed Object rather than View: variant 8 stores its CalendarIncludeBinding here, so readers
     * must cast, and the variant 13 branch of bindNames() tests the type before each cast.
     */
    public final Object actionView;
    /**
     * The slot fields hold different widget types from one variant to the next; headerView, for
     * example, is a Button in variant 2, a CalendarView in 8 and a MaterialCardView in 6. A slot
     * can only be read correctly with the variant in mind, which is why bindNames() exposes typed
     * names.
     */
    public final View bodyView;
    public final View footerView;
    public final View formLayout;
    public final View headerView;
    /**
     * Not always the layout root: variants 6, 7 and 9 put a child widget here (a MaterialButton or
     * an ImageView) and keep the root LinearLayout in formLayout, which is what getRoot() returns
     * for them.
     */
    public final View rootView;
    public final View secondaryView;
    /**
     * A View despite its name: the MaterialToolbar in every constructor rooted in a
     * CoordinatorLayout, a TextView in 4 and 9, a LinearLayout in 7, a CircularProgressIndicator
     * in 6 and the SignatureComponentView in 13.
     */
    public final View tagObject;
    public final View titleView;

    /**
     * Variant 2: the outer CoordinatorLayout is the root, the autocomplete field lands in
     * actionView, the Button in headerView and the inner CoordinatorLayout in titleView;
     * bindNames() exposes toolbar, submitButton, textInputLayoutOtherReason and coordinatorLayout
     * from them.
     */
    public FormLayoutBinding(final CoordinatorLayout coordinatorLayout, final AppBarLayout appBarLayout, final MaterialAutoCompleteTextView materialAutoCompleteTextView, final Button button, final CoordinatorLayout coordinatorLayout2, final TextInputEditText textInputEditText, final TextInputLayout textInputLayout, final TextInputLayout textInputLayout2, final MaterialToolbar materialToolbar) {
        this.variant = 2;
        this.rootView = coordinatorLayout;
        this.secondaryView = appBarLayout;
        this.actionView = materialAutoCompleteTextView;
        this.headerView = button;
        this.titleView = coordinatorLayout2;
        this.formLayout = textInputEditText;
        this.bodyView = textInputLayout;
        this.footerView = textInputLayout2;
        this.tagObject = materialToolbar;
    // bindNames() runs last because it reads the slots just assigned; called before them it would
    // copy null into every name. Every constructor below keeps the same order.
    bindNames();
  }

    /**
     * Variant 11 takes nearly the same widgets as variant 2 but files them differently (the
     * autocomplete field in titleView, a TextView in actionView) and has no inner
     * CoordinatorLayout; bindNames() has no case 11, so only the slots and getRoot() reach these
     * widgets.
     */
    public FormLayoutBinding(final CoordinatorLayout coordinatorLayout, final AppBarLayout appBarLayout, final MaterialAutoCompleteTextView materialAutoCompleteTextView, final Button button, final TextInputEditText textInputEditText, final TextInputLayout textInputLayout, final TextInputLayout textInputLayout2, final TextView textView, final MaterialToolbar materialToolbar) {
        this.variant = 11;
        this.rootView = coordinatorLayout;
        this.secondaryView = appBarLayout;
        this.titleView = materialAutoCompleteTextView;
        this.headerView = button;
        this.formLayout = textInputEditText;
        this.bodyView = textInputLayout;
        this.footerView = textInputLayout2;
        this.actionView = textView;
        this.tagObject = materialToolbar;
    bindNames();
  }

    /**
     * Variant 1: the Button goes to footerView, while the two LinearLayout and TextView pairs fill
     * formLayout with actionView and bodyView with headerView; bindNames() publishes them as
     * button, fifthView, eighthView, seventhView and sixthView.
     */
    public FormLayoutBinding(final CoordinatorLayout coordinatorLayout, final Button button, final AppBarLayout appBarLayout, final CoordinatorLayout coordinatorLayout2, final LinearLayout linearLayout, final TextView textView, final LinearLayout linearLayout2, final TextView textView2, final MaterialToolbar materialToolbar) {
        this.variant = 1;
        this.rootView = coordinatorLayout;
        this.footerView = button;
        this.secondaryView = appBarLayout;
        this.titleView = coordinatorLayout2;
        this.formLayout = linearLayout;
        this.actionView = textView;
        this.bodyView = linearLayout2;
        this.headerView = textView2;
        this.tagObject = materialToolbar;
    bindNames();
  }

    /**
     * Variant 8: the CalendarView goes to headerView, the WeekCalendarView to bodyView, the
     * FrameLayout to footerView and the LinearProgressIndicator to formLayout; the
     * CalendarIncludeBinding is kept in the Object-typed actionView, and the progress indicator
     * gets no name.
     */
    public FormLayoutBinding(final CoordinatorLayout coordinatorLayout, final AppBarLayout appBarLayout, final CalendarIncludeBinding calendarIncludeBinding, final CalendarView calendarView, final CoordinatorLayout coordinatorLayout2, final FrameLayout frameLayout, final LinearProgressIndicator linearProgressIndicator, final MaterialToolbar materialToolbar, final WeekCalendarView weekCalendarView) {
        this.variant = 8;
        this.rootView = coordinatorLayout;
        this.secondaryView = appBarLayout;
        this.actionView = calendarIncludeBinding;
        this.headerView = calendarView;
        this.titleView = coordinatorLayout2;
        this.footerView = frameLayout;
        this.formLayout = linearProgressIndicator;
        this.tagObject = materialToolbar;
        this.bodyView = weekCalendarView;
    bindNames();
  }

    /**
     * Variant 0: two TextViews go to actionView and headerView, two LinearLayouts to formLayout
     * and bodyView and a FrameLayout to footerView; bindNames() names the toolbar, both
     * LinearLayout slots and the actionView text, leaving headerView and footerView unnamed.
     */
    public FormLayoutBinding(final CoordinatorLayout coordinatorLayout, final AppBarLayout appBarLayout, final TextView textView, final CoordinatorLayout coordinatorLayout2, final TextView textView2, final LinearLayout linearLayout, final FrameLayout frameLayout, final LinearLayout linearLayout2, final MaterialToolbar materialToolbar) {
        this.variant = 0;
        this.rootView = coordinatorLayout;
        this.secondaryView = appBarLayout;
        this.actionView = textView;
        this.titleView = coordinatorLayout2;
        this.headerView = textView2;
        this.formLayout = linearLayout;
        this.footerView = frameLayout;
        this.bodyView = linearLayout2;
        this.tagObject = materialToolbar;
    bindNames();
  }

    /**
     * Variant 7 has a LinearLayout root, but it is stored in formLayout while rootView receives
     * the first MaterialButton, so getRoot() goes through getFormLayout(). Only bodyView,
     * actionView and footerView get names in bindNames().
     */
    public FormLayoutBinding(final LinearLayout linearLayout, final MaterialButton materialButton, final MaterialButton materialButton2, final MaterialCardView materialCardView, final ViewSquareImage viewSquareImage, final LinearLayout linearLayout2, final LinearLayout linearLayout3, final TextView textView, final TextView textView2) {
        this.variant = 7;
        this.formLayout = linearLayout;
        this.rootView = materialButton;
        this.titleView = materialButton2;
        this.secondaryView = materialCardView;
        this.footerView = viewSquareImage;
        this.bodyView = linearLayout2;
        this.tagObject = linearLayout3;
        this.actionView = textView;
        this.headerView = textView2;
    bindNames();
  }

    /**
     * Variant 3: the FloatingActionButton sits in formLayout and four TextViews fill actionView,
     * headerView, bodyView and footerView, which bindNames() exposes as messageText,
     * interventionText, titleText and dateText, in that order.
     */
    public FormLayoutBinding(final CoordinatorLayout coordinatorLayout, final AppBarLayout appBarLayout, final CoordinatorLayout coordinatorLayout2, final FloatingActionButton floatingActionButton, final TextView textView, final TextView textView2, final TextView textView3, final TextView textView4, final MaterialToolbar materialToolbar) {
        this.variant = 3;
        this.rootView = coordinatorLayout;
        this.secondaryView = appBarLayout;
        this.titleView = coordinatorLayout2;
        this.formLayout = floatingActionButton;
        this.actionView = textView;
        this.headerView = textView2;
        this.bodyView = textView3;
        this.footerView = textView4;
        this.tagObject = materialToolbar;
    bindNames();
  }

    /**
     * Variant 4 is rooted in a MaterialCardView held in rootView, with a second card in
     * secondaryView and four TextViews in actionView, headerView, footerView and tagObject;
     * bindNames() has no case 4, so no named fields are set.
     */
    public FormLayoutBinding(final MaterialCardView materialCardView, final MaterialButton materialButton, final MaterialCardView materialCardView2, final ImageView imageView, final LinearLayout linearLayout, final TextView textView, final TextView textView2, final TextView textView3, final TextView textView4) {
        this.variant = 4;
        this.rootView = materialCardView;
        this.titleView = materialButton;
        this.secondaryView = materialCardView2;
        this.bodyView = imageView;
        this.formLayout = linearLayout;
        this.actionView = textView;
        this.headerView = textView2;
        this.footerView = textView3;
        this.tagObject = textView4;
    bindNames();
  }

    /**
     * Variant 6, like 7, keeps its root LinearLayout in formLayout and a MaterialButton in
     * rootView; bindNames() exposes that button as label, along with card, image, layout and
     * progress, while the other two MaterialButtons stay unnamed.
     */
    public FormLayoutBinding(final LinearLayout linearLayout, final MaterialButton materialButton, final MaterialButton materialButton2, final MaterialButton materialButton3, final MaterialCardView materialCardView, final ViewSquareImage viewSquareImage, final LinearLayout linearLayout2, final CircularProgressIndicator circularProgressIndicator, final TextView textView) {
        this.variant = 6;
        this.formLayout = linearLayout;
        this.rootView = materialButton;
        this.titleView = materialButton2;
        this.secondaryView = materialButton3;
        this.headerView = materialCardView;
        this.footerView = viewSquareImage;
        this.bodyView = linearLayout2;
        this.tagObject = circularProgressIndicator;
        this.actionView = textView;
    bindNames();
  }

    /**
     * Variant 9, the one bind() builds: the root LinearLayout goes to formLayout and the two
     * ImageViews to rootView and titleView, which bindNames() maps to imageViewNight and
     * imageViewType.
     */
    public FormLayoutBinding(final LinearLayout linearLayout, final ImageView imageView, final ImageView imageView2, final LinearLayout linearLayout2, final LinearLayout linearLayout3, final TextView textView, final TextView textView2, final TextView textView3, final TextView textView4) {
        this.variant = 9;
        this.formLayout = linearLayout;
        this.rootView = imageView;
        this.titleView = imageView2;
        this.bodyView = linearLayout2;
        this.secondaryView = linearLayout3;
        this.actionView = textView;
        this.headerView = textView2;
        this.footerView = textView3;
        this.tagObject = textView4;
    bindNames();
  }

    /**
     * Variant 13, built by the two-argument inflate(), is rooted in a ScrollView that getRoot()
     * casts back to ScrollView; tagObject carries the SignatureComponentView.
     */
    public FormLayoutBinding(final ScrollView scrollView, final TextInputEditText textInputEditText, final TextInputEditText textInputEditText2, final TextInputLayout textInputLayout, final TextInputLayout textInputLayout2, final TextView textView, final TextView textView2, final TextView textView3, final SignatureComponentView signatureComponentView) {
        this.variant = 13;
        this.rootView = scrollView;
        this.titleView = textInputEditText;
        this.secondaryView = textInputEditText2;
        this.formLayout = textInputLayout;
        this.bodyView = textInputLayout2;
        this.actionView = textView;
        this.headerView = textView2;
        this.footerView = textView3;
        this.tagObject = signatureComponentView;
    bindNames();
  }

    /**
     * The only public constructor that takes its variant as an argument, and the only one here
     * that can produce variants 5 and 12, which getRoot() roots in a RelativeLayout and a
     * NestedScrollView. The views passed must match that variant's casts in bindNames(), or
     * construction throws ClassCastException.
     */
    public FormLayoutBinding(final ViewGroup viewGroup, final TextView textView, final View view, final View view2, final LinearLayout linearLayout, final View view3, final View view4, final View view5, final TextView textView2, final int variant) {
        this.variant = variant;
        this.rootView = viewGroup;
        this.titleView = textView;
        this.secondaryView = view;
        this.headerView = view2;
        this.formLayout = linearLayout;
        this.bodyView = view3;
        this.footerView = view4;
        this.tagObject = view5;
        this.actionView = textView2;
    bindNames();
  }

    /**
     * Variant 10: the CollapsingToolbarLayout goes to actionView, two FloatingActionButtons to
     * headerView and formLayout, an ImageView to bodyView and the RecyclerView to footerView;
     * bindNames() names only the headerView button, as primaryFab.
     */
    public FormLayoutBinding(final CoordinatorLayout coordinatorLayout, final AppBarLayout appBarLayout, final CollapsingToolbarLayout collapsingToolbarLayout, final CoordinatorLayout coordinatorLayout2, final FloatingActionButton floatingActionButton, final FloatingActionButton floatingActionButton2, final ImageView imageView, final RecyclerView recyclerView, final MaterialToolbar materialToolbar) {
        this.variant = 10;
        this.rootView = coordinatorLayout;
        this.secondaryView = appBarLayout;
        this.actionView = collapsingToolbarLayout;
        this.titleView = coordinatorLayout2;
        this.headerView = floatingActionButton;
        this.formLayout = floatingActionButton2;
        this.bodyView = imageView;
        this.footerView = recyclerView;
        this.tagObject = materialToolbar;
    bindNames();
  }

    /**
     * Variant 16: RecyclerView in bodyView, SwipeRefreshLayout in footerView,
     * LinearProgressIndicator in headerView, plus a LinearLayout and a TextView in formLayout and
     * actionView; bindNames() has no case 16, so these are reached through the slots.
     */
    public FormLayoutBinding(final CoordinatorLayout coordinatorLayout, final AppBarLayout appBarLayout, final CoordinatorLayout coordinatorLayout2, final LinearLayout linearLayout, final LinearProgressIndicator linearProgressIndicator, final RecyclerView recyclerView, final SwipeRefreshLayout swipeRefreshLayout, final TextView textView, final MaterialToolbar materialToolbar) {
        this.variant = 16;
        this.rootView = coordinatorLayout;
        this.secondaryView = appBarLayout;
        this.titleView = coordinatorLayout2;
        this.formLayout = linearLayout;
        this.headerView = linearProgressIndicator;
        this.bodyView = recyclerView;
        this.footerView = swipeRefreshLayout;
        this.actionView = textView;
        this.tagObject = materialToolbar;
    bindNames();
  }

    /**
     * Variant 15 resembles 10 but puts a LinearLayout in formLayout and has one
     * FloatingActionButton, in headerView; bindNames() names it floatingActionButton and the
     * bodyView image streetViewImage.
     */
    public FormLayoutBinding(final CoordinatorLayout coordinatorLayout, final AppBarLayout appBarLayout, final CollapsingToolbarLayout collapsingToolbarLayout, final LinearLayout linearLayout, final CoordinatorLayout coordinatorLayout2, final FloatingActionButton floatingActionButton, final ImageView imageView, final RecyclerView recyclerView, final MaterialToolbar materialToolbar) {
        this.variant = 15;
        this.rootView = coordinatorLayout;
        this.secondaryView = appBarLayout;
        this.actionView = collapsingToolbarLayout;
        this.formLayout = linearLayout;
        this.titleView = coordinatorLayout2;
        this.headerView = floatingActionButton;
        this.bodyView = imageView;
        this.footerView = recyclerView;
        this.tagObject = materialToolbar;
    bindNames();
  }

    /**
     * Variant 14 keeps the CollapsingToolbarLayout in headerView rather than actionView, which
     * gets a TextView, and its single FloatingActionButton in formLayout, which is where
     * bindNames() reads fab from.
     */
    public FormLayoutBinding(final CoordinatorLayout coordinatorLayout, final AppBarLayout appBarLayout, final CollapsingToolbarLayout collapsingToolbarLayout, final CoordinatorLayout coordinatorLayout2, final FloatingActionButton floatingActionButton, final ImageView imageView, final RecyclerView recyclerView, final TextView textView, final MaterialToolbar materialToolbar) {
        this.variant = 14;
        this.rootView = coordinatorLayout;
        this.secondaryView = appBarLayout;
        this.headerView = collapsingToolbarLayout;
        this.titleView = coordinatorLayout2;
        this.formLayout = floatingActionButton;
        this.bodyView = imageView;
        this.footerView = recyclerView;
        this.actionView = textView;
        this.tagObject = materialToolbar;
    bindNames();
  }

    /**
     * Builds variant 9 from an already inflated view. For each of eight ids, the y_2.d result for
     * view and that id is cast and null-checked before the next id is tried, and view itself
     * becomes the root LinearLayout. A binding is returned only when all eight results are
     * non-null; a widget of the wrong type at an id fails with ClassCastException instead.
     */
    public static FormLayoutBinding bind(final View view) {
        // Tracks the id being looked up so a missing view can be reported by name.
        int id = 2131362350;
        // The checks run in a fixed order and the first null abandons the rest; because id is
        // updated before each call, a null from the third call leaves the third id in place for
        // the message.
        final ImageView imageView = (ImageView) kotlinx.coroutines.y_2.d(view, 2131362350);
        if (imageView != null) {
            id = 2131362354;
            final ImageView imageView2 = (ImageView) kotlinx.coroutines.y_2.d(view, 2131362354);
            if (imageView2 != null) {
                id = 2131362396;
                final LinearLayout linearLayout = (LinearLayout) kotlinx.coroutines.y_2.d(view, 2131362396);
                if (linearLayout != null) {
                    id = 2131362410;
                    final LinearLayout linearLayout2 = (LinearLayout) kotlinx.coroutines.y_2.d(view, 2131362410);
                    if (linearLayout2 != null) {
                        id = 2131362875;
                        final TextView textView = (TextView) kotlinx.coroutines.y_2.d(view, 2131362875);
                        if (textView != null) {
                            id = 2131362879;
                            final TextView textView2 = (TextView) kotlinx.coroutines.y_2.d(view, 2131362879);
                            if (textView2 != null) {
                                id = 2131362928;
                                final TextView textView3 = (TextView) kotlinx.coroutines.y_2.d(view, 2131362928);
                                if (textView3 != null) {
                                    id = 2131362942;
                                    final TextView textView4 = (TextView) kotlinx.coroutines.y_2.d(view, 2131362942);
                                    if (textView4 != null) {
                                        // view is cast to LinearLayout, so a view of another type
                                        // throws ClassCastException here; it becomes formLayout,
                                        // and the first ImageView becomes rootView.
                                        return new FormLayoutBinding((LinearLayout) view, imageView, imageView2, linearLayout, linearLayout2, textView, textView2, textView3, textView4);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached after a null result; getResourceName turns the tracked id into its full
        // resource name for the exception message.
        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflates the layout for variant 13 and resolves its eight children in the same fixed order
     * as bind(), failing with the same named NullPointerException at the first null; the inflated
     * root must be a ScrollView.
     */
    public static FormLayoutBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup) {
        // attachToRoot is false, so viewGroup only supplies layout params and nothing is added to
        // it; a null viewGroup is accepted, and the caller must attach the returned root itself.
        final View inflate = layoutInflater.inflate(2131558609, viewGroup, false);
        // Tracks the id being looked up so a missing view can be reported by name.
        int id = 2131362181;
        final TextInputEditText textInputEditText = (TextInputEditText) kotlinx.coroutines.y_2.d(inflate, 2131362181);
        if (textInputEditText != null) {
            id = 2131362188;
            final TextInputEditText textInputEditText2 = (TextInputEditText) kotlinx.coroutines.y_2.d(inflate, 2131362188);
            if (textInputEditText2 != null) {
                id = 2131362808;
                final TextInputLayout textInputLayout = (TextInputLayout) kotlinx.coroutines.y_2.d(inflate, 2131362808);
                if (textInputLayout != null) {
                    id = 2131362817;
                    final TextInputLayout textInputLayout2 = (TextInputLayout) kotlinx.coroutines.y_2.d(inflate, 2131362817);
                    if (textInputLayout2 != null) {
                        id = 2131362909;
                        final TextView textView = (TextView) kotlinx.coroutines.y_2.d(inflate, 2131362909);
                        if (textView != null) {
                            id = 2131362926;
                            final TextView textView2 = (TextView) kotlinx.coroutines.y_2.d(inflate, 2131362926);
                            if (textView2 != null) {
                                id = 2131362937;
                                final TextView textView3 = (TextView) kotlinx.coroutines.y_2.d(inflate, 2131362937);
                                if (textView3 != null) {
                                    id = 2131363031;
                                    final SignatureComponentView signatureComponentView = (SignatureComponentView) kotlinx.coroutines.y_2.d(inflate, 2131363031);
                                    if (signatureComponentView != null) {
                                        // The eight results become titleView through tagObject of
                                        // variant 13, whose bindNames() case tests each type
                                        // rather than casting outright.
                                        return new FormLayoutBinding((ScrollView) inflate, textInputEditText, textInputEditText2, textInputLayout, textInputLayout2, textView, textView2, textView3, signatureComponentView);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        final String resourceName = inflate.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Every branch, default included, casts rootView to CoordinatorLayout, so the variant does not
     * change the result. For a variant whose rootView holds something else, such as 4's
     * MaterialCardView, the call throws ClassCastException.
     */
    public final CoordinatorLayout getCoordinatorLayout() {
        final int variant = this.variant;
        final View rootView = this.rootView;
        switch (variant) {
            default: {
                return (CoordinatorLayout) rootView;
            }
            case 15: {
                return (CoordinatorLayout) rootView;
            }
            case 14: {
                return (CoordinatorLayout) rootView;
            }
            case 11: {
                return (CoordinatorLayout) rootView;
            }
            case 10: {
                return (CoordinatorLayout) rootView;
            }
            case 8: {
                return (CoordinatorLayout) rootView;
            }
            case 3: {
                return (CoordinatorLayout) rootView;
            }
            case 2: {
                return (CoordinatorLayout) rootView;
            }
            case 1: {
                return (CoordinatorLayout) rootView;
            }
            case 0: {
                return (CoordinatorLayout) rootView;
            }
        }
    }

    /**
     * Returns formLayout cast to LinearLayout whatever the variant; getRoot() uses it for 6, 7 and
     * 9, where formLayout is the root. For a variant with another widget there, such as 3's
     * FloatingActionButton, the cast throws ClassCastException.
     */
    public final LinearLayout getFormLayout() {
        final int variant = this.variant;
        final View formLayout = this.formLayout;
        switch (variant) {
            default: {
                return (LinearLayout) formLayout;
            }
            case 7: {
                return (LinearLayout) formLayout;
            }
            case 6: {
                return (LinearLayout) formLayout;
            }
        }
    }

    /**
     * Chooses the root slot and its type from variant: 4 is a MaterialCardView, 5 a
     * RelativeLayout, 12 a NestedScrollView and 13 a ScrollView, all in rootView; 6, 7 and 9 go
     * through getFormLayout(); 0 and every unlisted variant go through getCoordinatorLayout(). A
     * new variant whose root is not a CoordinatorLayout needs its own case, or the default cast
     * throws.
     */
    @Override
    public final View getRoot() {
        final int variant = this.variant;
        final View rootView = this.rootView;
        switch (variant) {
            default: {
                // The default covers 1, 2, 3, 8, 10, 11, 14, 15 and 16, as well as the
                // inflate-built 101 and 103.
                return this.getCoordinatorLayout();
            }
            case 4: {
                return (MaterialCardView) rootView;
            }
            case 6:
            case 7:
            case 9: {
                // Example: in the binding bind() returns, rootView is the first ImageView while
                // formLayout is the LinearLayout passed to bind(), so this branch returns the view
                // that was bound.
                return this.getFormLayout();
            }
            case 5: {
                return (RelativeLayout) rootView;
            }
            case 12: {
                return (NestedScrollView) rootView;
            }
            case 13: {
                return (ScrollView) rootView;
            }
            case 0: {
                return this.getCoordinatorLayout();
            }
        }
    }

  // ---- Names the callers read ----

  public com.google.android.material.floatingactionbutton.FloatingActionButton fab;
  /**
   * Public, mutable and null until set: bindNames() fills only the names its variant's case lists,
   * the one- and three-argument inflate() set theirs directly, and every other name stays null for
   * that instance.
   */
  public com.google.android.material.floatingactionbutton.FloatingActionButton floatingActionButton;
  public android.widget.ImageView image;
  public com.google.android.material.appbar.MaterialToolbar toolbar;
  public androidx.recyclerview.widget.RecyclerView recycler;
  public androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;
  public com.google.android.material.appbar.AppBarLayout isInitialized;
  public com.google.android.material.progressindicator.CircularProgressIndicator progress;
  public android.widget.LinearLayout layout;
  public com.google.android.material.card.MaterialCardView card;
  public com.google.android.material.button.MaterialButton label;
  public android.widget.ImageView imageViewNight;
  public android.widget.TextView textViewDuration;
  public android.widget.ImageView imageViewType;
  public android.widget.LinearLayout layoutCustomFields;
  public android.widget.TextView textViewEnd;
  public android.widget.TextView textViewStart;
  public android.widget.TextView textViewType;
  public CalendarIncludeBinding calendarTitlesContainer;
  public com.kizitonwose.calendar.view.CalendarView calendarView;
  public android.widget.FrameLayout container;
  public com.kizitonwose.calendar.view.WeekCalendarView weekCalendarView;
  public android.widget.ImageView headerImage;
  public androidx.recyclerview.widget.RecyclerView recyclerView;
  public com.google.android.material.floatingactionbutton.FloatingActionButton primaryFab;
  public android.view.View signatureErrorView;
  public com.google.android.material.textfield.TextInputLayout positionLayout;
  public android.widget.TextView signTitleView;
  public fr.cytelix.solica.utils.views.SignatureComponentView signatureView;
  public com.google.android.material.textfield.MaterialAutoCompleteTextView autoCompleteTextViewContainer;
  public com.google.android.material.textfield.TextInputEditText textInputEditTextQuantity;
  public com.google.android.material.textfield.TextInputLayout textInputLayoutContainer;
  public com.google.android.material.textfield.TextInputEditText quantityEditText;
  public com.google.android.material.textfield.TextInputLayout textInputLayoutQuantity;
  public com.google.android.material.textfield.TextInputLayout containerLayout;
  public com.google.android.material.textfield.TextInputLayout quantityLayout;
  public android.view.View appBar;
  public android.view.View submitBt;
  public android.widget.TextView textViewTitle;
  public android.view.View signErrorView;
  public android.widget.LinearLayout layoutLeaksList;
  public com.google.android.material.textfield.TextInputLayout leakDetectorLayout;
  public com.google.android.material.switchmaterial.SwitchMaterial leaksSwitch;
  public android.widget.Button button;
  public android.widget.TextView eighthView;
  public android.widget.LinearLayout fifthView;
  public android.widget.LinearLayout seventhView;
  public android.widget.TextView sixthView;
  public android.widget.Button submitButton;
  public com.google.android.material.textfield.TextInputLayout textInputLayoutOtherReason;
  public android.widget.LinearLayout recordingLayout;
  public android.widget.LinearLayout stoppedLayout;
  public android.widget.TextView statusView;
  public android.widget.LinearLayout idleLayout;
  public android.widget.ImageView downloadIcon;
  public android.widget.RelativeLayout downloadLayout;
  public android.widget.ImageView imageView;
  public com.google.android.material.progressindicator.LinearProgressIndicator progressIndicatorDownload;
  public android.widget.TextView textViewCommentary;
  public android.widget.LinearLayout placeholderLayout;
  public android.widget.TextView durationView;
  public android.view.View thumbnailView;
  public android.widget.ImageView streetViewImage;
  public android.widget.LinearLayout layoutEmpty;
  public androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;
  public android.widget.TextView textEmpty;
  public com.google.android.material.progressindicator.LinearProgressIndicator progressIndicator;
  public android.widget.TextView dateText;
  public android.widget.TextView messageText;
  public android.widget.TextView interventionText;
  public android.widget.TextView titleText;
  public android.view.View controlsLayout;
  // Variant 14 under the names the equipment detail's Java listeners read.
  public androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;
  public android.widget.ImageView photoView;

  /** For the callers that inflate it with 1 argument(s) (fr/cytelix/fluidtech/activity/ManipulationFormActivity.kt): layout binding_form_layout_binding_inflate1. */
  public static FormLayoutBinding inflate(android.view.LayoutInflater inflater) {
    // Builds variant 101. The private constructor leaves every slot null and skips bindNames(), so
    // only the names assigned below are set. With a null parent, the root's own layout_ attributes
    // produce no LayoutParams.
    android.view.View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_form_layout_binding_inflate1, null, false);
    FormLayoutBinding binding = new FormLayoutBinding(101, root);
    // Each requiredView() call throws on a missing id, so the method either returns with all
    // eleven names set or throws before returning.
    binding.appBar = requiredView(root, fr.cytelix.solica.R.id.app_bar);
    binding.autoCompleteTextViewContainer = (com.google.android.material.textfield.MaterialAutoCompleteTextView) requiredView(root, fr.cytelix.solica.R.id.auto_complete_text_view_container);
    // containerLayout here and textInputLayoutContainer below read the same id, as do
    // quantityLayout and textInputLayoutQuantity, so each pair names one widget.
    binding.containerLayout = (com.google.android.material.textfield.TextInputLayout) requiredView(root, fr.cytelix.solica.R.id.text_input_layout_container);
    binding.quantityEditText = (com.google.android.material.textfield.TextInputEditText) requiredView(root, fr.cytelix.solica.R.id.quantity_edit_text);
    binding.quantityLayout = (com.google.android.material.textfield.TextInputLayout) requiredView(root, fr.cytelix.solica.R.id.text_input_layout_quantity);
    binding.submitBt = requiredView(root, fr.cytelix.solica.R.id.submit_bt);
    binding.textInputEditTextQuantity = (com.google.android.material.textfield.TextInputEditText) requiredView(root, fr.cytelix.solica.R.id.text_input_edit_text_quantity);
    binding.textInputLayoutContainer = (com.google.android.material.textfield.TextInputLayout) requiredView(root, fr.cytelix.solica.R.id.text_input_layout_container);
    binding.textInputLayoutQuantity = (com.google.android.material.textfield.TextInputLayout) requiredView(root, fr.cytelix.solica.R.id.text_input_layout_quantity);
    binding.textViewTitle = (android.widget.TextView) requiredView(root, fr.cytelix.solica.R.id.text_view_title);
    binding.toolbar = (com.google.android.material.appbar.MaterialToolbar) requiredView(root, fr.cytelix.solica.R.id.toolbar);
    return binding;
  }

  /** For the callers that inflate it with 3 argument(s) (fr/cytelix/solica/interventions/solibox/SoliboxInterventionsFragment.kt): layout binding_form_layout_binding_inflate3. */
  public static FormLayoutBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the layout params come from parent, then added by hand
    // only when attachToParent is true; a true flag with a null parent throws NullPointerException
    // at addView.
    android.view.View root = inflater.inflate(fr.cytelix.solica.R.layout.binding_form_layout_binding_inflate3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    FormLayoutBinding binding = new FormLayoutBinding(103, root);
    binding.layoutEmpty = (android.widget.LinearLayout) requiredView(root, fr.cytelix.solica.R.id.layout_empty);
    binding.progressIndicator = (com.google.android.material.progressindicator.LinearProgressIndicator) requiredView(root, fr.cytelix.solica.R.id.progress_indicator);
    binding.recyclerView = (androidx.recyclerview.widget.RecyclerView) requiredView(root, fr.cytelix.solica.R.id.recycler_view);
    binding.swipeRefreshLayout = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) requiredView(root, fr.cytelix.solica.R.id.swipe_refresh_layout);
    binding.textEmpty = (android.widget.TextView) requiredView(root, fr.cytelix.solica.R.id.text_empty);
    binding.toolbar = (com.google.android.material.appbar.MaterialToolbar) requiredView(root, fr.cytelix.solica.R.id.toolbar);
    // The root is cast rather than looked up, so the layout must be rooted in a CoordinatorLayout;
    // getRoot() for variant 103 reaches its default branch and makes the same cast.
    binding.coordinatorLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) root;
    return binding;
  }

  /**
   * Leaves all eight other slots null; each final field must be assigned exactly once, hence the
   * explicit nulls. bindNames() is not called, so callers set the names themselves.
   */
  private FormLayoutBinding(int variant, android.view.View rootView) {
    this.variant = variant;
    this.rootView = rootView;
    this.actionView = null;
    this.bodyView = null;
    this.footerView = null;
    this.formLayout = null;
    this.headerView = null;
    this.secondaryView = null;
    this.tagObject = null;
    this.titleView = null;
  }

  /**
   * Resolves one descendant of rootView by id and throws a NullPointerException carrying the id's
   * resource name when it is absent; unlike bind(), no tracked id is needed because each call
   * checks a single id.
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
   * Copies the generic slots into the typed public names for this.variant, with one case per
   * layout. The plain casts throw ClassCastException when a slot holds another type, so a
   * constructor's slot assignments and its case here must change together.
   */
  private void bindNames() {
    switch (variant) {
      case 0:
        toolbar = (com.google.android.material.appbar.MaterialToolbar) tagObject;
        recordingLayout = (android.widget.LinearLayout) formLayout;
        stoppedLayout = (android.widget.LinearLayout) bodyView;
        statusView = (android.widget.TextView) actionView;
        idleLayout = (android.widget.LinearLayout) bodyView;
        break;
      case 1:
        toolbar = (com.google.android.material.appbar.MaterialToolbar) tagObject;
        button = (android.widget.Button) footerView;
        eighthView = (android.widget.TextView) actionView;
        fifthView = (android.widget.LinearLayout) formLayout;
        seventhView = (android.widget.LinearLayout) bodyView;
        sixthView = (android.widget.TextView) headerView;
        break;
      case 2:
        toolbar = (com.google.android.material.appbar.MaterialToolbar) tagObject;
        submitButton = (android.widget.Button) headerView;
        textInputLayoutOtherReason = (com.google.android.material.textfield.TextInputLayout) footerView;
        // coordinatorLayout takes titleView, the inner CoordinatorLayout, not the root kept in
        // rootView.
        coordinatorLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) titleView;
        break;
      case 3:
        fab = (com.google.android.material.floatingactionbutton.FloatingActionButton) formLayout;
        toolbar = (com.google.android.material.appbar.MaterialToolbar) tagObject;
        dateText = (android.widget.TextView) footerView;
        messageText = (android.widget.TextView) actionView;
        interventionText = (android.widget.TextView) headerView;
        titleText = (android.widget.TextView) bodyView;
        break;
      case 5:
        // Variant 5 comes only from the ten-argument constructor, where view3, view, view2 and
        // view5 must be an ImageView, a RelativeLayout, an ImageView and a
        // LinearProgressIndicator, and textView2 becomes textViewCommentary.
        downloadIcon = (android.widget.ImageView) bodyView;
        downloadLayout = (android.widget.RelativeLayout) secondaryView;
        imageView = (android.widget.ImageView) headerView;
        progressIndicatorDownload = (com.google.android.material.progressindicator.LinearProgressIndicator) tagObject;
        textViewCommentary = (android.widget.TextView) actionView;
        break;
      case 6:
        image = (android.widget.ImageView) footerView;
        progress = (com.google.android.material.progressindicator.CircularProgressIndicator) tagObject;
        layout = (android.widget.LinearLayout) bodyView;
        card = (com.google.android.material.card.MaterialCardView) headerView;
        label = (com.google.android.material.button.MaterialButton) rootView;
        break;
      case 7:
        placeholderLayout = (android.widget.LinearLayout) bodyView;
        durationView = (android.widget.TextView) actionView;
        // thumbnailView keeps footerView as a plain View, so the ViewSquareImage needs no cast.
        thumbnailView = footerView;
        break;
      case 8:
        toolbar = (com.google.android.material.appbar.MaterialToolbar) tagObject;
        // Because actionView is an Object, this cast is what makes variant 8's
        // CalendarIncludeBinding reachable by name.
        calendarTitlesContainer = (CalendarIncludeBinding) actionView;
        calendarView = (com.kizitonwose.calendar.view.CalendarView) headerView;
        container = (android.widget.FrameLayout) footerView;
        weekCalendarView = (com.kizitonwose.calendar.view.WeekCalendarView) bodyView;
        break;
      case 9:
        imageViewNight = (android.widget.ImageView) rootView;
        textViewDuration = (android.widget.TextView) actionView;
        imageViewType = (android.widget.ImageView) titleView;
        layoutCustomFields = (android.widget.LinearLayout) bodyView;
        textViewEnd = (android.widget.TextView) headerView;
        textViewStart = (android.widget.TextView) footerView;
        textViewType = (android.widget.TextView) tagObject;
        break;
      case 10:
        toolbar = (com.google.android.material.appbar.MaterialToolbar) tagObject;
        headerImage = (android.widget.ImageView) bodyView;
        recyclerView = (androidx.recyclerview.widget.RecyclerView) footerView;
        primaryFab = (com.google.android.material.floatingactionbutton.FloatingActionButton) headerView;
        break;
      case 12:
        // Variant 12 also comes only from the ten-argument constructor, where view3 must be a
        // LinearLayout, view5 a TextInputLayout and view4 a SwitchMaterial.
        layoutLeaksList = (android.widget.LinearLayout) bodyView;
        leakDetectorLayout = (com.google.android.material.textfield.TextInputLayout) tagObject;
        leaksSwitch = (com.google.android.material.switchmaterial.SwitchMaterial) footerView;
        break;
      case 13: // shared by several layouts: each name takes its view only where its type fits
        // A type mismatch yields null instead of throwing. Example with the two-argument inflate()
        // result: titleView holds a TextInputEditText, so textInputEditTextQuantity receives it,
        // while swipeRefreshLayout, tested on the same slot, stays null.
        toolbar = tagObject instanceof com.google.android.material.appbar.MaterialToolbar ? (com.google.android.material.appbar.MaterialToolbar) tagObject : null;
        recyclerView = actionView instanceof androidx.recyclerview.widget.RecyclerView ? (androidx.recyclerview.widget.RecyclerView) actionView : null;
        autoCompleteTextViewContainer = actionView instanceof com.google.android.material.textfield.MaterialAutoCompleteTextView ? (com.google.android.material.textfield.MaterialAutoCompleteTextView) actionView : null;
        textInputEditTextQuantity = titleView instanceof com.google.android.material.textfield.TextInputEditText ? (com.google.android.material.textfield.TextInputEditText) titleView : null;
        textInputLayoutContainer = formLayout instanceof com.google.android.material.textfield.TextInputLayout ? (com.google.android.material.textfield.TextInputLayout) formLayout : null;
        // A TextInputEditText is also a TextView, so in that layout quantityEditText and textEmpty
        // name the same widget.
        quantityEditText = secondaryView instanceof com.google.android.material.textfield.TextInputEditText ? (com.google.android.material.textfield.TextInputEditText) secondaryView : null;
        // The TextInputLayout in bodyView passes this test and the positionLayout test below, so
        // textInputLayoutQuantity, quantityLayout and positionLayout all end up as one widget.
        textInputLayoutQuantity = bodyView instanceof com.google.android.material.textfield.TextInputLayout ? (com.google.android.material.textfield.TextInputLayout) bodyView : null;
        // These two copy fields set just above and must stay after them; moved earlier they would
        // read null.
        containerLayout = textInputLayoutContainer;
        quantityLayout = textInputLayoutQuantity;
        // tagObject is declared View, so this test only screens out null; appBar and submitBt both
        // receive tagObject unchanged.
        appBar = tagObject instanceof android.view.View ? tagObject : null;
        submitBt = tagObject instanceof android.view.View ? tagObject : null;
        textViewTitle = tagObject instanceof android.widget.TextView ? (android.widget.TextView) tagObject : null;
        layoutEmpty = formLayout instanceof android.widget.LinearLayout ? (android.widget.LinearLayout) formLayout : null;
        swipeRefreshLayout = titleView instanceof androidx.swiperefreshlayout.widget.SwipeRefreshLayout ? (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) titleView : null;
        textEmpty = secondaryView instanceof android.widget.TextView ? (android.widget.TextView) secondaryView : null;
        progressIndicator = bodyView instanceof com.google.android.material.progressindicator.LinearProgressIndicator ? (com.google.android.material.progressindicator.LinearProgressIndicator) bodyView : null;
        // The britedex signature step (inflate(inflater, container)): name and role fields are the
        // title and secondary slots, their layouts formLayout and bodyView; the texts come in id
        // order (signature error, tag, title), then the signature.
        positionLayout = bodyView instanceof com.google.android.material.textfield.TextInputLayout ? (com.google.android.material.textfield.TextInputLayout) bodyView : null;
        // signatureErrorView and signErrorView get the same actionView; because actionView is an
        // Object, the test also confirms it is a View before the cast.
        signatureErrorView = actionView instanceof android.view.View ? (android.view.View) actionView : null;
        signErrorView = actionView instanceof android.view.View ? (android.view.View) actionView : null;
        signTitleView = footerView instanceof android.widget.TextView ? (android.widget.TextView) footerView : null;
        signatureView = tagObject instanceof fr.cytelix.solica.utils.views.SignatureComponentView ? (fr.cytelix.solica.utils.views.SignatureComponentView) tagObject : null;
        break;
      case 14:
        // image and coordinator are set first because photoView and coordinatorLayout at the end
        // copy them; reordering would leave those two null.
        fab = (com.google.android.material.floatingactionbutton.FloatingActionButton) formLayout;
        image = (android.widget.ImageView) bodyView;
        toolbar = (com.google.android.material.appbar.MaterialToolbar) tagObject;
        recycler = (androidx.recyclerview.widget.RecyclerView) footerView;
        coordinator = (androidx.coordinatorlayout.widget.CoordinatorLayout) titleView;
        isInitialized = (com.google.android.material.appbar.AppBarLayout) secondaryView;
        coordinatorLayout = coordinator;
        photoView = image;
        break;
      case 15:
        toolbar = (com.google.android.material.appbar.MaterialToolbar) tagObject;
        streetViewImage = (android.widget.ImageView) bodyView;
        // floatingActionButton reads headerView, where variant 15 keeps its only
        // FloatingActionButton.
        floatingActionButton = (com.google.android.material.floatingactionbutton.FloatingActionButton) headerView;
        break;
      // Variants 4, 11 and 16 land here and bind nothing, so their widgets are reachable only
      // through the slot fields.
      default:
        break;
    }
  }
}
