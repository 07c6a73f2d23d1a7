/*
 * Creates an equipment type from inside the new-detector form. From the FLUIDTECH detectors list,
 * the add action opens the detector form. Its last equipment-type entry starts the type form for a
 * result, and that form submits the name and finishes in the background. The form's result is then
 * delivered back to the detector form. The detector form must now show the new name, and the local
 * FLUID_EQUIPMENT_TYPE table must hold exactly one row under the returned id.
 */
package fr.cytelix.fluidtech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;

import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.fluidtech.activity.CreateEquipmentTypeActivity;
import fr.cytelix.fluidtech.activity.DetectorActivity;
import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.DrawerActivity;
import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.utils.jobs.JobApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * From the new detector's equipment type list, "create a type" opens the type form; the
 * type is created on the server, stored, and chosen on the detector.
 */
@RunWith(RobolectricTestRunner.class)
public class EquipmentTypeTest {

    @Test
    public void aNewEquipmentTypeIsCreatedAndChosen() throws Exception {
        DrawerActivity main = FluidtechMain.open();
        FluidtechMain.show(main, AppMenuItem.FLUIDTECH_DETECTORS);
        shadowOf(main).clickMenuItem(R.id.fluidtechContainerAddItem);
        // SignedIn.nextStarted gives the intent the main screen started; Robolectric does not
        // launch it, so the detector form is built from that intent here.
        DetectorActivity add = Robolectric.buildActivity(DetectorActivity.class, SignedIn.nextStarted(main)).setup().get();
        // The last adapter position is the one clicked: with a count of 5 it is position 4, not
        // one of the real types.
        int footer = add.equipmentTypeAdapter.getCount() - 1;
        // The listener is called directly with throwaway views; only the position and id matter,
        // both set to that last position.
        add.binding.equipmentTypeInput.getOnItemClickListener().onItemClick(new android.widget.ListView(add), new android.view.View(add), footer, footer);
        ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
        CreateEquipmentTypeActivity form = Robolectric.buildActivity(CreateEquipmentTypeActivity.class, request.intent).setup().get();
        form.binding.nameEdit.setText("Détecteur portable");
        form.binding.submitButton.performClick();
        // Submitting works in the background, so settle polls until the form finishes, at most
        // about 15 s; the assertion then fails instead of hanging.
        FluidtechMain.settle(form::isFinishing);
        assertTrue(form.isFinishing());
        // Robolectric does not route results between activities, so the form's result code and
        // intent are handed to the detector form by hand.
        shadowOf(add).receiveResult(request.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

        assertEquals("Détecteur portable", add.binding.equipmentTypeInput.getText().toString());
        // The id is read from the form's result extra equipmentTypeId, so one row proves the type
        // was stored under the id the detector received.
        try (Cursor c = JobApplication.instance.database.getReadableDatabase().query("FLUID_EQUIPMENT_TYPE", null,
                "EQUIPMENT_TYPE_ID = ?", new String[]{shadowOf(form).getResultIntent().getStringExtra("equipmentTypeId")}, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }
}
