/*
 * Base fragment for a two-area screen: onCreateView builds the binding and puts the subclass's
 * content fragment into container 0x7F0A01DC, and selections arriving through onData go to
 * showFragment. When the inflated layout also has frame 0x7F0A01DD, the selected item's fragment
 * is shown there under getFragmentTag(); otherwise the subclass handles it in loadContent. An
 * optional placeholder fills the detail container while nothing is selected. Everything relies on
 * binding, so onCreateView must run first.
 */
package app.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import app.badge.AnalyticsTracker;
import app.compat.ErrorLogger;
import app.ui.binding.CardDiagramBinding;

import app.selection.EntitySelectionListener;

import kotlinx.coroutines.y_2;

public abstract class BaseContainerFragment<T extends Fragment, U> extends Fragment implements EntitySelectionListener {
    public CardDiagramBinding binding;
    public Fragment contentFragment;
    public View placeholderView;

    public abstract Fragment createContentFragment();

    public abstract Fragment createFragment(Bundle bundle, U obj);

    /**
     * Returning null here means no placeholder is ever shown unless a subclass overrides this.
     */
    public View createPlaceholderView(FrameLayout frameLayout) {
        return null;
    }

    public abstract String getFragmentTag();

    public abstract void loadContent(Bundle bundle, U obj);

    public final void setPlaceholderVisible(boolean visible) {
        FrameLayout frameLayout = this.binding.detailContainer;
        // When the binding's detailContainer is null, the placeholder is not managed at all.
        if (frameLayout == null) {
            return;
        }
        if (visible) {
            // Created lazily and kept until hidden; the parent check avoids adding the same view
            // twice, which addView rejects.
            if (this.placeholderView == null) {
                this.placeholderView = createPlaceholderView(frameLayout);
            }
            View view = this.placeholderView;
            if (view != null && view.getParent() == null) {
                this.binding.detailContainer.addView(view);
                return;
            }
            return;
        }
        View view2 = this.placeholderView;
        if (view2 == null) {
            return;
        }
        frameLayout.removeView(view2);
        // Dropping the reference makes the next show ask createPlaceholderView for a fresh view.
        this.placeholderView = null;
    }

    public final void showFragment(Bundle bundle, U obj) {
        // A null selection removes the current detail fragment, found by its tag, and shows the
        // placeholder instead.
        if (obj == null) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(getFragmentTag());
            if (fragment != null) {
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            }
            setPlaceholderVisible(true);
            return;
        }
        setPlaceholderVisible(false);
        View view = getView();
        // Whether frame 0x7F0A01DD is present in the view decides between hosting a child fragment
        // and delegating to loadContent.
        if (view != null && view.findViewById(0x7F0A01DD) != null) {
            Fragment fragment2 = createFragment(bundle, obj);
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // replace swaps out any earlier detail fragment, and the tag lets the null branch
            // above find it again.
            transaction.replace(0x7F0A01DD, fragment2, getFragmentTag());
            transaction.commit();
            return;
        }
        loadContent(bundle, obj);
    }

    @Override  // app.selection.EntitySelectionListener
    public final void onData(Object data) {
        // A live selection has no saved state, so the bundle is null; the unchecked cast assumes
        // data is of type U.
        this.showFragment(null, (U) data);
    }

    @Override  // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = inflater.inflate(0x7F0D00E2, group, false);
        LinearLayout linearLayout = (LinearLayout)y_2.d(view, 0x7F0A0132);
        FrameLayout frameLayout = (FrameLayout)y_2.d(view, 0x7F0A01DC);
        if(frameLayout != null) {
            FrameLayout detailFrame = (FrameLayout)y_2.d(view, 0x7F0A01DD);
            this.binding = new CardDiagramBinding(((CoordinatorLayout)view), linearLayout, frameLayout, detailFrame, 8);
            AnalyticsTracker.Companion apiDataHelper = AnalyticsTracker.Companion;
            // A null bundle means first creation: show the placeholder, then add a new content
            // fragment that receives this fragment's arguments.
            if(bundle == null) {
                this.setPlaceholderVisible(true);
                try {
                    this.contentFragment = this.createContentFragment();
                    this.contentFragment.setArguments(getArguments());
                    FragmentManager fragmentManager = this.getChildFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(0x7F0A01DC, this.contentFragment, null);
                    transaction.commit();
                }
                catch(Exception exception) {
                    ErrorLogger.report(exception, apiDataHelper, exception);
                }
            }
            else {
                try {
                    // On recreation the child fragment manager has already restored the content
                    // fragment, so it is looked up by container id instead of being added a second
                    // time.
                    this.contentFragment = this.getChildFragmentManager().findFragmentById(0x7F0A01DC);
                }
                catch(Exception exception) {
                    ErrorLogger.report(exception, apiDataHelper, exception);
                }
            }
            return (CoordinatorLayout)this.binding.root;
        }
        // Reached only when container 0x7F0A01DC is missing from the inflated layout; the error
        // message names that resource.
        String s = view.getResources().getResourceName(0x7F0A01DC);
        throw new NullPointerException("Missing required view with ID: " + s);
    }
}
