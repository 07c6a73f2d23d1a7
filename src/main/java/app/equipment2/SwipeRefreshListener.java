package app.equipment2;

import refresh.PullRefreshListener;

/**
 * Pull-to-refresh delegates to the fragment's refresh.
 */
public final class SwipeRefreshListener implements PullRefreshListener {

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
