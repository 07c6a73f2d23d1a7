/*
 * Repeating timer task that works out how many whole seconds a recording has run and posts that
 * number to TakeVideoActivity's UI thread with TimeUpdateRunnable kind 1.
 */
package fr.cytelix.solica.interventions.process.components.video;

import java.util.Date;
import java.util.TimerTask;

public final class RecordingTimerTask extends TimerTask {

    public final Date startTime;
    public final TakeVideoActivity activity;

    public RecordingTimerTask(Date startTime, TakeVideoActivity activity) {
        this.startTime = startTime;
        this.activity = activity;
    }


    @Override
    public final void run() {
        // seconds elapsed since the recording started
        long currentTime = (new Date().getTime() - startTime.getTime()) / 1000;
        activity.runOnUiThread(new TimeUpdateRunnable(activity, currentTime, 1));
    }
}
