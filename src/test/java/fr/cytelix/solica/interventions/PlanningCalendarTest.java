package fr.cytelix.solica.interventions;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.calendar.CalendarFragment;
import app.calendar.WeekEventItem;

import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.DrawerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The planning's week view asks for the shown month's events and gets the technician's
 * planned intervention (seeded on 17 December 2026: the week view is taken to that date).
 */
@RunWith(RobolectricTestRunner.class)
public class PlanningCalendarTest {

    @Test
    public void theWeekShowsThePlannedIntervention() throws Exception {
        DrawerActivity main = OnSoli.mainScreen();
        CalendarFragment planning = (CalendarFragment) OnSoli.open(main, AppMenuItem.SOLI_PLANNING);
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(2026, java.util.Calendar.DECEMBER, 17, 8, 0);
        ((com.alamkanak.weekview.WeekView) planning.getView().findViewById(R.id.week_view)).goToDate(day);
        boolean shown = false;
        for (int i = 0; i < 20 && !shown; i++) {
            // the screen draws the week (Robolectric's frames lay it out but paint nothing)
            View week = planning.getView().findViewById(R.id.week_view);
            week.draw(new Canvas(Bitmap.createBitmap(week.getWidth(), week.getHeight(), Bitmap.Config.ARGB_8888)));
            OnSoli.settle();
            for (Object item : planning.adapter.e.a) {
                shown |= "5f1100000000000000000001".equals(((WeekEventItem) item).intervention.getIdIntervention());
            }
        }
        assertTrue(shown);
    }
}
