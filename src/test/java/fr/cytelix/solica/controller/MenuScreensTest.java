/*
 * Opens every drawer entry listed for each module's main screen and checks, by class simple name,
 * which fragment fills the content frame. One signed-in intent from SignedIn.mainScreen serves all
 * four activities; the LOKA, ALIA and FLUIDTECH screens are built from copies of it with the
 * appModule extra set, so only the module differs. The open helper selects an entry, idles the
 * main looper so the selection's work runs, then asserts on whatever fragment R.id.content_frame
 * holds, naming the entry in each failure message. Entries are opened one after another on the
 * same activity, so each check reads the frame as that selection left it.
 */
package fr.cytelix.solica.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.solica.R;
import fr.cytelix.solica.base.SplashScreen;
import fr.cytelix.solica.users.AppModule;
import fr.cytelix.solica.users.AuthenticatorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The main screen's side menu opens each module's screens:
 * the SOLI lists, planning, Solibox and notification centre, the settings, then the LOKA, ALIA
 * (profile, absences) and FLUIDTECH screens on those modules' main screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    @Test
    public void eachMenuEntryShowsItsScreen() throws Exception {
        // Signed in once; the later modules reuse this intent rather than signing in again.
        Intent main = SignedIn.mainScreen();
        DrawerActivity soli = Robolectric.buildActivity(DrawerActivity.class, main).setup().get();
        open(soli, AppMenuItem.SOLI_PLANNED, "InterventionWithDateFragment");
        open(soli, AppMenuItem.SOLI_UNPLANNED, "InterventionWithoutDateFragment");
        open(soli, AppMenuItem.SOLI_GROUPED, "InterventionGroupedFragment");
        open(soli, AppMenuItem.SOLI_PLANNING, "CalendarFragment");
        open(soli, AppMenuItem.SOLI_SOLIBOX, "SoliboxInterventionsFragment");
        open(soli, AppMenuItem.SOLI_ONCALL, "OnCallFragment");
        open(soli, AppMenuItem.SOLI_COMPLETED, "InterventionCompletedFragment");
        open(soli, AppMenuItem.SOLI_NOTIFICATION_CENTER, "NotificationsFragment");
        open(soli, AppMenuItem.SETTINGS, "SettingsFragment");

        // new Intent(main) copies the signed-in intent, so the appModule extra set here does not
        // reach the intents built for ALIA and FLUIDTECH.
        DrawerActivity loka = Robolectric.buildActivity(DrawerActivity.class,
                new Intent(main).putExtra("appModule", AppModule.LOKA)).setup().get();
        open(loka, AppMenuItem.LOKA_EQUIPMENT_LIST, "EquipmentListFragment");
        open(loka, AppMenuItem.LOKA_EQUIPMENT_MAP, "EquipmentMapFragment");
        open(loka, AppMenuItem.LOKA_QR_CODE, "QrScanFragment");

        DrawerActivity alia = Robolectric.buildActivity(DrawerActivity.class,
                new Intent(main).putExtra("appModule", AppModule.ALIA)).setup().get();
        open(alia, AppMenuItem.ALIA_PROFILE, "EmployeeDetailFragment");
        open(alia, AppMenuItem.ALIA_ABSENCE_LIST, "AbsenceFragment");

        DrawerActivity fluid = Robolectric.buildActivity(DrawerActivity.class,
                new Intent(main).putExtra("appModule", AppModule.FLUIDTECH)).setup().get();
        open(fluid, AppMenuItem.FLUIDTECH_CONTAINERS, "ContainerListFragment");
        open(fluid, AppMenuItem.FLUIDTECH_DETECTORS, "DetectorListFragment");
        open(fluid, AppMenuItem.FLUIDTECH_CERFAS, "CerfasListFragment");
    }

    /**
     * Selects one entry on the given main screen and asserts that the content frame then holds a
     * fragment whose simple class name is screen.
     */
    private static void open(DrawerActivity main, AppMenuItem item, String screen) {
        main.selectMenuItem(item);
        // Without idling, the lookup below could run before the selection's posted work has put
        // the new fragment in the frame.
        ShadowLooper.idleMainLooper();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // item.name() labels the failure, so an empty frame names the entry that showed nothing.
        assertNotNull(item.name(), shown);
        // Compared by simple name, so the check does not depend on the fragment's package.
        assertEquals(item.name(), screen, shown.getClass().getSimpleName());
    }


}
