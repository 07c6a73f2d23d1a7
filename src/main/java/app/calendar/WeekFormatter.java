/*
 * Formats WeekView labels. Kind 0 turns a Calendar into an uppercased short weekday with day and
 * month, and any other kind turns an hour into two digits. The interpret methods build a fresh
 * formatter of the needed kind, so a formatter of either kind handles both.
 */
package app.calendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.badge.AnalyticsTracker;
import app.compat.ErrorLogger;

import com.alamkanak.weekview.DateTimeInterpreter;

public class WeekFormatter implements DateTimeInterpreter {
    public final int kind;
    public final CalendarFragment owner;

    public WeekFormatter(CalendarFragment calendarFragment, int i) {
        this.kind = i;
        this.owner = calendarFragment;
    }

    /**
     * obj must be a Calendar for kind 0 and an Integer otherwise, or the cast throws
     * ClassCastException.
     */
    public final Object i(Object obj) {
        int i = this.kind;
        CalendarFragment calendarFragment = this.owner;
        switch (i) {
            case 0:
                Calendar calendar = (Calendar) obj;
                calendarFragment.getClass();
                String str = "";
                try {
                    // The pattern gives the short weekday, then two-digit day and month separated
                    // by a slash, uppercased in the default locale. Any formatting error is
                    // logged, and the empty string is returned.
                    str = new SimpleDateFormat("EE dd'/'MM", Locale.getDefault()).format(calendar.getTime()).toUpperCase();
                } catch (Exception e) {
                    ErrorLogger.log(AnalyticsTracker.Companion, e);
                }
                return str;
            default:
                int intValue = ((Integer) obj).intValue();
                calendarFragment.getClass();
                // Pads the hour to two digits: 7 gives 07, and 14 stays 14.
                return String.format(Locale.getDefault(), "%02d", Integer.valueOf(intValue));
        }
    }

    /** The WeekView's day header: the kind 0 text, whatever this formatter's kind. */
    @Override
    public final String interpretDate(Calendar date) {
        return (String) new WeekFormatter(owner, 0).i(date);
    }

    /** The WeekView's hour label: the kind 1 text, whatever this formatter's kind. */
    @Override
    public final String interpretTime(int hour) {
        return (String) new WeekFormatter(owner, 1).i(hour);
    }
}
