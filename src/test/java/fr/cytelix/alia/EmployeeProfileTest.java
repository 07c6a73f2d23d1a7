package fr.cytelix.alia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import fr.cytelix.alia.fragment.EmployeeDetailFragment;
import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.solica.controller.DrawerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 41: after the switch to ALIA the start downloads the user's employee, and the profile shows it
 * as the screen's bar, with its refresh action and the drawer button, which opens the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class EmployeeProfileTest {

    @Test
    public void profileShowsTheSignedInEmployee() throws Exception {
        DrawerActivity alia = AliaScreen.open();
        EmployeeDetailFragment profile = AliaScreen.show(alia, AppMenuItem.ALIA_PROFILE);
        Toolbar toolbar = (Toolbar) profile.binding.toolbar;
        assertEquals("Technician Tom", String.valueOf(alia.getSupportActionBar().getTitle()));
        assertEquals("Technician Tom", String.valueOf(toolbar.getTitle()));
        assertNotNull(Shadows.shadowOf(alia).getOptionsMenu().findItem(R.id.menu_refresh));
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        // The drawer slides in as the screen is drawn.
        android.graphics.Canvas screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 480, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            alia.getWindow().getDecorView().draw(screen);
        }
        DrawerLayout drawer = (DrawerLayout) ((ViewGroup) alia.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }
}
