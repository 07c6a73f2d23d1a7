/*
 * Opens the SOLI module for an existing intervention and tells it whether to start travel
 * directions. It then runs the optional onDone and completion callbacks, in that order.
 */
package app.intervention.form;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import fr.cytelix.solica.model.CurrentUser;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.users.AppModule;
import fr.cytelix.solica.utils.jobs.JobApplication;

import fr.cytelix.solica.utils.views.CompletionCallback;

import java.util.function.Function;

public final class TravelStartFunction implements Function<Boolean, Void> {
    public final CurrentUser session;
    public final Context context;
    public final Runnable onDone;
    public final CompletionCallback callback;
    public final Intervention intervention;

    public TravelStartFunction(Intervention intervention, CurrentUser session, Context context, Runnable onDone,
        CompletionCallback callback) {
        this.intervention = intervention;
        this.session = session;
        this.context = context;
        this.onDone = onDone;
        this.callback = callback;
    }

    /**
     * putBoolean unboxes the Boolean argument, so it must be non-null, as ResultClickListener
     * kinds 1 and 2 supply it.
     */
    @Override
    public Void apply(Boolean startTravelDirections) {
        Bundle bundle = new Bundle();
        bundle.putString("interventionId", intervention.getIdIntervention());
        bundle.putString("target", session.target);
        bundle.putString("company", session.companyId);
        bundle.putBoolean("startTravelDirections", startTravelDirections);
        // The bundle carries the intervention ID, the session target and the company, and
        // FLAG_ACTIVITY_NO_ANIMATION is passed to the launch.
        JobApplication.startModuleActivity(context, AppModule.SOLI, bundle, Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (onDone != null) {
            onDone.run();
        }
        if (callback != null) {
            callback.onComplete();
        }
        return null;
    }
}
