package fr.cytelix.solica.interventions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.DrawerActivity;
import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.controller.intervention.timeline.InterventionDetailActivity;
import fr.cytelix.solica.interventions.solibox.SoliboxInterventionsFragment;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.dao.InterventionDao;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Solibox lists the shared pool's intervention; from its detail the technician takes it
 * (the server assigns it and the app keeps it as one of theirs); the list offers the pool's map, and
 * an intervention taken before is given back from its detail, which closes on the main screen; a take the
 * server refuses (taken elsewhere first) also closes the detail on the main screen's Solibox list.
 */
@RunWith(RobolectricTestRunner.class)
public class SoliboxTest {

    private static final String POOLED = "5f1100000000000000000003";
    private static final String TAKEN = "5f1900000000000000190001";

    @Test
    public void theTechnicianTakesAPooledIntervention() throws Exception {
        DrawerActivity main = OnSoli.mainScreen();
        Fragment pool = OnSoli.open(main, AppMenuItem.SOLI_SOLIBOX);
        View solibox = pool.getView();
        RecyclerView list = solibox.findViewById(R.id.recycler_view);
        assertTrue(OnSoli.shown(list, "Shared pool boiler leak"));
        // the Solibox list offers the pool's map
        MenuItem map = ((Toolbar) solibox.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_add_intervention);
        assertTrue(map.isVisible());
        assertEquals("Map", String.valueOf(map.getTitle()));
        pool.getChildFragmentManager().getFragments().get(0).onOptionsItemSelected(map);
        assertEquals(SoliboxInterventionsFragment.MapActivity.class.getName(), SignedIn.nextStarted(main).getComponent().getClassName());
        // the Solibox opens the intervention's detail in its own screen
        InterventionDetailActivity detail = detail(main, list, "Shared pool boiler leak");
        assertTrue(OnSoli.shown(detail.getWindow().getDecorView(), "Shared pool boiler leak"));
        detail.findViewById(R.id.assign_btn).performClick();
        Intervention taken = null;
        for (int i = 0; i < 50 && taken == null; i++) {
            OnSoli.settle();
            taken = InterventionDao.findInterventionByIdIntervention(POOLED);
        }
        // the server's answer (the user among its technicians) is what the app stored
        assertTrue(String.valueOf(taken == null ? null : taken.getTechnicians()),
                taken != null && String.valueOf(taken.getTechnicians()).contains("5f0000000000000000000a01"));
        // the detail closes on the main screen's Solibox list, which the taken intervention has left
        closes(main, detail, list, "Shared pool boiler leak");
        // then the taken intervention opens as one of the technician's
        Intent opened = SignedIn.nextStarted(main);
        assertEquals(InterventionDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(POOLED, opened.getStringExtra("item_id"));
    }

    @Test
    public void aRefusedTakeLeavesTheTechnicianOnTheSoliboxList() throws Exception {
        DrawerActivity main = OnSoli.mainScreen();
        RecyclerView list = OnSoli.open(main, AppMenuItem.SOLI_SOLIBOX).getView().findViewById(R.id.recycler_view);
        assertTrue(OnSoli.shown(list, "Shared pool radiator noise"));
        InterventionDetailActivity detail = detail(main, list, "Shared pool radiator noise");
        // meanwhile it is taken on the technician's other device: the server refuses this take (409)
        String server = System.getProperty("solica.server");
        HttpURLConnection login = (HttpURLConnection) new URL(server + "/login?client=SOLI").openConnection();
        login.setDoOutput(true);
        login.setRequestProperty("Mobile-App-Identifier", "fr.cytelix.solica");
        login.getOutputStream().write("{\"email\":\"tech@example.com\",\"password\":\"tech1234\"}".getBytes());
        HttpURLConnection take = (HttpURLConnection) new URL(server + "/solica/interventions/5f3400000000000000000001/solibox/assign").openConnection();
        take.setRequestMethod("PUT");
        take.setRequestProperty("Mobile-App-Identifier", "fr.cytelix.solica");
        take.setRequestProperty("Authorization", "Bearer " + new JSONObject(new String(login.getInputStream().readAllBytes())).getString("token"));
        assertEquals(200, take.getResponseCode());
        detail.findViewById(R.id.assign_btn).performClick();
        closes(main, detail, list, "Shared pool radiator noise");
    }

    /** Taps the pool's row of that title; the detail screen it opens. */
    private static InterventionDetailActivity detail(DrawerActivity main, RecyclerView list, String title) throws Exception {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (OnSoli.shows(list.getChildAt(i), title)) {
                list.getChildAt(i).performClick();
            }
        }
        InterventionDetailActivity detail = Robolectric.buildActivity(InterventionDetailActivity.class, SignedIn.nextStarted(main)).setup().get();
        OnSoli.settle();
        return detail;
    }

    /** The detail closes and hands its result back: the main screen stays, its list without the intervention. */
    private static void closes(DrawerActivity main, InterventionDetailActivity detail, RecyclerView list, String title) throws Exception {
        for (int i = 0; i < 100 && !detail.isFinishing(); i++) {
            OnSoli.settle();
        }
        assertTrue(detail.isFinishing());
        shadowOf(main).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        for (int i = 0; i < 50 && OnSoli.shows(list, title); i++) {
            OnSoli.settle();
        }
        assertFalse(main.isFinishing());
        assertFalse(OnSoli.shows(list, title));
    }

    @Test
    public void theTechnicianGivesATakenInterventionBack() throws Exception {
        DrawerActivity main = OnSoli.mainScreen();
        // an intervention taken from the pool is given back from its detail, confirmed
        main.openIntervention(TAKEN, null);
        InterventionDetailActivity detail = Robolectric.buildActivity(InterventionDetailActivity.class, SignedIn.nextStarted(main)).setup().get();
        OnSoli.settle();
        detail.findViewById(R.id.floatingActionButtonSoliboxUnassign).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && !detail.isFinishing(); i++) {
            OnSoli.settle();
        }
        // it leaves the device and the detail closes on the main screen, still signed in
        assertTrue(detail.isFinishing());
        assertNull(InterventionDao.findInterventionByIdIntervention(TAKEN));
        OnSoli.settle();
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }
}
