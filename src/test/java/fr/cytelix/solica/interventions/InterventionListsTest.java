package fr.cytelix.solica.interventions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.DrawerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 18: after sign-in the interventions download fills the SOLI lists: the planned list shows the
 * seeded dated intervention, the unplanned list the undated one, and a search narrows the list.
 */
@RunWith(RobolectricTestRunner.class)
public class InterventionListsTest {

    @Test
    public void listsShowTheDownloadedInterventionsAndSearchFiltersThem() throws Exception {
        DrawerActivity main = OnSoli.mainScreen();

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
    }

    static void search(View screen, int item, String text) throws InterruptedException {
        MenuItem search = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(item);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery(text, false);
        OnSoli.settle();
    }
}
