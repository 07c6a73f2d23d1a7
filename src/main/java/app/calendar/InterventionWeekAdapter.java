/*
 * Feeds the fragment's WeekView with interventions and handles taps on it. loadItems fetches the
 * current user's interventions for a range and wraps them with CalendarFragment.buildEvents, and
 * createEvent turns each entry into a WeekViewEvent. d opens CreateInterventionActivity for a
 * clicked time, and e opens a planned intervention through the fragment's launcher. Both tap
 * handlers first check the permission flags set in the fragment's onCreate.
 */
package app.calendar;

import android.content.Intent;

import com.alamkanak.weekview.O_2;
import com.alamkanak.weekview.WeekViewEvent;
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;

import fr.cytelix.solica.R;
import fr.cytelix.solica.interventions.CreateInterventionActivity;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.dao.InterventionDao;
import fr.cytelix.solica.utils.jobs.JobApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class InterventionWeekAdapter extends O_2 {
    public final CalendarFragment fragment;
    public final ArrayList<WeekEventItem> events = new ArrayList<>();

    public InterventionWeekAdapter(CalendarFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void d(Calendar clickedDate) {
        // If creation is not allowed, exit.
        if (!fragment.canCreate) {
            return;
        }

        // Round to the nearest half hour.
        final int mod = clickedDate.get(Calendar.MINUTE) % 30;
        final int roundingStart;
        if (mod < 15) {
            roundingStart = -mod;
        } else {
            roundingStart = 30 - mod;

        }
        clickedDate.add(Calendar.MINUTE, roundingStart);

        // Cloned so the end can move without touching the start, giving a one-hour slot for the
        // new intervention.
        final Calendar endedAt = (Calendar) clickedDate.clone();
        endedAt.add(Calendar.HOUR, 1);


        Intent intent = new Intent(c(), CreateInterventionActivity.class);
        // Both extras are Calendar objects, passed as Serializable.
        intent.putExtra("beginAt", clickedDate);
        intent.putExtra("endedAt", endedAt);
        fragment.startActivity(intent);
    }



    @Override
    public void e(Object event) {
        WeekEventItem evt = (WeekEventItem) event;

        // If update is not allowed, exit.
        if (!fragment.canUpdate) {
            return;
        }

        // Only PLANNED interventions are opened. Any other status passes the
        // no_right_update_intervention string and the coordinator layout to t0_2.t, and stops.
        if (Intervention.Status.PLANNED != evt.intervention.getStatus()) {
            t0_2.t(fragment.binding.getCoordinatorLayout(), R.string.no_right_update_intervention, -1);
            return;
        }
        String id = evt.intervention.getIdIntervention();
        // The intervention id is the launcher's input; the fragment's ResultHandler receives the
        // outcome.
        fragment.launcher.launch(id);

    }

    /**
     * The signed-in user's interventions from start to end, as calendar entries (see
     * CalendarFragment.buildEvents).
     */
    @Override
    public List<?> loadItems(Calendar start, Calendar end) {
        ArrayList<Intervention> interventions = InterventionDao.getInterventionsBetween(JobApplication.currentUser.id, start.getTime(), end.getTime());
        return CalendarFragment.buildEvents(fragment, interventions);
    }

    /**
     * The entry's planned slot, titled with its type label. An intervention with no start shows no
     * event; one with no end (or an end before its start) lasts an hour.
     */
    @Override
    public WeekViewEvent createEvent(Object item) {
        WeekEventItem evt = (WeekEventItem) item;
        Date begin = evt.intervention.getBeginAt();
        if (begin == null) {
            return null;
        }
        Calendar startTime = Calendar.getInstance();
        startTime.setTime(begin);
        Calendar endTime = Calendar.getInstance();
        Date end = evt.intervention.getEndedAt();
        // An end equal to the start also takes the one-hour default, so begin 09:00 with end 09:00
        // gives 09:00 to 10:00.
        if (end != null && end.after(begin)) {
            endTime.setTime(end);
        } else {
            endTime.setTime(begin);
            endTime.add(Calendar.HOUR, 1);
        }
        // Every event is created with id 0.
        return new WeekViewEvent(0, evt.label, startTime, endTime);
    }
}
