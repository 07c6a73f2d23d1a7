/*
 * Two tests drive AuthenticatorActivity by filling its email and password fields and clicking the
 * login button. The sign-in answers from a background thread, so both tests poll. nextStarted
 * alternates idling the main looper with 100 ms sleeps until the shadow records a started screen,
 * and the error test polls the error view's visibility the same way. Robolectric only records
 * started intents, so the success test builds SplashScreen itself from the captured intent to
 * follow the flow into the main screen.
 */
package fr.cytelix.solica.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import fr.cytelix.solica.R;
import fr.cytelix.solica.base.SplashScreen;
import fr.cytelix.solica.controller.DrawerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Signing in on the sign-in screen (against the stand-in backend) stores the account
 * and the user, goes back through the start screen, and that opens the main screen on a module; a
 * wrong password shows the error and stays on the sign-in screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInScreenTest {

    @Test
    public void signingInOpensTheMainScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        AuthenticatorActivity login = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_field)).setText("tech@example.com");
        ((EditText) login.findViewById(R.id.password_field)).setText("tech1234");
        login.findViewById(R.id.login_button).performClick();

        Intent start = nextStarted(login);
        assertEquals(SplashScreen.class.getName(), start.getComponent().getClassName());
        // The sign-in screen must close itself once it has started the splash screen.
        assertTrue(login.isFinishing());

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, start).setup().get();
        Intent main = nextStarted(splash);
        assertEquals(DrawerActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.hasExtra("appModule"));
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStaysOnSignIn() throws Exception {
        AuthenticatorActivity login = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_field)).setText("tech@example.com");
        ((EditText) login.findViewById(R.id.password_field)).setText("wrong");
        login.findViewById(R.id.login_button).performClick();
        View error = login.findViewById(R.id.error_view);
        // At most 150 rounds of 100 ms, about 15 s; the loop stops as soon as the error view is
        // visible, and the assertion below fails if it never became visible.
        for (int i = 0; i < 150 && error.getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals(View.VISIBLE, error.getVisibility());
        assertFalse(login.isFinishing());
        // Null here means the wrong password started no screen at all.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The sign-in runs on a background thread: waits (up to 15 s) for the next screen it starts. */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            ShadowLooper.idleMainLooper();
            // Takes the recorded intent off the shadow's list, so a later call does not report it
            // again.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        // Passing null makes this assertion fail with the message after 150 empty polls, so the
        // return below is never reached.
        assertNotNull("no screen started", null);
        return null;
    }
}
