package fr.cytelix.solica.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import fr.cytelix.solica.R;
import fr.cytelix.solica.base.ChangeTeamActivity;
import fr.cytelix.solica.base.SplashScreen;
import fr.cytelix.solica.model.dao.InterventionDao;
import fr.cytelix.solica.users.AppModule;
import fr.cytelix.solica.users.AuthenticatorActivity;
import fr.cytelix.solica.utils.jobs.JobApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * From the main screen the user switches to another of their modules (LOKA) through
 * ChangeTeamActivity (POST /token/switch on the stand-in backend); the app restarts on that module,
 * and switching back restarts it on SOLI.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchModuleTest {

    @Test
    public void switchingToAnotherModuleAndBackRestartsOnIt() throws Exception {
        DrawerActivity main = Robolectric.buildActivity(DrawerActivity.class, SignedIn.mainScreen()).setup().get();
        main = switchTo(main, AppModule.ALIA);
        assertEquals(AppModule.ALIA, main.appModule);
        main = switchTo(main, AppModule.SOLI);
        assertEquals(AppModule.SOLI, main.appModule);
        // the module's first page shows its own title, not the app's name
        assertEquals(main.getString(R.string.title_intervention), String.valueOf(main.getSupportActionBar().getTitle()));
    }

    /**
     * The drawer's company chooser offers the user's two companies by name; picking
     * the other one switches to it (POST /token/switch) and its interventions are downloaded.
     */
    @Test
    public void switchingToTheOtherCompanyShowsItsData() throws Exception {
        DrawerActivity main = Robolectric.buildActivity(DrawerActivity.class, SignedIn.mainScreen()).setup().get();
        SignedIn.finishedWork("downloadInterventions");
        main.onClickAccount(null);
        ShadowLooper.idleMainLooper();
        ListView companies = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, companies.getAdapter().getCount());
        assertEquals("Demo Maintenance", String.valueOf(companies.getAdapter().getItem(0)));
        assertEquals("Second Team", String.valueOf(companies.getAdapter().getItem(1)));
        companies.performItemClick(null, 1, 1);
        main = changeTeam(main);
        assertEquals("5f0000000000000000000c02", JobApplication.currentUser.companyId);
        assertEquals("Second Team", ((TextView) main.binding.navigationView.getHeaderView(0).findViewById(R.id.header_company)).getText().toString());
        SignedIn.finishedWork("downloadInterventions");
        assertNotNull(InterventionDao.findInterventionByIdIntervention("5f2000000000000000000001"));
    }

    private static DrawerActivity switchTo(DrawerActivity main, AppModule module) throws Exception {
        main.switchTo(module, null);
        return changeTeam(main);
    }

    /** Follows the switch the main screen asked for: the team check, then the start screen; the new main screen. */
    private static DrawerActivity changeTeam(DrawerActivity main) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // Robolectric also keeps it on its stack of started screens, which the start screen's next is read from.
        shadowOf(main).getNextStartedActivity();
        assertEquals(ChangeTeamActivity.class.getName(), request.intent.getComponent().getClassName());
        ChangeTeamActivity change = Robolectric.buildActivity(ChangeTeamActivity.class, request.intent).setup().get();
        for (int i = 0; i < 150 && !change.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals("ChangeTeamActivity error: " + (shadowOf(change).getResultIntent() == null ? null : shadowOf(change).getResultIntent().getStringExtra("errorMessage")),
                Activity.RESULT_OK, shadowOf(change).getResultCode());
        shadowOf(main).receiveResult(request.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        Intent restart = SignedIn.nextStarted(main);
        assertEquals(SplashScreen.class.getName(), restart.getComponent().getClassName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, restart).setup().get();
        Intent next = SignedIn.nextStarted(splash);
        assertEquals(DrawerActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DrawerActivity.class, next).setup().get();
    }


}
