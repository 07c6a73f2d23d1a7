/*
 * Runnable that, when run, asks the equipment list fragment to expand its groups; it holds no
 * other state.
 */
package app.equipment2;

public final class DataRefreshRunnable implements Runnable {

    public final EquipmentListPage.EquipmentListFragment fragment;

    public DataRefreshRunnable(EquipmentListPage.EquipmentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.expandGroups();
    }
}
