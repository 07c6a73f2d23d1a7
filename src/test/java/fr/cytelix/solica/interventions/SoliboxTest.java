package fr.cytelix.solica.interventions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.DrawerActivity;
import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.controller.intervention.timeline.InterventionDetailActivity;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.dao.InterventionDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 21: the Solibox lists the shared pool's intervention; from its detail the technician takes it
 * (the server assigns it and the app keeps it as one of theirs).
 */
@RunWith(RobolectricTestRunner.class)
public class SoliboxTest {

    private static final String POOLED = "5f1100000000000000000003";

    @Test
    public void theTechnicianTakesAPooledIntervention() throws Exception {
        DrawerActivity main = OnSoli.mainScreen();
        View solibox = OnSoli.open(main, AppMenuItem.SOLI_SOLIBOX).getView();
        RecyclerView list = solibox.findViewById(R.id.recycler_view);
        assertTrue(OnSoli.shown(list, "Shared pool boiler leak"));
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
}
