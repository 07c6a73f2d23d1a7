/*
 * Unit checks of two rules the time-tracking screens use, run with a plain Application so the
 * app's own Application class does not start.
 */
package fr.cytelix.alia;

import static org.junit.Assert.assertEquals;

import fr.cytelix.alia.fragment.DateRange;
import fr.cytelix.alia.model.DurationFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules that the time-tracking screens rest on: day ranges and the hours display. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TimeTrackingRulesTest {

    @Test
    public void durationShowsHoursPastADayAndMinutesWithinTheHour() {
        Locale.setDefault(Locale.FRANCE);
        // 25 * 60 + 5 = 1505 minutes shows as 25 hours, not wrapped at a day, and the 5 minutes
        // are padded to two digits.
        String text = DurationFormat.INSTANCE.formatDuration(Locale.FRANCE, Duration.ofMinutes(25 * 60 + 5));
        assertEquals("25 h 05", text);
    }

    @Test
    public void dayRangeIncludesBothEndsAndIsEmptyWhenReversed() {
        List<LocalDate> days = new ArrayList<>();
        // 2024 is a leap year, so 27 February to 1 March yields four days, 29 February and both
        // ends included.
        for (LocalDate d : new DateRange(LocalDate.of(2024, 2, 27), LocalDate.of(2024, 3, 1))) {
            days.add(d);
        }
        assertEquals(List.of(LocalDate.of(2024, 2, 27), LocalDate.of(2024, 2, 28),
                LocalDate.of(2024, 2, 29), LocalDate.of(2024, 3, 1)), days);
        // A start after the end gives an iterator with nothing to return.
        assertEquals(false, new DateRange(LocalDate.of(2024, 3, 2), LocalDate.of(2024, 3, 1)).iterator().hasNext());
    }
}
