/*
 * Shows the signed-in user's interventions in a week calendar and wires up its controls. onCreate
 * reads two permission flags from the current user. onCreateView builds the view binding, attaches
 * an InterventionWeekAdapter to the WeekView, shows the add button only when creation is allowed,
 * and restores the first visible day from saved state. A refresh menu item starts synchronisation,
 * and a SyncRefreshListener registered between onStart and onStop handles the results; each sync
 * result and every resume may call clearEvents to drop cached entries. buildEvents turns
 * intervention rows into labelled entries for the adapter.
 */
package app.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.l_2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import fr.cytelix.basemodule.view.TintedIconDrawable;
import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.DrawerActivity;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.Type;
import fr.cytelix.solica.model.User;
import fr.cytelix.solica.utils.jobs.JobApplication;

import java.util.ArrayList;
import java.util.Calendar;

import app.intents.ActivityContract;
import app.clicks.ClickHandler;
import app.compat.ErrorLogger;
import app.badge.AnalyticsTracker;
import compat.ThemeColors;
import app.dao.DatabaseQueries;
import events.EventBus;
import app.results.ResultHandler;
import app.ui.binding.ToolbarPagerBinding2;
import kotlinx.coroutines.y_2;

public class CalendarFragment extends Fragment {
    public static final int DEFAULT_INDEX = 0;
    public ToolbarPagerBinding2 binding;
    public InterventionWeekAdapter adapter;
    /**
     * The adapter launches this with an intervention id when a planned entry is tapped; the result
     * goes to a ResultHandler bound to this fragment.
     */
    public final androidx.activity.result.ActivityResultLauncher launcher = registerForActivityResult(new ActivityContract(24), new ResultHandler(16, this)
    );
    /**
     * Registered on the event bus only while the fragment is started; see onStart and onStop.
     */
    public final SyncRefreshListener refreshListener = new SyncRefreshListener(this);
    /**
     * Both flags default to false and stay false when no user record is found. They are set in
     * onCreate, which runs before onCreateView reads canCreate and before the adapter's click
     * handlers read either flag.
     */
    public boolean canUpdate ;
    public boolean canCreate ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        User user = DatabaseQueries.findUserForCurrentUser(JobApplication.currentUser);
        if(user != null) {
            canUpdate = user.hasFlag("intervention-plan-update");
            canCreate = user.hasFlag("intervention-create");
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Adds two action items, refresh (listener kind 0) and go to today (kind 1), each with an
        // icon tinted white.
        MenuItem resync = menu.add(R.string.calendar_refresh);
        TintedIconDrawable drawable = new TintedIconDrawable(getContext(), CommunityMaterial.Icon3.cmd_refresh, true);
        drawable.setTintColor(ThemeColors.getColor(getContext(), R.color.white));

        resync.setIcon(drawable).setOnMenuItemClickListener(new MenuActionListener(this, 0)).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        MenuItem goToday = menu.add(R.string.calendar_go_today);
        TintedIconDrawable todayDrawable = new TintedIconDrawable(getContext(), CommunityMaterial.Icon.cmd_calendar_today, true);
        todayDrawable.setTintColor(ThemeColors.getColor(getContext(), R.color.white));
        goToday.setIcon(todayDrawable).setOnMenuItemClickListener(new MenuActionListener(this, 1)).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        // Each required child is looked up in turn, and id is set to it just before. If a lookup
        // returns null, the fall-through at the end reports that exact view; for example, a
        // missing fab leaves id at R.id.fab.
        View root = inflater.inflate(R.layout.calendar_page, container, false);
        int id = R.id.appbar;
        AppBarLayout appbar = (AppBarLayout) y_2.d(root, R.id.appbar);
        if (appbar != null) {
            CoordinatorLayout coordinator = (CoordinatorLayout) root;
            id = R.id.fab;
            FloatingActionButton fab = (FloatingActionButton) y_2.d(root, R.id.fab);
            if (fab != null) {
                id = R.id.menu;
                SwipeRefreshLayout menu = (SwipeRefreshLayout) y_2.d(root, R.id.menu);
                if (menu != null) {
                    id = R.id.toolbar;
                    MaterialToolbar toolbar = (MaterialToolbar) y_2.d(root, R.id.toolbar);
                    if (toolbar != null) {
                        id = R.id.week_view;
                        WeekView view = (WeekView) y_2.d(root, R.id.week_view);
                        if (view != null) {
                            // From here on the views are reached through binding: pager holds the
                            // WeekView, menu the SwipeRefreshLayout, fab the add button.
                            binding = new ToolbarPagerBinding2(coordinator, appbar, coordinator, fab, menu, toolbar, view, 13);

                            fab.setOnClickListener(new ClickHandler(18, this));
                            // The host must be a DrawerActivity, or this cast throws
                            // ClassCastException.
                            DrawerActivity activity = (DrawerActivity) getActivity();

                            // The swipe gesture is disabled right after this, so a refresh starts
                            // only from the menu item, which sets the spinner itself.
                            activity.setupToolbar((MaterialToolbar) binding.toolbar, R.string.title_activity_calendar);
                            ((SwipeRefreshLayout) binding.menu).setEnabled(false);

                            // Created after onCreate has set canCreate and canUpdate, which the
                            // adapter's tap handlers check.
                            adapter = new InterventionWeekAdapter(this);
                            // Both interpreters installed next give the same day headers and hour
                            // labels, because WeekFormatter's interpret methods ignore its kind.
                            adapter.attach((WeekView) binding.pager);
                            ((WeekView) binding.pager).setDateTimeInterpreter(new WeekFormatter(this, 0));
                            ((WeekView) binding.pager).setDateTimeInterpreter(new WeekFormatter(this, 1));



                            // Without create permission the add button is hidden, and the
                            // adapter's slot click also returns early.
                            if(canCreate) {
                                final FloatingActionButton addFab = (FloatingActionButton) binding.fab;
                                TintedIconDrawable addFabDrawable = new TintedIconDrawable(getContext(), CommunityMaterial.Icon3.cmd_plus, false);
                                addFabDrawable.setTintColor(ThemeColors.getColor(getContext(), R.color.white));
                                addFab.setImageDrawable(addFabDrawable);
                                ((FloatingActionButton) binding.fab).show();
                            }
                            else {
                                ((FloatingActionButton) binding.fab).hide();
                            }


                            // Restores the day stored by onSaveInstanceState. If jumping there
                            // fails, the error is logged and the calendar keeps its default
                            // position.
                            if (savedInstanceState != null && savedInstanceState.containsKey("dateMillis")) {
                                try {
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTimeInMillis(savedInstanceState.getLong("dateMillis"));
                                    ((WeekView) binding.pager).goToDate(cal);
                                } catch (Exception e) {
                                    ErrorLogger.log(AnalyticsTracker.Companion, e);
                                }
                            }
                            return binding.getCoordinatorLayout();
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null; id names that view.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }



    @Override
    public void onResume() {
        super.onResume();
        // Drops cached entries on every resume; clearEvents returns at once before the adapter
        // exists.
        clearEvents();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        try{
            // Stores the first visible day in milliseconds under dateMillis. If the binding or
            // WeekView is not ready, the exception is logged and nothing is stored.
            outState.putLong("dateMillis", ((WeekView) binding.pager).getFirstVisibleDay().getTimeInMillis());
        }catch (Exception e){
            ErrorLogger.log(AnalyticsTracker.Companion, e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so sync results reach the fragment only while it is
        // started, after its views exist.
        EventBus.getInstance().registry.register(refreshListener);
    }

    @Override
    public void onStop() {
        EventBus.getInstance().registry.unregister(refreshListener);
        super.onStop();
    }

    /**
     * Builds one entry per intervention, in input order. The label is the type's label, or an
     * empty string when no type is found or its label is null, so label is never null. An empty
     * list gives an empty result.
     */
    public static ArrayList<WeekEventItem> buildEvents(CalendarFragment self, ArrayList<Intervention> interventions){
        ArrayList<WeekEventItem> events = new ArrayList<>();
            for (Intervention cur : interventions){
                WeekEventItem item = new WeekEventItem();
                item.intervention = cur;
                Type type = Type.forIntervention(cur);
                item.label = type != null ? type.label : null;
                if(item.label == null) {
                    item.label = "";
                }
                events.add(item);
            }
        return events;
    }

    /**
     * Empties the adapter's events list and further collections reached through its members, then
     * calls invalidate on d when d is set. Returns at once if onCreateView has not yet created the
     * adapter.
     */
    public void clearEvents(){
        if(adapter == null) return;
        adapter.events.clear();
        adapter.e.a.clear();
        l_2 cache = adapter.a.getValue();
        cache.b.clear();
        cache.a.clear();
        if (adapter.d != null){
            adapter.d.invalidate();
        }

    }

}
