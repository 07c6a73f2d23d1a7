package app.results;

import androidx.activity.result.ActivityResultCallback;

import app.calendar.CalendarFragment;

/**
 * An activity result, by kind:
 * - 16: the calendar's intervention editor closed (target: its CalendarFragment); a Boolean true
 *   (saved) empties the calendar so it loads the interventions again.
 */
public final class ResultHandler implements ActivityResultCallback {
    public final int kind;
    public final Object target;

    public ResultHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (kind) {
            default:
                if (Boolean.TRUE.equals(result)) {
                    ((CalendarFragment) target).clearEvents();
                }
        }
    }
}
