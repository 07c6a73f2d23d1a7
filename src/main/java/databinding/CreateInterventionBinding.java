package databinding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

/**
 * Holds the views of one of the layouts its callers build it from; variant says which.
 * Each caller reads the views under its own field names.
 */
public final class CreateInterventionBinding implements ViewBinding {
  // Which layout this binding holds.
  public final int variant;

  public final View rootView;

  public MaterialToolbar toolbar;
  public TabLayout tabLayout;
  public ViewPager2 pager;
  public CoordinatorLayout title;
  public ViewPager2 content;
  public ViewPager2 cardView;
  // The coordinator, under the name the save callback reads (snackbar anchor).
  public CoordinatorLayout container;

  public CreateInterventionBinding(View a0, Object a1, Object a2, Object a3, Object a4, int variant) {
    this.variant = variant;
    this.rootView = a0;
    switch (variant) {
      case 0: // fr/cytelix/solica/interventions/CreateInterventionActivity.kt:65
        this.title = (CoordinatorLayout) a1;
        this.tabLayout = (TabLayout) a2;
        this.toolbar = (MaterialToolbar) a3;
        this.pager = (ViewPager2) a4;
        this.content = (ViewPager2) a4;
        this.cardView = (ViewPager2) a4;
        this.container = (CoordinatorLayout) a1;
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
