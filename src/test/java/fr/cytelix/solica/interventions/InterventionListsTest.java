package fr.cytelix.solica.interventions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.DrawerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 18: after sign-in the interventions download fills the SOLI lists: the planned list shown at
 * sign-in fills when it ends, the unplanned list shows the undated one, a search narrows the list,
 * and a search left pending in the completed list when another entry is chosen does no harm.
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

    static void search(View screen, int item, String text) throws InterruptedException {
        MenuItem search = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(item);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery(text, false);
        OnSoli.settle();
    }
}
