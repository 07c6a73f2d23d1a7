/*
 * Shows equipment categories with their equipment counts for the current account and opens
 * EquipmentsActivity for a tapped category. onCreateView fills binding and calls refreshList,
 * which reads the DAO and creates or updates the shared adapter. Between onStart and onStop the
 * fragment listens on the EventBus through a mode-0 SwitchingListener and on two broadcast actions
 * through updateReceiver. A sync started by syncEquipments raises the swipe spinner.
 * SwitchingListener later stops the spinner, hides the stale notice and reloads the list.
 */
package app.equipment.ui;

import app.adapter.MixedListAdapter;
import app.dao.CategoryCount;
import app.dao.EquipmentCategoryDao;
import androidx.recyclerview.widget.DividerItemDecoration;
import entity.EntitySelectionListener;
import events.EventBus;
import app.ui.ChangeReceiver;
import app.ui.MultiActionListener;
import app.ui.binding.ListScreenBinding;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.internal.mlkit_vision_barcode.s0_2;
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import fr.cytelix.alia.activity.TimeRangeViewHolder;
import fr.cytelix.loka.controller.EquipmentsActivity;
import fr.cytelix.loka.model.Equipment;
import fr.cytelix.solica.controller.DrawerActivity;
import fr.cytelix.solica.utils.jobs.JobApplication;
import fr.cytelix.basemodule.view.TintedIconDrawable;

import kotlinx.coroutines.y_2;

import java.util.List;

public class EquipmentListFragment extends Fragment implements EntitySelectionListener {

  /**
   * Created on the first refreshList call and reused afterwards; onCreateView attaches the same
   * instance once more.
   */
  public MixedListAdapter adapter;
  public static final int INITIAL_STATE = 0;

  /**
   * Set only in onCreateView, yet every other method and SwitchingListener dereference it, so none
   * of them may run before the view is created.
   */
  public ListScreenBinding binding;
  public final ChangeReceiver updateReceiver = new ChangeReceiver(7, this);
  /**
   * Mode 0 makes the listener treat this fragment as an EquipmentListFragment.
   */
  public final SwitchingListener listener = new SwitchingListener(0, this);

  public final IntentFilter filter = new IntentFilter();

  {
    // Runs in the instance initializer, so both actions are already in the filter when onStart
    // registers the receiver.
    filter.addAction("fr.cytelix.loka.equipmentlistupdate");
    filter.addAction("fr.cytelix.loka.qrcodelistupdate");
  }

  @Override
  public final void onItemSelected(Object arg0) {

    final Intent intent = new Intent(getContext(), EquipmentsActivity.class);
    // Casts the selected item to CategoryCount, so any other item type throws ClassCastException.
    intent.putExtra(
        "categoryId", ((CategoryCount) arg0).category.categoryId);

    startActivity(intent);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == 2131361882) {
      syncEquipments();
      return true;
    }
    // Returning false leaves every other item to the default menu handling.
    return false;
  }

  @Override
  public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    inflater.inflate(2131623936, menu);
    // This is the same item id that onOptionsItemSelected answers with syncEquipments; the menu
    // appears only because onCreateView calls setHasOptionsMenu(true).
    menu.findItem(2131361882).setIcon(new TintedIconDrawable( getContext() , CommunityMaterial.Icon3.cmd_refresh, true));
  }

  @Override
  public final View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    final View view = inflater.inflate(2131558619, container, false);
    // Look up each required view; fail with the resource name of the first missing one.
    int id = 2131361898;
    final Button button = (Button) y_2.d(view, 2131361898);
    if (button != null) {
      id = 2131361914;
      // The app bar is only checked for presence and is not passed to the binding.
      if ((AppBarLayout) y_2.d(view, 2131361914) != null) {
        // The inflated root itself is the coordinator layout and is passed to the binding twice.
        final CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
        id = 2131362205;
        final LinearLayout linearLayout = (LinearLayout) y_2.d(view, 2131362205);
        if (linearLayout != null) {
          id = 2131362623;
          final RecyclerView recycler = (RecyclerView) y_2.d(view, 2131362623);
          if (recycler != null) {
            id = 2131362724;
            final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) y_2.d(view, 2131362724);
            if (swipeRefreshLayout != null) {
              id = 2131362733;
              final TextView textView = (TextView) y_2.d(view, 2131362733);
              if (textView != null) {
                id = 2131362998;
                final MaterialToolbar toolbar = (MaterialToolbar) y_2.d(view, 2131362998);
                if (toolbar != null) {
                  id = 2131363021;
                  final TextView textView2 = (TextView) y_2.d(view, 2131363021);
                  if (textView2 != null) {
                    // binding must be assigned before refreshList runs, because refreshList
                    // toggles binding views and sets the adapter on binding.recyclerView.
                    binding = new ListScreenBinding(coordinatorLayout, button, coordinatorLayout, linearLayout,
                        recycler, swipeRefreshLayout, textView, toolbar, textView2);
                    ((DrawerActivity) getActivity()).setupToolbar(binding.toolbar, 2131821978);

                    binding.swipeRefreshLayout.setOnRefreshListener(new TimeRangeViewHolder(this));
                    binding.swipeRefreshLayout.setOnClickListener(new MultiActionListener(10, this));
                    // Runs before the layout manager is set, so the adapter already exists when it
                    // is attached again below.
                    refreshList();
                    getActivity();
                    final RecyclerView recyclerView = binding.recyclerView;
                    final LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
                    final DividerItemDecoration dividerDecoration =
                        new DividerItemDecoration(
                            recyclerView.getContext(), layoutManager.getOrientation());
                    recyclerView.addItemDecoration(dividerDecoration);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(adapter);
                    setHasOptionsMenu(true);
                    return binding.root;
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached only when a lookup returned null; id still holds that view's id, so the message
    // names it.
    final String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
    throw new NullPointerException(message);
  }

  @Override
  public final void onStart() {
    super.onStart();
    EventBus.getInstance().listeners.register(listener);
    binding.swipeRefreshLayout.setRefreshing(false);
    getContext();
    // The stale notice shown here stays visible until SwitchingListener hides it after a sync
    // reports state 0.
    if(!Equipment.isCacheFresh(JobApplication.currentUser.accountId)) {
      binding.staleDataView.setVisibility(View.VISIBLE);
    }

    final Context context = getActivity();
    if (context != null) {
      // From API 34 the receiver is registered with RECEIVER_NOT_EXPORTED so other apps cannot
      // send to it; older versions use the two-argument call.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        context.registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
      } else {
        context.registerReceiver(updateReceiver, filter);
      }
    }
  }

  @Override
  public final void onStop() {
    if (getActivity() != null) {
      // Undoes the two registrations from onStart in reverse order.
      getActivity().unregisterReceiver(updateReceiver);
    }
    EventBus.getInstance().listeners.unregister(listener);

    super.onStop();
  }

  public final void syncEquipments() {
    // When s0_2.o returns false no download is queued: the spinner is cleared and t0_2.t is shown
    // on the coordinator layout, if the fragment still has an activity.
    if (!s0_2.o(getContext())) {
      binding.swipeRefreshLayout.setRefreshing(false);
      if (getActivity() != null) {
        t0_2.t(binding.coordinatorLayout, 2131821724, 0);
      }
    }else{
      binding.swipeRefreshLayout.setRefreshing(true);
      // The spinner stays on until SwitchingListener receives sync state 0 or 2.
      JobApplication.instance.appManager.enqueueDownloadEquipments(JobApplication.currentUser.company);
    }
  }

  public final void refreshList() {
    final EquipmentCategoryDao dao = EquipmentCategoryDao.INSTANCE;
    final String currentId = JobApplication.currentUser.accountId;
    dao.getClass();
    final List list = EquipmentCategoryDao.findWithEquipmentCount(currentId);
    // An empty result shows the empty view and hides the list, but the adapter is still given the
    // empty list below.
    if (list.size() == 0) {
      binding.emptyView.setVisibility(View.VISIBLE);
      binding.recyclerView.setVisibility(View.GONE);
    } else {
      binding.emptyView.setVisibility(View.GONE);
      binding.recyclerView.setVisibility(View.VISIBLE);
    }
    if (adapter == null) {
      adapter = new MixedListAdapter(list, this, 0);
      binding.recyclerView.setAdapter(adapter);
    } else {
      // Later calls swap the items and rebind every row with notifyDataSetChanged instead of
      // creating a new adapter.
      adapter.items = list;
      adapter.notifyDataSetChanged();
    }
  }
}
