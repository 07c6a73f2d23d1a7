/*
 * Checks that opening FLUIDTECH fills the local database from the downloaded reference data: one
 * fluid nature row is looked up by name, and one detector row by its equipment id.
 */
package fr.cytelix.fluidtech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import fr.cytelix.solica.utils.jobs.JobApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Opening FLUIDTECH downloads the fluid reference data into the local store: the fluid
 * natures (name, GWP, family) and, with them, the leak detectors.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferenceDataTest {

    @Test
    public void theFluidNaturesAndDetectorsAreStored() throws Exception {
        FluidtechMain.open();
        try (Cursor c = JobApplication.instance.database.getReadableDatabase().query("FLUID_NATURE", null,
                "NAME = ?", new String[]{"R-410A"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            // GWP is read as a double, so it is compared with a tolerance of 0.01.
            assertEquals(2088.0, c.getDouble(c.getColumnIndexOrThrow("GWP")), 0.01);
            assertEquals("HFC", c.getString(c.getColumnIndexOrThrow("FLUID_TYPE")));
        }
        try (Cursor c = JobApplication.instance.database.getReadableDatabase().query("FLUID_DETECTOR", null,
                "EQUIPMENT_ID = ?", new String[]{"5f1600000000000000000401"}, null, null, null)) {
            // Exactly one row, not at least one, so the detector is stored without a duplicate.
            assertEquals(1, c.getCount());
        }
    }
}
