package fr.cytelix.fluidtech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import app.britedex.list.CerfasListFragment;
import fluid.dao.FluidBritedexDao;
import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.fluidtech.activity.BritedexActivity;
import fr.cytelix.fluidtech.activity.InterventionCerfasActivity;
import fr.cytelix.fluidtech.fragment.step.FluidStepFragment;
import fr.cytelix.fluidtech.model.FluidBritedex;
import fr.cytelix.solica.controller.DrawerActivity;
import fr.cytelix.solica.controller.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 46 (its start): the intervention's CERFA screen creates a CERFA in progress for the
 * intervention and opens its wizard; the first step left empty keeps the wizard there with the
 * missing fields' errors; the new CERFA is in the open CERFAs list.
 */
@RunWith(RobolectricTestRunner.class)
public class CerfaStepsTest {
    private static final String INTERVENTION = "5f1600000000000000000501";

    @Test
    public void aCerfaIsCreatedForTheInterventionAndItsEmptyFirstStepIsRefused() throws Exception {
        DrawerActivity main = FluidtechMain.open();
        // The intervention screen's CERFA action opens the intervention's CERFAs.
        InterventionCerfasActivity cerfas = Robolectric.buildActivity(InterventionCerfasActivity.class,
                new Intent(main, InterventionCerfasActivity.class).putExtra("interventionId", INTERVENTION)).setup().get();
        cerfas.findViewById(2131362227).performClick();
        Intent wizardIntent = SignedIn.nextStarted(cerfas);
        long britedexId = wizardIntent.getLongExtra("britedexId", -1L);
        FluidBritedex created = (FluidBritedex) FluidBritedexDao.instance.loadRecord(britedexId);
        assertNotNull(created);
        assertEquals(INTERVENTION, created.getInterventionId());
        assertEquals(FluidBritedex.FluidBritedexStatus.InProgress, created.getStatus());

        BritedexActivity wizard = Robolectric.buildActivity(BritedexActivity.class, wizardIntent).setup().get();
        FluidStepFragment first = (FluidStepFragment) wizard.getCurrentFragment();
        ViewGroup root = (ViewGroup) ((ViewGroup) wizard.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup bar = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        bar.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(wizard.getCurrentFragment() instanceof FluidStepFragment);
        assertNotNull(first.binding.installationTypeLayout.getError());
        assertNotNull(first.binding.natureLayout.getError());

        CerfasListFragment open = (CerfasListFragment) FluidtechMain.show(main, AppMenuItem.FLUIDTECH_CERFAS);
        boolean listed = false;
        for (FluidBritedex b : open.adapter.getCerfas()) {
            listed |= b.getBritedexRowId() != null && b.getBritedexRowId().longValue() == britedexId;
        }
        assertTrue(listed);
    }
}
