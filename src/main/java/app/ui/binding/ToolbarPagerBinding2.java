/*
 * Backs many screen and row layouts with one binding class. The seven View slots are named after
 * the toolbar-and-pager screen built by inflate, but each variant fills them with whatever views
 * its own layout has. The factories look up required children, throw a NullPointerException naming
 * the first absent ID, and pick a constructor. Every constructor stores the slots and then calls
 * bindNames, which copies them into the named public fields that variant uses and casts where a
 * field's type is narrower. getRoot and the typed root getters cast rootView by variant, so a
 * mismatched variant throws ClassCastException.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fr.cytelix.solica.utils.views.FloatingActionMenu;

import androidx.viewbinding.ViewBinding;

public final class ToolbarPagerBinding2 implements ViewBinding {
  // Which layout this binding was built for; decides the type of the root view.
  public final int variant;

  /**
   * The slot names fit only variant 0. In variant 4, for instance, appBar holds an ImageView, fab
   * a LinearLayout and viewPager a TextView.
   */
  public final ViewGroup rootView;

  public final View appBar;

  public final View content;

  public final View fab;

  public final View fabMenu;

  public final View toolbar;

  public final View viewPager;

  /**
   * This general constructor is used by bindCard and bindRow. Its arguments run rootView, content,
   * appBar, fab, fabMenu, toolbar, viewPager, which is not the order of the typed constructors
   * below.
   */
  public ToolbarPagerBinding2(ViewGroup rootView, View content, View appBar, View fab,
      View fabMenu, View toolbar, View viewPager, int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.content = content;
    this.appBar = appBar;
    this.fab = fab;
    this.fabMenu = fabMenu;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
    bindNames();
  }

  /**
   * In this constructor content comes before fab, fab must be a ViewGroup, and viewPager comes
   * before toolbar. A FloatingActionButton argument therefore does not fit it.
   */
  public ToolbarPagerBinding2(CoordinatorLayout rootView, AppBarLayout appBar, View content,
      ViewGroup fab, View fabMenu, View viewPager, MaterialToolbar toolbar, int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.appBar = appBar;
    this.content = content;
    this.fab = fab;
    this.fabMenu = fabMenu;
    this.viewPager = viewPager;
    this.toolbar = toolbar;
    bindNames();
  }

  /**
   * inflate uses this constructor because its typed parameters match that call's argument types
   * most closely. There, content is the root CoordinatorLayout itself.
   */
  public ToolbarPagerBinding2(CoordinatorLayout rootView, AppBarLayout appBar,
      CoordinatorLayout content, FloatingActionButton fab,
      View fabMenu, MaterialToolbar toolbar,
      View viewPager, int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.appBar = appBar;
    this.content = content;
    this.fab = fab;
    this.fabMenu = fabMenu;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
    bindNames();
  }

  /**
   * Fixes variant 2, so getRoot casts rootView as a CoordinatorLayout, and only the names set in
   * bindNames case 2 become non-null.
   */
  public ToolbarPagerBinding2(CoordinatorLayout rootView, Button appBar, ImageView fab,
      RelativeLayout fabMenu, RelativeLayout toolbar, CoordinatorLayout content,
      TextView viewPager) {
    this.variant = 2;
    this.rootView = rootView;
    this.appBar = appBar;
    this.fab = fab;
    this.fabMenu = fabMenu;
    this.toolbar = toolbar;
    this.content = content;
    this.viewPager = viewPager;
    bindNames();
  }

  /**
   * Fixes variant 7: bindNames reads the RecyclerView from viewPager, the empty view from fabMenu,
   * and the inner coordinator from content.
   */
  public ToolbarPagerBinding2(CoordinatorLayout rootView, Button appBar, CoordinatorLayout content,
      LinearLayout fabMenu, FloatingActionButton fab, FrameLayout toolbar,
      RecyclerView viewPager) {
    this.variant = 7;
    this.rootView = rootView;
    this.appBar = appBar;
    this.content = content;
    this.fabMenu = fabMenu;
    this.fab = fab;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
    bindNames();
  }

  public static ToolbarPagerBinding2 bindCard(View rootView) {
    int id;
    missingId: {
      // The root is itself the card and is passed as both rootView and content, so variant 4
      // exposes it again through the card field.
      MaterialCardView card = (MaterialCardView) rootView;

      id = 2131362339;
      ImageView image = (ImageView) kotlinx.coroutines.y_2.d(rootView, 2131362339);
      if (image == null) {
        break missingId;
      }

      id = 2131362382;
      LinearLayout layout = (LinearLayout) kotlinx.coroutines.y_2.d(rootView, 2131362382);
      if (layout == null) {
        break missingId;
      }

      id = 2131362848;
      TextView firstText = (TextView) kotlinx.coroutines.y_2.d(rootView, 2131362848);
      if (firstText == null) {
        break missingId;
      }

      id = 2131362942;
      TextView secondText = (TextView) kotlinx.coroutines.y_2.d(rootView, 2131362942);
      if (secondText == null) {
        break missingId;
      }

      id = 2131362945;
      TextView thirdText = (TextView) kotlinx.coroutines.y_2.d(rootView, 2131362945);
      if (thirdText == null) {
        break missingId;
      }

      // The image goes into appBar, the layout into fab, the first two texts into fabMenu and
      // toolbar, and the third into viewPager. bindNames turns these into headerView,
      // cardContainer, pager, menu and contentView.
      return new ToolbarPagerBinding2(card, card, image, layout, firstText, secondText,
          thirdText, 4);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ToolbarPagerBinding2 bindRow(View rootView) {
    int id;
    missingId: {
      id = 2131362031;
      MaterialCardView card = (MaterialCardView) kotlinx.coroutines.y_2.d(rootView, 2131362031);
      if (card == null) {
        break missingId;
      }

      id = 2131362329;
      ImageView firstImage = (ImageView) kotlinx.coroutines.y_2.d(rootView, 2131362329);
      if (firstImage == null) {
        break missingId;
      }

      id = 2131362353;
      ImageView secondImage = (ImageView) kotlinx.coroutines.y_2.d(rootView, 2131362353);
      if (secondImage == null) {
        break missingId;
      }

      id = 2131362355;
      ImageView thirdImage = (ImageView) kotlinx.coroutines.y_2.d(rootView, 2131362355);
      if (thirdImage == null) {
        break missingId;
      }

      id = 2131362903;
      TextView firstText = (TextView) kotlinx.coroutines.y_2.d(rootView, 2131362903);
      if (firstText == null) {
        break missingId;
      }

      id = 2131362921;
      TextView secondText = (TextView) kotlinx.coroutines.y_2.d(rootView, 2131362921);
      if (secondText == null) {
        break missingId;
      }

      // Builds variant 5: the card goes into content and the three images and two texts into the
      // next five slots. bindNames sets no alias for variant 5, and getRoot returns the
      // LinearLayout root.
      return new ToolbarPagerBinding2((LinearLayout) rootView, card, firstImage, secondImage,
          thirdImage, firstText, secondText, 5);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ToolbarPagerBinding2 inflate(LayoutInflater inflater) {
    // Inflated with no parent and not attached, so the result is attached to nothing until the
    // caller adds it.
    View rootView = inflater.inflate(2131558449, null, false);
    int id;
    missingId: {
      id = 2131361912;
      AppBarLayout appBar = (AppBarLayout) kotlinx.coroutines.y_2.d(rootView, 2131361912);
      if (appBar == null) {
        break missingId;
      }

      // The coordinator root also fills the content slot. It needs no lookup, so once appBar is
      // found, a root of another type throws ClassCastException instead of the missing-ID error.
      CoordinatorLayout content = (CoordinatorLayout) rootView;

      id = 2131362230;
      FloatingActionButton fab =
          (FloatingActionButton) kotlinx.coroutines.y_2.d(rootView, 2131362230);
      if (fab == null) {
        break missingId;
      }

      id = 2131362232;
      FloatingActionMenu fabMenu =
          (FloatingActionMenu) kotlinx.coroutines.y_2.d(rootView, 2131362232);
      if (fabMenu == null) {
        break missingId;
      }

      id = 2131362998;
      MaterialToolbar toolbar = (MaterialToolbar) kotlinx.coroutines.y_2.d(rootView, 2131362998);
      if (toolbar == null) {
        break missingId;
      }

      id = 2131363027;
      ViewPager2 viewPager = (ViewPager2) kotlinx.coroutines.y_2.d(rootView, 2131363027);
      if (viewPager == null) {
        break missingId;
      }

      // Builds variant 0: bindNames exposes fabMenu as both menu and floatingMenu, and viewPager
      // as pager.
      return new ToolbarPagerBinding2((CoordinatorLayout) rootView, appBar, content, fab, fabMenu,
          toolbar, viewPager, 0);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  public View getRoot() {
    // Variants 4 and 8 resolve to cards, 5 and 9 to linear rows, 6 to a RelativeLayout and 12 to a
    // ScrollView, and the other listed variants to coordinators. Unlisted variants such as 14 fall
    // to getLinearRoot.
    switch (variant) {
      case 0:
        return getCoordinatorRoot();
      case 1:
        return getCoordinatorRoot();
      case 2:
        return getCoordinatorRoot();
      case 3:
        return getCoordinatorRoot();
      case 4:
        return getCardRoot();
      case 5:
        return getLinearRoot();
      case 6:
        return (RelativeLayout) rootView;
      case 7:
        return getCoordinatorRoot();
      case 8:
        return getCardRoot();
      case 9:
        return getLinearRoot();
      case 10:
        return getCoordinatorRoot();
      case 11:
        return getCoordinatorRoot();
      case 12:
        return (ScrollView) rootView;
      case 13:
        return getCoordinatorRoot();
      default:
        return getLinearRoot();
    }
  }

  /**
   * All branches perform the same cast, so the outcome depends only on rootView's actual type, and
   * variant only decides which callers reach this method.
   */
  public final LinearLayout getLinearRoot() {
    switch (variant) {
      case 5:
        return (LinearLayout) rootView;
      case 9:
        return (LinearLayout) rootView;
      default:
        return (LinearLayout) rootView;
    }
  }

  /**
   * Each branch casts rootView itself, so a card, row or ScrollView root reaching here throws
   * ClassCastException.
   */
  public final CoordinatorLayout getCoordinatorRoot() {
    switch (variant) {
      case 0:
        return (CoordinatorLayout) rootView;
      case 1:
        return (CoordinatorLayout) rootView;
      case 2:
        return (CoordinatorLayout) rootView;
      case 3:
        return (CoordinatorLayout) rootView;
      case 7:
        return (CoordinatorLayout) rootView;
      case 10:
        return (CoordinatorLayout) rootView;
      case 11:
        return (CoordinatorLayout) rootView;
      default:
        return (CoordinatorLayout) rootView;
    }
  }

  public final MaterialCardView getCardRoot() {
    switch (variant) {
      case 4:
        return (MaterialCardView) rootView;
      default:
        return (MaterialCardView) rootView;
    }
  }

  // ---- Names the callers read ----

  public androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;
  /**
   * One view can sit under several names: in variant 3, toolbar backs both quantityView and
   * actionButton, and in variant 0, fabMenu backs both menu and floatingMenu.
   */
  public android.view.View menu;
  public android.view.View pager;
  public com.google.android.material.card.MaterialCardView card;
  public android.view.View headerView;
  public android.widget.LinearLayout cardContainer;
  public android.view.View contentView;
  public android.view.View signatureView;
  public android.widget.TextView textViewSignError;
  public com.google.android.material.textfield.TextInputLayout problemsLayout;
  public android.widget.ScrollView scrollView;
  public android.view.View validateButton;
  public androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;
  public androidx.recyclerview.widget.RecyclerView recyclerView;
  public android.widget.Button buttonSend;
  public android.view.View buttonSubmit;
  public android.widget.AutoCompleteTextView categoryInput;
  public android.widget.TextView emptyLabel;
  public android.widget.AutoCompleteTextView equipmentTypeInput;
  public android.widget.LinearLayout chipList;
  public com.google.android.material.textfield.TextInputLayout equipmentTypeLayout;
  public android.view.View emptyText;
  public android.widget.LinearLayout emptyView;
  public android.widget.LinearLayout rowsContainer;
  public com.google.android.material.appbar.MaterialToolbar quantityView;
  public com.google.android.material.appbar.MaterialToolbar actionButton;
  public fr.cytelix.basemodule.view.letterexpandable.ComponentLetterExpandableListView listView;
  public android.widget.TextView textViewEmpty;
  public android.view.View floatingMenu;
  public android.widget.LinearLayout layoutItems;
  public fr.cytelix.solica.utils.views.EditingCustomFieldsView editingFields;
  public android.view.View loadingLayout;
  public android.view.View permissionLayout;

  /**
   * Delegates to getCoordinatorRoot, so it throws for any variant whose root is not a
   * CoordinatorLayout.
   */
  public androidx.coordinatorlayout.widget.CoordinatorLayout getCoordinatorLayout() {
    return getCoordinatorRoot();
  }

  /**
   * Called last in every constructor, after the final slots are set. Each case reads only slots,
   * so a wrong view type in a slot throws ClassCastException during construction rather than
   * later.
   */
  private void bindNames() {
    switch (variant) {
      case 0:
        menu = fabMenu;
        pager = viewPager;
        floatingMenu = fabMenu;
        break;
      case 2:
        menu = fabMenu;
        // SplashScreen: the loading layout, and the one shown when a permission is refused
        loadingLayout = fabMenu;
        permissionLayout = toolbar;
        break;
      // Variant 3 reuses slots freely: viewPager must be a ScrollView, fab and fabMenu
      // LinearLayouts, and toolbar a MaterialToolbar, or construction throws.
      case 3:
        menu = appBar;
        pager = toolbar;
        contentView = content;
        scrollView = (android.widget.ScrollView) viewPager;
        emptyView = (android.widget.LinearLayout) fab;
        rowsContainer = (android.widget.LinearLayout) fabMenu;
        quantityView = (com.google.android.material.appbar.MaterialToolbar) toolbar;
        actionButton = (com.google.android.material.appbar.MaterialToolbar) toolbar;
        break;
      case 4:
        menu = toolbar;
        pager = fabMenu;
        card = (com.google.android.material.card.MaterialCardView) content;
        headerView = appBar;
        cardContainer = (android.widget.LinearLayout) fab;
        contentView = viewPager;
        break;
      // For variant 7, the RecyclerView is also exposed as pager, and the Button in appBar as
      // headerView.
      case 7:
        pager = viewPager;
        emptyView = (android.widget.LinearLayout) fabMenu;
        headerView = appBar;
        coordinatorLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) content;
        recyclerView = (androidx.recyclerview.widget.RecyclerView) viewPager;
        break;
      // Variant 8 requires fab to be the custom-fields editing view, and getRoot returns its root
      // as a card.
      case 8:
        menu = fabMenu;
        pager = viewPager;
        headerView = appBar;
        contentView = content;
        editingFields = (fr.cytelix.solica.utils.views.EditingCustomFieldsView) fab;
        break;
      case 10: // CreateBritedexActivity: submit button, billing and shipping entity views, shipping row
        menu = fabMenu;
        pager = viewPager;
        contentView = content;
        // content is exposed under three names here, and it must be a Button for the buttonSend
        // cast to succeed.
        buttonSend = (android.widget.Button) content;
        buttonSubmit = content;
        break;
      // Variant 11 requires fab to be the expandable list view and viewPager the empty-state
      // TextView.
      case 11:
        menu = fabMenu;
        coordinatorLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) content;
        listView = (fr.cytelix.basemodule.view.letterexpandable.ComponentLetterExpandableListView) fab;
        textViewEmpty = (android.widget.TextView) viewPager;
        break;
      // Variant 12's root is a ScrollView, which is also exposed as scrollView. viewPager serves
      // as both pager and signatureView, and appBar as both headerView and validateButton.
      case 12:
        pager = viewPager;
        headerView = appBar;
        contentView = content;
        signatureView = viewPager;
        textViewSignError = (android.widget.TextView) toolbar;
        problemsLayout = (com.google.android.material.textfield.TextInputLayout) fabMenu;
        scrollView = (android.widget.ScrollView) rootView;
        validateButton = appBar;
        break;
      // Variant 13 exposes content as coordinator, so content must be a CoordinatorLayout.
      case 13:
        coordinator = (androidx.coordinatorlayout.widget.CoordinatorLayout) content;
        menu = fabMenu;
        pager = viewPager;
        break;
      case 14:
        // fr/cytelix/loka/view/MapEquipmentTypeFilterView.java: menu the selection list,
        // pager the type's input layout (hidden until a category is picked), contentView the
        // category input
        menu = fabMenu;
        pager = viewPager;
        contentView = content;
        // content is also categoryInput, fab is both emptyLabel and emptyText, and viewPager is
        // also equipmentTypeLayout. getRoot handles variant 14 through its default branch as a
        // LinearLayout.
        categoryInput = (android.widget.AutoCompleteTextView) content;
        emptyLabel = (android.widget.TextView) fab;
        equipmentTypeInput = (android.widget.AutoCompleteTextView) appBar;
        chipList = (android.widget.LinearLayout) fabMenu;
        equipmentTypeLayout = (com.google.android.material.textfield.TextInputLayout) viewPager;
        emptyText = fab;
        break;
      default:
        break;
    }
  }
}
