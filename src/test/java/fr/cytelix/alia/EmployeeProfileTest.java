package fr.cytelix.alia;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.widget.Toolbar;

import fr.cytelix.alia.fragment.EmployeeDetailFragment;
import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.solica.controller.DrawerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 41: after the switch to ALIA the start downloads the user's employee, and the profile shows it. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeProfileTest {

    @Test
    public void profileShowsTheSignedInEmployee() throws Exception {
        DrawerActivity alia = AliaScreen.open();
        EmployeeDetailFragment profile = AliaScreen.show(alia, AppMenuItem.ALIA_PROFILE);
        assertEquals("Technician Tom", String.valueOf(((Toolbar) profile.binding.toolbar).getTitle()));
    }
}
