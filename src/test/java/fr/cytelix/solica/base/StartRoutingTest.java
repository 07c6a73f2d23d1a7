/*
 * Builds the splash screen with the notification permission granted, drains its main-thread work,
 * and checks that the first activity it starts is the sign-in activity and that it then finishes
 * itself.
 */
package fr.cytelix.solica.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import fr.cytelix.solica.utils.jobs.JobApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The app starts as its manifest gives it and routes a device with no account to sign-in. */
@RunWith(RobolectricTestRunner.class)
public class StartRoutingTest {

    @Test
    public void withoutAnAccountTheLauncherOpensSignInAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // The application built from the manifest must be JobApplication, so its own start-up code
        // has run before any screen is built.
        assertTrue(app instanceof JobApplication);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        // Draining the main looper runs anything the splash screen posted during setup, so a start
        // that was posted rather than made directly is still recorded.
        ShadowLooper.idleMainLooper();
        SplashScreen splash = controller.get();
        // Robolectric hands back the oldest start it recorded first, so this checks the first
        // screen started, not just any of them.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("fr.cytelix.solica.users.AuthenticatorActivity", next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
