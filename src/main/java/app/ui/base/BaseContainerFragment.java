package app.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.L_2;
import androidx.fragment.app.a_2;
import androidx.fragment.app.v_2;

import app.badge.AnalyticsTracker;
import app.compat.ErrorLogger;
import app.json.ApiDataHelper;
import app.ui.binding.CardDiagramBinding;

import app.selection.EntitySelectionListener;

import kotlinx.coroutines.y_2;

/**
 * Holds a content fragment in one frame. When the layout includes the detail frame, it also holds
 * a detail fragment or a placeholder beside it.
 */
public abstract class BaseContainerFragment<T extends v_2, U> extends v_2 implements EntitySelectionListener {
    public CardDiagramBinding binding;
    public v_2 contentFragment;
    public View placeholderView;

    public abstract v_2 createContentFragment();

    public abstract v_2 createFragment(Bundle bundle, Object obj);

    public View createPlaceholderView(FrameLayout frameLayout) {
        return null;
    }

    public abstract String getFragmentTag();

    public abstract void loadContent(Bundle bundle, Object obj);

    /**
     * The placeholder is created lazily and dropped when hidden, so the next show builds a new
     * one. Does nothing without the detail container.
     */
    public final void setPlaceholderVisible(boolean visible) {
        FrameLayout frameLayout = (FrameLayout) this.binding.detailContainer;
        if (frameLayout == null) {
            return;
        }
        if (visible) {
            if (this.placeholderView == null) {
                this.placeholderView = createPlaceholderView(frameLayout);
            }
            View view = this.placeholderView;
            if (view != null) {
                ((FrameLayout) this.binding.detailContainer).addView(view);
                return;
            }
            return;
        }
        View view2 = this.placeholderView;
        if (view2 == null) {
            return;
        }
        frameLayout.removeView(view2);
        this.placeholderView = null;
    }

    public final void showFragment(Bundle bundle, Object obj) {
        // Null data clears the detail: any fragment with this tag is removed and the placeholder
        // is shown.
        if (obj == null) {
            v_2 fragment = E().C(getFragmentTag());
            if (fragment != null) {
                L_2 fragmentManager = E();
                a_2 transaction = new a_2(fragmentManager);
                transaction.j(fragment);
                transaction.e(false);
            }
            setPlaceholderVisible(true);
            return;
        }
        setPlaceholderVisible(false);
        View view = this.D0;
        // A detail fragment is placed only when the detail frame exists in the inflated layout.
        // Otherwise loadContent handles the data.
        if (view != null && view.findViewById(0x7F0A01DD) != null) {
            v_2 fragment2 = createFragment(bundle, obj);
            L_2 fragmentManager = E();
            a_2 transaction = new a_2(fragmentManager);
            transaction.k(0x7F0A01DD, fragment2, getFragmentTag());
            transaction.e(false);
            return;
        }
        loadContent(bundle, obj);
    }

    @Override  // app.selection.EntitySelectionListener
    public final void onData(Object data) {
        this.showFragment(null, data);
    }

    @Override  // androidx.fragment.app.v_2
    public View W(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = inflater.inflate(0x7F0D00E2, group, false);
        LinearLayout linearLayout = (LinearLayout)y_2.d(view, 0x7F0A0132);
        FrameLayout frameLayout = (FrameLayout)y_2.d(view, 0x7F0A01DC);
        if(frameLayout != null) {
            FrameLayout detailFrame = (FrameLayout)y_2.d(view, 0x7F0A01DD);
            this.binding = new CardDiagramBinding(((CoordinatorLayout)view), linearLayout, frameLayout, detailFrame, 8);
            ApiDataHelper apiDataHelper = AnalyticsTracker.lock;
            // A new content fragment is added only on first creation. After a restore the fragment
            // manager already holds it, so it is looked up by container id instead.
            if(bundle == null) {
                this.setPlaceholderVisible(true);
                try {
                    this.contentFragment = this.createContentFragment();
                    this.contentFragment.t0(this.c0);
                    L_2 fragmentManager = this.E();
                    a_2 transaction = new a_2(fragmentManager);
                    transaction.k(0x7F0A01DC, this.contentFragment, null);
                    transaction.e(false);
                }
                catch(Exception exception) {
                    ErrorLogger.report(exception, apiDataHelper, exception);
                }
            }
            else {
                try {
                    this.contentFragment = this.E().B(0x7F0A01DC);
                }
                catch(Exception exception) {
                    ErrorLogger.report(exception, apiDataHelper, exception);
                }
            }
            return (CoordinatorLayout)this.binding.root;
        }
        // Only this frame is required; the linear layout and the detail frame may be null.
        String s = view.getResources().getResourceName(0x7F0A01DC);
        throw new NullPointerException("Missing required view with ID: " + s);
    }
}
