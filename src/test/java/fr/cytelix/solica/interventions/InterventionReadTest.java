package fr.cytelix.solica.interventions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import fr.cytelix.solica.controller.DrawerActivity;
import fr.cytelix.solica.interventions.read.InterventionReadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The read-only view opens on a stored intervention with the intent the detail screen
 * builds ("interventionId"), titled with it, with a tab per recorded step result over the pager,
 * whose page shows what was recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class InterventionReadTest {

    @Test
    public void theReadOnlyViewShowsTheIntervention() throws Exception {
        DrawerActivity main = OnSoli.mainScreen();
        Intent read = new Intent(main, InterventionReadActivity.class).putExtra("interventionId", "5f1100000000000000000001");
        InterventionReadActivity screen = Robolectric.buildActivity(InterventionReadActivity.class, read).setup().get();
        OnSoli.settle();
        assertEquals("Oven yearly check", screen.getSupportActionBar().getTitle());
        // one tab per recorded step result: none yet for this planned intervention
        assertEquals(0, screen.binding.tabs.getTabCount());
        assertEquals(0, screen.binding.pager.getAdapter().getItemCount());

        // an intervention with a recorded step: its tab, and the page shows the recorded commentary
        read = new Intent(main, InterventionReadActivity.class).putExtra("interventionId", "5f1900000000000000190002");
        screen = Robolectric.buildActivity(InterventionReadActivity.class, read).setup().get();
        OnSoli.settle();
        assertEquals(1, screen.binding.tabs.getTabCount());
        assertEquals("Notes", String.valueOf(screen.binding.tabs.getTabAt(0).getText()));
        assertTrue(OnSoli.shown(screen.getWindow().getDecorView(), "Seal replaced"));
    }
}
