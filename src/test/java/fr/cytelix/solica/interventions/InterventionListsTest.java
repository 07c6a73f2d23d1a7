package fr.cytelix.solica.interventions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.DrawerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * After sign-in the interventions download fills the SOLI lists: the planned list shown at
 * sign-in fills when it ends, the unplanned list shows the undated one, a search narrows the list,
 * and a search left pending in the completed list when another entry is chosen does no harm. The
 * grouped list groups them by client, then by the grouping its dialog gives; the on-call list shows
 * no map, a word when empty and its create button.
 */
@RunWith(RobolectricTestRunner.class)
public class InterventionListsTest {

    @Test
    public void listsShowTheDownloadedInterventionsAndSearchFiltersThem() throws Exception {
        DrawerActivity main = OnSoli.mainScreen();
        // the planned list shown at sign-in fills when the download ends, without choosing it again
        View first = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        OnSoli.settle();
        assertFalse(OnSoli.shows(first, main.getString(R.string.no_planned_intervention)));
        assertTrue(((RecyclerView) first.findViewById(R.id.recycler_view)).getChildCount() > 0);

        View unplanned = OnSoli.open(main, AppMenuItem.SOLI_UNPLANNED).getView();
        assertTrue(OnSoli.shown(unplanned, "Replace fridge seal"));
        assertFalse(OnSoli.shows(unplanned, "Oven yearly check"));

        // other seeded interventions fill the planned list: a search brings this one in view
        View planned = OnSoli.open(main, AppMenuItem.SOLI_PLANNED).getView();
        search(planned, R.id.action_search, "oven yearly");
        assertTrue(OnSoli.shown(planned, "Oven yearly check"));
        assertFalse(OnSoli.shows(planned, "Replace fridge seal"));
        search(planned, R.id.action_search, "no such intervention");
        assertFalse(OnSoli.shows(planned, "Oven yearly check"));
        assertTrue(OnSoli.shows(planned, main.getString(R.string.no_filtered_intervention)));

        // a search typed in the completed list, then another menu entry before it ran: the list is gone
        View completed = OnSoli.open(main, AppMenuItem.SOLI_COMPLETED).getView();
        MenuItem search = ((Toolbar) completed.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("oven", false);
        OnSoli.open(main, AppMenuItem.SOLI_UNPLANNED);
        assertTrue(OnSoli.shown(main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView(), "Replace fridge seal"));
    }

    @Test
    public void groupedListRegroupsAndOnCallListHasNoMap() throws Exception {
        DrawerActivity main = OnSoli.mainScreen();
        // grouped by client at first (the seeded orders name no client), then by type and by city as chosen in its dialog
        View grouped = OnSoli.open(main, AppMenuItem.SOLI_GROUPED).getView();
        String noClient = main.getString(R.string.interventionGroupBy_noClient);
        assertTrue(OnSoli.shown(grouped, noClient));
        ((Toolbar) grouped.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.interventionActionGroup, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 2, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(OnSoli.shown(grouped, "Actions visit"));
        assertFalse(OnSoli.shows(grouped, noClient));
        // by city, the interventions of sites without a city stand under their own heading
        ((Toolbar) grouped.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.interventionActionGroup, 0);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 4, 4);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(OnSoli.shown(grouped, main.getString(R.string.interventionGroupBy_noCity)));

        // the on-call list holds no map; empty, it says so, and its create button shows
        View onCall = OnSoli.open(main, AppMenuItem.SOLI_ONCALL).getView();
        assertNull(onCall.findViewById(R.id.map));
        assertTrue(OnSoli.shown(onCall, main.getString(R.string.no_intervention)));
        assertTrue(onCall.findViewById(R.id.action).isShown());
    }

    static void search(View screen, int item, String text) throws InterruptedException {
        MenuItem search = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(item);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery(text, false);
        OnSoli.settle();
    }
}
