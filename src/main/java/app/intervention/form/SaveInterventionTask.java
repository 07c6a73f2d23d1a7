/*
 * Background work of a save: calls the fragment's static createIntervention with the captured
 * values, then posts the outcome to the main thread through the handler. On success it posts a
 * TaskRunnable carrying the returned string and the progress dialog helper; on an exception it
 * reports the exception to analytics and posts a different runnable with the same fragment and
 * helper.
 */
package app.intervention.form;

import android.os.Handler;

import app.callbacks2.TaskRunnable;

import fr.cytelix.solica.model.Entity;
import fr.cytelix.solica.model.InterventionSummary;
import fr.cytelix.solica.model.Type;
import fr.cytelix.solica.utils.helpers.ProgressDialogHelper;

import app.badge.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class SaveInterventionTask implements Runnable {
    public final InterventionFormFragment fragment;
    public final Type typeId;
    public final InterventionSummary intervention;
    public final String str;
    public final String str2;
    public final Entity entityId;
    public final Calendar calendar;
    public final Calendar calendar2;
    public final List arrayList;
    public final Handler handler;
    public final ProgressDialogHelper progressDialogHelper;

    public SaveInterventionTask(InterventionFormFragment interventionFormFragment, Type type, InterventionSummary interventionSummary,
                         String str, String str2, Entity entity, Calendar calendar, Calendar calendar2,
                         ArrayList arrayList, Handler handler, ProgressDialogHelper progressDialogHelper) {
        this.fragment = interventionFormFragment;
        this.typeId = type;
        this.intervention = interventionSummary;
        this.str = str;
        this.str2 = str2;
        this.entityId = entity;
        this.calendar = calendar;
        this.calendar2 = calendar2;
        this.arrayList = arrayList;
        this.handler = handler;
        this.progressDialogHelper = progressDialogHelper;
    }

    @Override
    public final void run() {
        Type type = this.typeId;
        InterventionSummary interventionSummary = this.intervention;
        String str = this.str;
        String str2 = this.str2;
        Entity entity = this.entityId;
        Calendar calendar = this.calendar;
        Calendar calendar2 = this.calendar2;
        List list = this.arrayList;
        Handler handler = this.handler;
        ProgressDialogHelper progressDialogHelper = this.progressDialogHelper;
        InterventionFormFragment interventionFormFragment = this.fragment;
        try {
            // Runs on the executor thread, so createIntervention may block without freezing the
            // UI.
            String str4 = InterventionFormFragment.createIntervention(interventionFormFragment.getContext(), type, interventionSummary,
                    str, str2, entity, calendar, calendar2, list);
            handler.post(new TaskRunnable(interventionFormFragment, progressDialogHelper, str4, 27));
        } catch (Exception e) {
            AnalyticsTracker.getInstance();
            AnalyticsTracker.logException(e);
            handler.post(new app.dispatch.TaskRunnable(17, interventionFormFragment, progressDialogHelper));
        }
    }
}
