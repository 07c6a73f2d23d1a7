/*
 * Runs the demo path end to end: from the sign-in screen's demo button, through the start screen
 * to the main screen, into the demo intervention's detail and process, and on to the end-of-demo
 * screen. Each activity is built from the intent the previous one started, fetched with
 * SignedIn.nextStarted, which polls the main looper for up to 15 s. Unlike the controller tests it
 * never calls SignedIn.mainScreen and never signs in, so the intervention comes from the demo, not
 * from a download. Each dialog is accepted by its positive button right after the click that opens
 * it.
 */
package fr.cytelix.solica.interventions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import fr.cytelix.solica.base.SplashScreen;
import fr.cytelix.solica.controller.DrawerActivity;
import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.controller.intervention.timeline.InterventionDetailActivity;
import fr.cytelix.solica.interventions.process.FormStepFragment;
import fr.cytelix.solica.interventions.process.InterventionActivity;
import fr.cytelix.solica.interventions.process.ProcessRunTest;
import fr.cytelix.solica.interventions.process.components.commentary.CommentaryComponentView;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.dao.InterventionDao;
import fr.cytelix.solica.users.AuthenticatorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The sign-in screen's demo puts a demo intervention on the device
 * and opens the app; started from its detail, its process run to the end ends the demo
 * (EndDemoActivity) and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class EndDemoTest {

    @Test
    public void finishingTheDemoInterventionEndsTheDemo() throws Exception {
        // Granted here because this flow skips SignedIn.mainScreen, which grants these permissions
        // along with the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.ACCESS_FINE_LOCATION);
        AuthenticatorActivity login = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
        // The demo button asks for confirmation, and the next line accepts it.
        login.findViewById(fr.cytelix.solica.R.id.demo_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The sign-in screen's next screen is the start screen, built here so that it in turn
        // starts the main screen.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, SignedIn.nextStarted(login)).setup().get();
        Intent main = SignedIn.nextStarted(splash);
        assertEquals(DrawerActivity.class.getName(), main.getComponent().getClassName());

        // The demo stored its intervention under the id demo-1; isDemo marks it as the one whose
        // end ends the demo.
        Intervention demo = InterventionDao.findInterventionByIdIntervention("demo-1");
        assertTrue(demo.isDemo());
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class, main).setup().get();
        // its detail's start action, confirmed, opens its process
        drawer.openIntervention("demo-1", null);
        InterventionDetailActivity detail = Robolectric.buildActivity(InterventionDetailActivity.class, SignedIn.nextStarted(drawer)).setup().get();
        // Lets the detail's loading finish before its action button is clicked.
        OnSoli.settle();
        // The floating button starts the intervention; once its confirmation is accepted, the
        // detail starts the process screen.
        detail.findViewById(fr.cytelix.solica.R.id.floatingActionButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent start = SignedIn.nextStarted(detail);
        assertEquals(InterventionActivity.class.getName(), start.getComponent().getClassName());
        InterventionActivity process = Robolectric.buildActivity(InterventionActivity.class, start).setup().get();
        // Idled so the process shows its first step before getCurrentFragment is read; the cast
        // expects that step to be a form.
        ShadowLooper.idleMainLooper();
        // its step filled in and ended, the demo ends
        FormStepFragment step = (FormStepFragment) process.getCurrentFragment();
        ((CommentaryComponentView) step.getFields().get(0)).binding.input.setText("Tried the demo");
        // Moves past the filled step; the dialog it raises is confirmed on the next line, which
        // ends the process.
        ProcessRunTest.next(process);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent ended = SignedIn.nextStarted(process);
        assertEquals(EndDemoActivity.class.getName(), ended.getComponent().getClassName());
        // By the time the end screen has started, the demo intervention is already gone from the
        // store.
        assertNull(InterventionDao.findInterventionByIdIntervention("demo-1"));
        // Built only to show that the end screen starts without error; nothing is asserted on it.
        Robolectric.buildActivity(EndDemoActivity.class, ended).setup();
    }
}
