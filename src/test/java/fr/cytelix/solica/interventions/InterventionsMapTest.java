/*
 * Both tests start from OnSoli.mainScreen, which sets up a new WorkManager and waits for the
 * interventions download, so the lists have data before they open. Each test triggers a list's map
 * control, reads the intent started from the main activity, checks its target class, then builds
 * that activity from the same intent and lets the background loads settle.
 */
package fr.cytelix.solica.interventions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import com.google.android.gms.maps.SupportMapFragment;

import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.DrawerActivity;
import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.interventions.timeline.maps.InterventionsPlannedMapActivity;
import fr.cytelix.solica.interventions.timeline.maps.UnplannedInterventionsMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The unplanned list's map entry opens the map of the unplanned interventions, a planned day's map button the map of that day. */
@RunWith(RobolectricTestRunner.class)
public class InterventionsMapTest {

    @Test
    public void theUnplannedListOpensItsMap() throws Exception {
        DrawerActivity main = OnSoli.mainScreen();
        View unplanned = OnSoli.open(main, AppMenuItem.SOLI_UNPLANNED).getView();
        Toolbar toolbar = unplanned.findViewById(R.id.toolbar);
        // performIdentifierAction runs the item's handler as a tap would, without the toolbar's
        // menu having to be drawn.
        toolbar.getMenu().performIdentifierAction(R.id.list_map, 0);
        // Robolectric only records a started activity, so the map is built by hand below from
        // exactly the intent the list produced.
        Intent map = SignedIn.nextStarted(main);
        assertEquals(UnplannedInterventionsMapActivity.class.getName(), map.getComponent().getClassName());
        UnplannedInterventionsMapActivity screen = Robolectric.buildActivity(UnplannedInterventionsMapActivity.class, map).setup().get();
        OnSoli.settle();
        // One more idle runs what the last settle round's background work posted back to the main
        // thread.
        ShadowLooper.idleMainLooper();
        // The screen must not have closed itself on the intent it was given.
        assertFalse(screen.isFinishing());
        // The map fragment in R.id.map shows the screen laid out its map.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.map) instanceof SupportMapFragment);
    }

    @Test
    public void aPlannedDayOpensItsMap() throws Exception {
        DrawerActivity main = OnSoli.mainScreen();
        View planned = OnSoli.open(main, AppMenuItem.SOLI_PLANNED).getView();
        // The search narrows the planned list, and the next assertion waits until the seeded
        // intervention's row shows.
        InterventionListsTest.search(planned, R.id.action_search, "oven yearly");
        assertTrue(OnSoli.shown(planned, "Oven yearly check"));
        // findViewById returns the first view with that id in the list's hierarchy, so the click
        // goes to that one.
        planned.findViewById(R.id.button_00d0).performClick();
        Intent map = SignedIn.nextStarted(main);
        assertEquals(InterventionsPlannedMapActivity.class.getName(), map.getComponent().getClassName());
        InterventionsPlannedMapActivity screen = Robolectric.buildActivity(InterventionsPlannedMapActivity.class, map).setup().get();
        OnSoli.settle();
        // Unlike the unplanned map, only that the screen stays open is checked.
        assertFalse(screen.isFinishing());
    }
}
