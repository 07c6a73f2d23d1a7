package app.calendar;

import android.content.Intent;

import com.alamkanak.weekview.O_2;
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;

import fr.cytelix.solica.R;
import fr.cytelix.solica.interventions.CreateInterventionActivity;
import fr.cytelix.solica.model.Intervention;

import java.util.ArrayList;
import java.util.Calendar;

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

        final Calendar endedAt = (Calendar) clickedDate.clone();
        // The proposed slot always lasts one hour.
        endedAt.add(Calendar.HOUR, 1);


        Intent intent = new Intent(c(), CreateInterventionActivity.class);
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

        // Only PLANNED interventions can be opened for editing. Any other status shows a no-right
        // message.
        if (Intervention.Status.PLANNED != evt.intervention.getStatus()) {
            t0_2.t(fragment.binding.getCoordinatorLayout(), R.string.no_right_update_intervention, -1);
            return;
        }
        String id = evt.intervention.getIdIntervention();
        // Hands the intervention id to the fragment's launcher.
        fragment.launcher.launch(id);

    }


}
