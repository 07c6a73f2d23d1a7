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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 21: the Solibox lists the shared pool's intervention; from its detail the technician takes it
 * (the server assigns it and the app keeps it as one of theirs); the list offers the pool's map, and
 * an intervention taken before is given back from its detail, which closes on the main screen.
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
        list.getChildAt(0).performClick();
        // the Solibox shows the intervention's detail beside its list
        OnSoli.settle();
        assertTrue(OnSoli.shown(solibox, "Shared pool boiler leak"));
        solibox.findViewById(R.id.assign_btn).performClick();
        Intervention taken = null;
        for (int i = 0; i < 50 && taken == null; i++) {
            OnSoli.settle();
            taken = InterventionDao.findInterventionByIdIntervention(POOLED);
        }
        // the server's answer (the user among its technicians) is what the app stored
        assertTrue(String.valueOf(taken == null ? null : taken.getTechnicians()),
                taken != null && String.valueOf(taken.getTechnicians()).contains("5f0000000000000000000a01"));
        // then the taken intervention opens as one of the technician's
        Intent opened = SignedIn.nextStarted(main);
        assertEquals(InterventionDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(POOLED, opened.getStringExtra("item_id"));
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
