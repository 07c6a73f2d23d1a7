/*
 * Lists the current user's notifications, newest first, in a vertical list with dividers and
 * sticky headers, and shows an empty-state text when there are none. onCreateView must run first:
 * it builds the view binding, the adapter and the header data, which start out sharing one list.
 * Each onResume re-reads the user's rows from the NOTIFICATION table and passes them to
 * showNotifications, which swaps the list into the adapter and the header data and toggles the
 * empty view. Between onStart and onStop the observer is registered with the shared event holder,
 * and picking an item opens the detail screen.
 */
package app.notifications;

import androidx.recyclerview.widget.DividerItemDecoration;
import X1.a_2;
import app.adapter.MixedListAdapter;
import app.ui.binding.CustomFieldListener;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eowise.recyclerview.stickyheaders.DrawOrder;
import com.google.android.gms.internal.mlkit_common.o_2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import fr.cytelix.solica.controller.DrawerActivity;
import fr.cytelix.solica.model.Notification;
import fr.cytelix.solica.notifications.NotificationDetailActivity;
import fr.cytelix.solica.utils.jobs.JobApplication;

import headers.HeaderAdapterData;

import events.FieldListener;

import java.util.ArrayList;

import kotlinx.coroutines.y_2;

import app.callbacks2.C0_2;

import entity.EntitySelectionListener;

public class NotificationsFragment extends Fragment implements EntitySelectionListener {
    /**
     * Created once per fragment, so the same instance is registered in onStart and removed in
     * onStop.
     */
    public final FragmentObserver observer = new FragmentObserver(this);
    public CustomFieldListener binding;
    /**
     * Replaced on each resume; the adapter and the header data receive the same list reference.
     */
    public ArrayList<Notification> notifications;
    public MixedListAdapter adapter;
    public HeaderAdapterData headerAdapterData;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131558641, container, false);
        // Id of the view being looked up, reported if it is missing
        int missingId = 2131361914;
        // Each lookup is null-checked in turn; the first one that fails leaves missingId at its id
        // and falls through to the exception at the end.
        if ((AppBarLayout) y_2.d(view, 2131361914) != null) {
            CoordinatorLayout root = (CoordinatorLayout) view;
            missingId = 2131362205;
            TextView emptyView = (TextView) y_2.d(view, 2131362205);
            if (emptyView != null) {
                missingId = 2131362623;
                RecyclerView recyclerView = (RecyclerView) y_2.d(view, 2131362623);
                if (recyclerView != null) {
                    missingId = 2131362998;
                    MaterialToolbar toolbar = (MaterialToolbar) y_2.d(view, 2131362998);
                    if (toolbar != null) {
                        this.binding = new CustomFieldListener(root, root, emptyView, recyclerView, toolbar, 2);

                        // The cast assumes the host activity is a DrawerActivity; any other host
                        // throws ClassCastException here.
                        DrawerActivity drawerActivity = (DrawerActivity) getActivity();
                        drawerActivity.setupToolbar(binding.toolbar, 2131821740);

                        setHasOptionsMenu(true);
                        notifications = new ArrayList<>();

                        // The adapter and the header data point at the same empty list, so both
                        // agree before the first resume.
                        adapter = new MixedListAdapter(notifications, this);

                        headerAdapterData = new HeaderAdapterData();
                        headerAdapterData.items = notifications;

                        binding.recyclerView.setAdapter(adapter);
                        getActivity();
                        LinearLayoutManager layoutManager = new LinearLayoutManager(binding.recyclerView.getContext());
                        binding.recyclerView.setLayoutManager(layoutManager);
                        binding.recyclerView.setVerticalScrollBarEnabled(false);
                        binding.recyclerView.addItemDecoration(new DividerItemDecoration(binding.recyclerView.getContext(), layoutManager.getOrientation()));

                        DrawOrder order = DrawOrder.OverItems;
                        // Sticky headers need an adapter with stable ids
                        if (!adapter.hasStableIds()) {
                            throw new IllegalArgumentException("Adapter must have stable ids");
                        }
                        // Built only after the stable-id check passes, so an adapter without
                        // stable ids throws before this decoration is added.
                        a_2 stickyDecorator2 =
                                new a_2(
                                        new C0_2(binding.recyclerView, headerAdapterData, true),
                                        false,
                                        order);
                        adapter.registerAdapterDataObserver(stickyDecorator2.b);
                        binding.recyclerView.addItemDecoration(stickyDecorator2);

                        return binding.root;
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the message names the resource of the last id
        // tried.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onItemSelected(Object ob) {
        // Any selected object that is not a Notification throws ClassCastException.
        Notification notification = (Notification) ob;
        // Opens the detail screen for the tapped row, identified only by its id.
        Intent intent = new Intent(this.requireContext(), NotificationDetailActivity.class);
        intent.putExtra("notificationId", notification.id);
        this.startActivity(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();

        ArrayList<Notification> notifications;
        // Selects every column of the current user's rows, sorted by date_time descending so the
        // newest notification comes first; the user id is bound as a string argument.
        Cursor cursor = JobApplication.instance.database.getReadableDatabase().query("NOTIFICATION", (String[]) null, "user = ?", new String[]{String.valueOf(JobApplication.currentUser.id)}, (String) null, (String) null, "date_time DESC");

        try {
            notifications = o_2.w(Notification.class, cursor);
        } catch (Throwable readError) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable closeError) {
                    readError.addSuppressed(closeError);
                }
            }

            throw readError;
        }

        cursor.close();
        this.notifications = notifications;

        showNotifications(notifications);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The shared instance is created lazily both here and in onStop, so whichever runs first
        // creates it.
        if (FieldListener.instance == null) {
            FieldListener.instance = new FieldListener();
        }

        FieldListener.instance.events.register(this.observer);
    }

    @Override
    public final void onStop() {
        if (FieldListener.instance == null) {
            FieldListener.instance = new FieldListener();
        }
        // Removes the same observer instance that onStart registered.
        FieldListener.instance.events.unregister(this.observer);
        super.onStop();
    }

    /**
     * Both holders must get the new list, or the rows and the sticky headers would describe
     * different data.
     */
    public final void showNotifications(ArrayList<Notification> newNotifications){
        adapter.items = newNotifications;
        headerAdapterData.items = newNotifications;
        adapter.notifyDataSetChanged();

        // With zero items the empty text replaces the list; with one or more the list is shown and
        // the text hidden.
        if (adapter.getItemCount() == 0) {
            binding.emptyView.setVisibility(View.VISIBLE);
            binding.recyclerView.setVisibility(View.GONE);
        } else {
            binding.emptyView.setVisibility(View.GONE);
            binding.recyclerView.setVisibility(View.VISIBLE);
        }

    }

}
