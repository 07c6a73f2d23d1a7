/*
 * Checks how FluidProviderParser turns a JSON array of provider entries into ProviderTypeFlag
 * roles, kept in input order with isDefault as each role's flag, and how it handles input that is
 * not a clean array of objects.
 */
package fr.cytelix.fluidtech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import fr.cytelix.fluidtech.model.FluidProvider;
import fr.cytelix.fluidtech.model.FluidProviderParser;
import fr.cytelix.fluidtech.model.ProviderTypeFlag;
import fr.cytelix.utils.JsonValue;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The provider roles a CERFA form offers, read from the fluid reference data the server sends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FluidProvidersTest {

    @Test
    public void knownRolesAreReadWithTheirDefaultFlagAndUnknownOnesSkipped() {
        // Of the three entries, recycler is missing from the result, so it is the one skipped.
        List<ProviderTypeFlag> roles = FluidProviderParser.parseProviders(new JsonValue(
                "[{\"type\":\"wasteCarrier\",\"isDefault\":true},{\"type\":\"recycler\"},"
                        + "{\"type\":\"processingInstallation\"}]"));
        assertEquals(2, roles.size());
        assertEquals(FluidProvider.ProviderType.WASTE_CARRIER, roles.get(0).providerType);
        assertTrue(roles.get(0).flag);
        assertEquals(FluidProvider.ProviderType.PROCESSING_INSTALLATION, roles.get(1).providerType);
        // An entry without an isDefault key gives a false flag.
        assertFalse(roles.get(1).flag);
    }

    @Test
    public void aMalformedListGivesNoRolesRatherThanACrash() {
        // A top-level object instead of an array yields an empty list.
        assertTrue(FluidProviderParser.parseProviders(new JsonValue("{\"type\":\"wasteCarrier\"}")).isEmpty());
        // A single non-object element empties the whole result, including the valid wasteCarrier
        // entry before it.
        assertTrue(FluidProviderParser.parseProviders(new JsonValue("[{\"type\":\"wasteCarrier\"}, 3]")).isEmpty());
    }
}
