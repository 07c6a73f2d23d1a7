/*
 * Creates an intervention through the supplied factory and tries to start it. On success it saves
 * again, passes a fresh badge count to ShortcutUpdater and posts an event. It then opens
 * InterventionActivity for the new ID and runs the optional onStarted and completion callbacks. On
 * failure it only passes job_start_error to t0_2.t.
 */
package app.intervention.form;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;
import com.google.android.material.snackbar.Snackbar;

import fr.cytelix.solica.R;
import fr.cytelix.solica.interventions.process.InterventionActivity;
import fr.cytelix.solica.model.CurrentUser;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.dao.InterventionDao;

import app.adapters.TypeDispatcher;

import events.AppEventHub;
import shortcuts.ShortcutUpdater;

import fr.cytelix.solica.utils.views.CompletionCallback;

import java.util.function.Function;

public final class StartInterventionFunction implements Function<Void, Void> {
    public final Context context;
    public final CurrentUser session;
    public final Function<Void, Intervention> creator;
    public final View view;
    public final Runnable onStarted;
    public final CompletionCallback callback;

    public StartInterventionFunction(OnCallInterventionFactory creator, View view, Context context,
        CurrentUser session, Runnable onStarted, CompletionCallback callback) {
        this.creator = creator;
        this.view = view;
        this.context = context;
        this.session = session;
        this.onStarted = onStarted;
        this.callback = callback;
    }

    @Override
    public Void apply(Void aVoid) {
        Intervention intervention = creator.apply(null);
        // The factory has already saved the new record; it is saved again here once
        // startIntervention() has returned true.
        if (intervention.startIntervention()) {
            InterventionDao.saveIntervention(intervention);
            Long userId = session.userId;
            // The badge count is taken for the session user after the save above.
            ShortcutUpdater.update(context, InterventionDao.countBadgeInterventions(context, userId));
            AppEventHub.getInstance().bus.post(new TypeDispatcher(27));
            // The activity receives the intervention ID, plus the session's target and company, as
            // extras.
            Intent intent = new Intent(context, InterventionActivity.class);
            intent.putExtra("interventionId", intervention.getIdIntervention());
            intent.putExtra("target", session.target);
            intent.putExtra("company", session.companyId);
            context.startActivity(intent);
            // onStarted runs before the completion callback, and each is skipped when null.
            if (onStarted != null) {
                onStarted.run();
            }
            if (callback != null) {
                callback.onComplete();
            }

        } else {
            // On a failed start neither callback runs, and the record saved by the factory is left
            // in place.
            t0_2.t(view, R.string.job_start_error, Snackbar.LENGTH_SHORT);
        }
        return null;
    }
}
