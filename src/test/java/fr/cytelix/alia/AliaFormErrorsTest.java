/*
 * Checks two forms' validation: each is submitted with input the rules reject, the error on the
 * offending input layout is compared with the expected message, and the screen must not be
 * finishing. The absence form comes from the local tab's add button and is submitted with nothing
 * filled in. The range form comes from TimeTrackingTest.newRange with an end hour before the start
 * hour.
 */
package fr.cytelix.alia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import fr.cytelix.alia.activity.AbsenceActivity;
import fr.cytelix.alia.activity.TimeTrackingRangeActivity;
import fr.cytelix.alia.fragment.AbsenceFragment;
import fr.cytelix.alia.fragment.WeekTimeTrackingFragment;
import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.solica.controller.DrawerActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ALIA forms refuse what their rules forbid and say why, and keep the screen open. */
@RunWith(RobolectricTestRunner.class)
public class AliaFormErrorsTest {

    @Test
    public void absenceWithoutRequestTypeAndRangeEndingBeforeItStartsShowTheirErrors() throws Exception {
        DrawerActivity alia = AliaScreen.open();

        AbsenceFragment absences = AliaScreen.show(alia, AppMenuItem.ALIA_ABSENCE_LIST);
        // The add button is looked up in the local-absences tab's view; its click starts the form,
        // read back from the main activity.
        absences.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AbsenceFragment.LocalAbsencesFragment).findFirst().get()
                .requireView().findViewById(fr.cytelix.alia.R.id.buttonAddAbsence).performClick();
        AbsenceActivity form = Robolectric.buildActivity(AbsenceActivity.class, shadowOf(alia).getNextStartedActivity()).setup().get();
        form.binding.buttonSubmit.performClick();
        // With no request type chosen, its layout shows the empty-field message.
        assertEquals(form.getString(fr.cytelix.alia.R.string.erreur_champ_vide), String.valueOf(form.binding.textInputLayoutRequestType.getError()));
        assertFalse(form.isFinishing());

        WeekTimeTrackingFragment week = AliaScreen.show(alia, AppMenuItem.ALIA_TIME_TRACKING);
        // Start 17:00 and end 9:00 on today's date, so the range ends before it starts; the error
        // is expected on the start layout.
        TimeTrackingRangeActivity range = TimeTrackingTest.newRange(alia, week, LocalDate.now(), "Driving", 17, 9);
        range.binding.buttonSubmit.performClick();
        assertEquals(range.getString(2131820725), String.valueOf(range.binding.textInputLayoutStart.getError()));
        assertFalse(range.isFinishing());
    }
}
