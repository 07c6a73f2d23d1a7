/*
 * Drives the weekly time-tracking screen end to end. Ranges, meal and hotel rows are entered in
 * activities built from the intents the week fragment started, and their results are handed back
 * with receiveResult. The local sheet is read through TimeTrackingDao. Submission is awaited on
 * the unique work named after the sheet's local row id, then the server copy is fetched with
 * AliaScreen.serverTimeTracking. Deleting the local sheet and its ranges afterwards makes the week
 * download the submitted day again. newRange is shared with AliaFormErrorsTest, and texts collects
 * the text of every TextView under a view.
 */
package fr.cytelix.alia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.cytelix.alia.activity.AbstractTrackingActivity;
import fr.cytelix.alia.activity.SubmitTimeTrackingActivity;
import fr.cytelix.alia.activity.TimeTrackingHotelActivity;
import fr.cytelix.alia.activity.TimeTrackingMealActivity;
import fr.cytelix.alia.activity.TimeTrackingRangeActivity;
import fr.cytelix.alia.activity.TimeTrackingsSummaryActivity;
import fr.cytelix.alia.fragment.WeekTimeTrackingFragment;
import fr.cytelix.alia.model.AliaTimeTracking;
import fr.cytelix.alia.model.AliaTimeTrackingType;
import fr.cytelix.alia.model.DurationFormat;
import fr.cytelix.alia.model.dao.TimeTrackingDao;
import fr.cytelix.alia.model.dao.TimeTrackingRangeDao;
import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.solica.controller.DrawerActivity;
import fr.cytelix.solica.utils.views.SignatureComponentView;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * On the ALIA time tracking the technician enters a week of work (one range a day), a meal
 * and a hotel night on Monday, reads the week's summary, and signs and submits Monday's sheet,
 * which reaches the stand-in backend; with no local copy (another device), the week opened downloads
 * the day back, read-only.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeTrackingTest {

    @Test
    public void weekOfRangesWithMealAndHotelIsSummedAndSubmittedSigned() throws Exception {
        DrawerActivity alia = AliaScreen.open();
        WeekTimeTrackingFragment week = AliaScreen.show(alia, AppMenuItem.ALIA_TIME_TRACKING);
        // Monday of the current week; five days of 8:00 to 16:00 make 5 × 8 = 40 hours, the total
        // the summary must show.
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        for (int day = 0; day < 5; day++) {
            TimeTrackingRangeActivity range = newRange(alia, week, monday.plusDays(day), "Work on site", 8, 16);
            // Submitting saves and closes the range screen; finish hands its result back to the
            // main activity.
            range.binding.buttonSubmit.performClick();
            finish(alia, range);
        }

        // Reselecting Monday makes the view holder show Monday after the other days were chosen.
        week.setSelectedDate(monday);
        week.getTimeTrackingViewHolder().getMealButton().performClick();
        fillOneRow(alia, TimeTrackingMealActivity.class);
        week.getTimeTrackingViewHolder().getHotelButton().performClick();
        fillOneRow(alia, TimeTrackingHotelActivity.class);
        // Monday's sheet, found by user, employee and date, must hold exactly one entry in each of
        // its meal and hotel JSON arrays.
        AliaTimeTracking sheet = TimeTrackingDao.findTracking(week.getCurrentUserId(), week.getEmployeeId(), monday);
        assertEquals(1, sheet.getMeals().getJsonElement().getAsJsonArray().size());
        assertEquals(1, sheet.getHotels().getJsonElement().getAsJsonArray().size());
        assertEquals("1 meal", week.getTimeTrackingViewHolder().getMealButton().getText().toString());
        assertEquals("1 hotel", week.getTimeTrackingViewHolder().getHotelButton().getText().toString());

        // The summary menu action starts the summary activity from the main activity.
        week.onOptionsItemSelected(new RoboMenuItem(fr.cytelix.alia.R.id.action_summary));
        TimeTrackingsSummaryActivity summary = Robolectric.buildActivity(TimeTrackingsSummaryActivity.class,
                shadowOf(alia).getNextStartedActivity()).setup().get();
        // The expected total uses the same DurationFormat and default locale as the screen, so the
        // comparison does not depend on the locale.
        String total = DurationFormat.INSTANCE.formatDuration(Locale.getDefault(), Duration.ofHours(40));
        // Polls up to 50 times 100 ms apart, about 5 s, for the total to appear.
        for (int i = 0; i < 50 && !texts(summary.binding.listLayout).contains(total); i++) {
            ShadowLooper.idleMainLooper(); // the summary is read off the main thread
            Thread.sleep(100);
        }
        assertTrue(texts(summary.binding.listLayout).contains(total));

        week.setSelectedDate(monday);
        // The extra button starts the submit screen for a result.
        week.getTimeTrackingViewHolder().getExtraButton().performClick();
        ShadowActivity.IntentForResult request = shadowOf(alia).getNextStartedActivityForResult();
        SubmitTimeTrackingActivity submit = Robolectric.buildActivity(SubmitTimeTrackingActivity.class, request.intent).setup().get();
        // A stroke is drawn so the submission carries a signature, checked below as
        // employeeSignature in the server copy.
        sign((SignatureComponentView) submit.binding.signatureView);
        submit.binding.buttonSubmit.performClick();
        AliaScreen.confirmDialog();
        assertTrue(submit.isFinishing());
        // The upload runs as the unique work "timeTracking-<rowId>"; the sheet is read again
        // afterwards for the server id written back.
        AliaScreen.idleUntilDone(alia, "timeTracking-" + sheet.getRowId());
        sheet = TimeTrackingDao.findTracking(week.getCurrentUserId(), week.getEmployeeId(), monday);
        assertTrue(sheet.getTimeTrackingId() != null);
        String stored = AliaScreen.serverTimeTracking(sheet.getTimeTrackingId());
        // The server copy is the assertion message; it must hold the signature, the meals and
        // hotels arrays and a fixed id.
        assertTrue(stored, stored.contains("employeeSignature") && stored.contains("\"meals\"") && stored.contains("\"hotels\"")
                && stored.contains("5f1500000000000000000401"));

        // A day of more ranges than the list shows: scrolled to its end, the last row stands clear of the add button.
        for (int hour = 16; hour < 19; hour++) {
            // Three one-hour ranges, 16 to 17, 17 to 18 and 18 to 19, are added to Tuesday after
            // its 8 to 16 range.
            TimeTrackingRangeActivity range = newRange(alia, week, monday.plusDays(1), "Work on site", hour, hour + 1);
            range.binding.buttonSubmit.performClick();
            finish(alia, range);
        }
        androidx.recyclerview.widget.RecyclerView list = week.getTimeTrackingViewHolder().getBinding().recyclerView;
        // Scrolls to the last item, then idles so the layout pass places it.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        View last = list.getChildAt(list.getChildCount() - 1);
        int[] row = new int[2], fab = new int[2];
        last.getLocationInWindow(row);
        week.getTimeTrackingViewHolder().getBinding().fab.getLocationInWindow(fab);
        // Window coordinates are compared: the last row's bottom must not pass the add button's
        // top; both values form the failure message.
        assertTrue(row[1] + last.getHeight() + " over " + fab[1], row[1] + last.getHeight() <= fab[1]);

        // As on another device (no local copy of Monday): the week opened anew downloads the submitted day, read-only.
        TimeTrackingDao.deleteByIds(List.of(sheet.getRowId()));
        // The sheet and its ranges are both removed from the local store by the sheet's row id,
        // leaving no local copy of Monday.
        TimeTrackingRangeDao.deleteByTimeTrackingIds(List.of(sheet.getRowId()));
        // Showing the menu entry again gives a new week fragment.
        week = AliaScreen.show(alia, AppMenuItem.ALIA_TIME_TRACKING);
        // Monday's week brought into view (on a Sunday, a Sunday-first week shows the next one).
        week.binding.weekCalendarView.scrollToWeek(monday);
        // Polls the local store up to 50 times, about 5 s, until the download writes Monday's
        // sheet back.
        for (int i = 0; i < 50 && TimeTrackingDao.findTracking(week.getCurrentUserId(), week.getEmployeeId(), monday) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        week.setSelectedDate(monday);
        assertEquals("1 meal", week.getTimeTrackingViewHolder().getMealButton().getText().toString());
        assertEquals("1 hotel", week.getTimeTrackingViewHolder().getHotelButton().getText().toString());
        assertTrue(texts(week.getTimeTrackingViewHolder().getBinding().recyclerView).contains("Work on site"));
        // The add button's text shows the day's total: 8 hours for the single downloaded range.
        assertEquals(DurationFormat.INSTANCE.formatDuration(Locale.getDefault(), Duration.ofHours(8)),
                week.getTimeTrackingViewHolder().getAddButton().getText().toString());
        // A submitted day is read-only: the add button is hidden and the extra button takes no
        // clicks.
        assertTrue(!week.getTimeTrackingViewHolder().getBinding().buttonAdd.isShown()
                && !week.getTimeTrackingViewHolder().getExtraButton().isClickable());
    }

    /** Taps "add" on the day; the range screen with the type picked and the times set. */
    static TimeTrackingRangeActivity newRange(DrawerActivity alia, WeekTimeTrackingFragment week, LocalDate day,
                                                      String type, int startHour, int endHour) {
        // Selecting the day and idling binds the view holder to it before its add button is
        // clicked.
        week.setSelectedDate(day);
        ShadowLooper.idleMainLooper();
        week.getTimeTrackingViewHolder().getBinding().buttonAdd.performClick();
        ShadowActivity.IntentForResult request = shadowOf(alia).getNextStartedActivityForResult();
        TimeTrackingRangeActivity range = Robolectric.buildActivity(TimeTrackingRangeActivity.class, request.intent).setup().get();
        // Searches the type adapter's filtered items for the label; the last matching position is
        // kept and handed to the dropdown listener as the pick.
        List<?> types = range.typesAdapter.getFilteredItems();
        int position = -1;
        for (int i = 0; i < types.size(); i++) {
            if (type.equals(((AliaTimeTrackingType) types.get(i)).getLabel())) {
                position = i;
            }
        }
        range.binding.typeInput.getOnItemClickListener().onItemClick(null, null, position, position);
        // Times are whole hours with minutes 0, and an end before the start is not rejected here,
        // which lets the form errors test build a reversed range.
        range.binding.textInputLayoutStart.setHour(startHour);
        range.binding.textInputLayoutStart.setMinute(0);
        range.binding.textInputLayoutEnd.setHour(endHour);
        range.binding.textInputLayoutEnd.setMinute(0);
        return range;
    }

    /** The range screen saved and closed: its result goes back to the week. */
    private static void finish(DrawerActivity alia, TimeTrackingRangeActivity range) {
        assertTrue(range.isFinishing());
        // The result goes back to the main activity with the range screen's own intent, result
        // code and data, as the system would deliver it.
        shadowOf(alia).receiveResult(range.getIntent(), shadowOf(range).getResultCode(), shadowOf(range).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Opens the meal or hotel screen started, adds one row (its default type) and saves. */
    private static void fillOneRow(DrawerActivity alia, Class<? extends AbstractTrackingActivity> kind) {
        ShadowActivity.IntentForResult request = shadowOf(alia).getNextStartedActivityForResult();
        // The started screen must be of the expected class before it is built.
        assertEquals(kind.getName(), request.intent.getComponent().getClassName());
        AbstractTrackingActivity screen = Robolectric.buildActivity(kind, request.intent).setup().get();
        // One add click creates one row of the default type; submit saves and closes the screen.
        screen.binding.buttonAdd.performClick();
        screen.binding.buttonSubmit.performClick();
        assertTrue(screen.isFinishing());
        shadowOf(alia).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Draws a stroke on the signature pad. */
    private static void sign(SignatureComponentView signature) {
        View pad = signature.getViewSignature().drawView;
        // The drawing view is laid out at 400 by 200 so that every touch falls inside it.
        pad.layout(0, 0, 400, 200);
        long t = SystemClock.uptimeMillis();
        // One gesture sharing down time t: down at (20,20), ten moves 20 ms apart ending at
        // (320,170), then up at t + 240 ms.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 20 + i * 30, 20 + i * 15, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 320, 170, 0));
        ShadowLooper.idleMainLooper();
    }

    private static List<String> texts(View view) {
        // Walks the view tree depth first, collecting the text of each TextView, buttons included
        // since Button extends TextView.
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
