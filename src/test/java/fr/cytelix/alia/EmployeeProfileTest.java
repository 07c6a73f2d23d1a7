/*
 * Checks the employee profile against the server: its title on the action bar and on the
 * collapsing header, a rename made straight through the server's HTTP API and shown after the
 * refresh action, and the drawer button. rename logs in over HttpURLConnection to get a bearer
 * token, then sends a PUT on the employee. The test thus changes server data, which its finally
 * block puts back.
 */
package fr.cytelix.alia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import fr.cytelix.alia.fragment.EmployeeDetailFragment;
import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.solica.controller.DrawerActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * After the switch to ALIA the start downloads the user's employee, and the profile shows it
 * as the screen's bar and its header (a new name after a refresh), with its refresh action and the
 * drawer button, which opens the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class EmployeeProfileTest {

    @Test
    public void profileShowsTheSignedInEmployee() throws Exception {
        DrawerActivity alia = AliaScreen.open();
        EmployeeDetailFragment profile = AliaScreen.show(alia, AppMenuItem.ALIA_PROFILE);
        Toolbar toolbar = (Toolbar) profile.binding.toolbar;
        assertEquals("Technician Tom", String.valueOf(alia.getSupportActionBar().getTitle()));
        // The collapsing layout that shows the header title is the toolbar's parent.
        CollapsingToolbarLayout header = (CollapsingToolbarLayout) toolbar.getParent();
        assertEquals("Technician Tom", String.valueOf(header.getTitle()));
        // Renamed at the office, the employee's new name shows after the refresh.
        rename("Fieldtech");
        try {
            // The refresh menu item enqueues the unique work "downloadEmployees"; the header is
            // checked once it finishes.
            Shadows.shadowOf(alia).clickMenuItem(R.id.menu_refresh);
            AliaScreen.idleUntilDone(alia, "downloadEmployees");
            assertEquals("Fieldtech Tom", String.valueOf(header.getTitle()));
        } finally {
            // Runs even when an assertion fails, so the server keeps the original last name for
            // other runs.
            rename("Technician");
        }
        assertNotNull(Shadows.shadowOf(alia).getOptionsMenu().findItem(R.id.menu_refresh));
        // Clicks each ImageButton child of the toolbar, the navigation button among them, which
        // opens the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        // The drawer slides in as the screen is drawn.
        android.graphics.Canvas screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 480, android.graphics.Bitmap.Config.ARGB_8888));
        // The drawer slides only as time passes and the view is drawn, so the loop idles 50 ms and
        // draws into a 320 by 480 bitmap 20 times, about 1 s in all.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            alia.getWindow().getDecorView().draw(screen);
        }
        // The first child of the activity's content view is the DrawerLayout.
        DrawerLayout drawer = (DrawerLayout) ((ViewGroup) alia.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    /** Gives the technician's employee that last name on the server. */
    private static void rename(String lastname) throws Exception {
        // The server's base address comes from the solica.server system property.
        String server = System.getProperty("solica.server");
        HttpURLConnection login = (HttpURLConnection) new URL(server + "/login?client=ALIA").openConnection();
        login.setDoOutput(true);
        login.setRequestProperty("Mobile-App-Identifier", "fr.cytelix.solica");
        login.getOutputStream().write("{\"email\":\"tech@example.com\",\"password\":\"tech1234\"}".getBytes());
        // The login answer is JSON; its token field becomes the bearer token of the PUT.
        String token = new JSONObject(new String(login.getInputStream().readAllBytes())).getString("token");
        HttpURLConnection put = (HttpURLConnection) new URL(server + "/hr/employees/5f0000000000000000005201").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("Mobile-App-Identifier", "fr.cytelix.solica");
        put.setRequestProperty("Content-Type", "application/json");
        put.setRequestProperty("Authorization", "Bearer " + token);
        put.getOutputStream().write(new JSONObject().put("lastname", lastname).toString().getBytes());
        // The PUT sends only the lastname field, and the test fails unless the server answers 200.
        assertEquals(200, put.getResponseCode());
    }
}
