/*
 * Forwards each swipe-to-refresh gesture to the equipment list fragment's refresh();
 * ListUpdateListener turns the spinner off on sync states 0 and 2.
 */
package app.equipment2;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

public final class SwipeRefreshListener implements OnRefreshListener {

    public final EquipmentListPage.EquipmentListFragment fragment;

    public SwipeRefreshListener(EquipmentListPage.EquipmentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        int mode = EquipmentListPage.EquipmentListFragment.DEFAULT_MODE;
        this.fragment.refresh();
    }
}
