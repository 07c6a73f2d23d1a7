/*
 * One EventBus listener class serves two fragments. Mode 0 casts fragment to EquipmentListFragment
 * and drives its spinner, stale notice and list, while any other mode casts it to
 * EquipmentDetailFragment and reloads its data. A fragment of the wrong type for its mode throws
 * ClassCastException on the first event.
 */
package app.equipment.ui;

import app.equipment2.EquipmentDetailFragment;
import app.state.LoadState;
import app.sync.EquipmentSearchListener;
import app.ui.MultiActionListener;

import android.text.TextUtils;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;

import fr.cytelix.solica.utils.jobs.JobApplication;

public final class SwitchingListener implements EquipmentSearchListener {
  public final int mode;
  public final Fragment fragment;

  public SwitchingListener(int mode, Fragment fragment) {
      this.mode = mode;
      this.fragment = fragment;
  }

  @Override
  public final void onEquipmentChanged(String query) {
      switch (mode) {
          case 0:
              // The list fragment ignores single-equipment changes.
              break;
          default:
              // The match ignores case, so "EQ-1" refreshes a detail fragment whose equipmentId is
              // "eq-1"; a null or empty query never matches.
              if(!TextUtils.isEmpty(query) && query.equalsIgnoreCase(((EquipmentDetailFragment)fragment).equipment.equipmentId)){
                  ((EquipmentDetailFragment)fragment).refreshList();
              }
              break;
      }
  }

  @Override
  public final void onSyncStateChanged(LoadState state) {
      switch (mode) {
          case 0:
          // In mode 0 a null state is ignored, and state values other than 0, 1 and 2 change
          // nothing.
          if(state != null) {
              switch (state.state) {
                  // State 0 stops the spinner, hides the stale notice that onStart may have shown
                  // and reloads the list from the DAO.
                  case 0:
                      ((EquipmentListFragment)fragment).binding.swipeRefreshLayout.setRefreshing(false);
                      ((EquipmentListFragment)fragment).binding.staleDataView.setVisibility(View.GONE);
                      ((EquipmentListFragment)fragment).refreshList();
                      break;
                  case 1:
                      ((EquipmentListFragment)fragment).binding.swipeRefreshLayout.setRefreshing(true);
                      break;
                  case 2:
                      ((EquipmentListFragment)fragment).binding.swipeRefreshLayout.setRefreshing(false);
                      if(((EquipmentListFragment)fragment).getActivity() != null) {
                          t0_2.t(((EquipmentListFragment)fragment).binding.coordinatorLayout, 2131821179, 0);
                      }
                      break;
              }
          }
          break;
          default:
              switch (state.state) {
                  case 0:
                      ((EquipmentDetailFragment)fragment).refreshList();
                      break;
                  case 1:
                      break;
                  // Every state other than 0 and 1 shows t0_2.x on the detail view's coordinator
                  // layout with a MultiActionListener in mode 11.
                  default:
                      JobApplication.instance.getClass();
                      t0_2.x(((EquipmentDetailFragment)fragment).binding.coordinatorLayout, 2131821179, 2131821832, new MultiActionListener(11, this));

              }
      }
  }
}
