/*
 * Confirm handler that creates an on-call intervention and opens it. It logs an analytics event
 * and wraps an OnCallInterventionFactory in a StartInterventionFunction. It then runs that
 * function at once, or, for types that record travel, first shows a travel prompt. The
 * intervention is built only when one of these paths runs the factory, not when this listener is
 * constructed.
 */
package app.intervention.form;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.badge.AnalyticsTracker;
import app.timeline.cluster.ActionRunnable;

import fr.cytelix.fluidtech.activity.DetectorSaveClickListener;
import fr.cytelix.solica.R;
import fr.cytelix.solica.model.CurrentUser;
import fr.cytelix.solica.model.Type;

import dialogs.AlertDialogBuilder;

import callbacks.CallbackListener;

import fr.cytelix.solica.utils.views.CompletionCallback;

import java.util.function.Function;

public final class OnCallClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final CurrentUser session;
    public final View view;
    public final Type type;
    public final String contact;
    public final String address;
    public final String title;
    public final String equipments;
    public final CompletionCallback callback;
    public final Runnable onSuccess;

    public OnCallClickListener(Context context, CurrentUser session, ViewGroup view, Type type, String contact, String address, String title, String equipments, CallbackListener callback, ActionRunnable onSuccess) {
        this.context = context;
        this.session = session;
        this.view = view;
        this.type = type;
        this.contact = contact;
        this.address = address;
        this.title = title;
        this.equipments = equipments;
        this.callback = callback;
        this.onSuccess = onSuccess;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The "source" parameter tags this "soliCreateIntervention" event as coming from the
        // on-call flow.
        Bundle params = new Bundle();
        params.putString("source", "onCall");
        AnalyticsTracker.getInstance().logEvent("soliCreateIntervention", params);

        OnCallInterventionFactory onCallInterventionCreator = new OnCallInterventionFactory(context, session, type, title, contact, address, equipments);
        final Function<Void, Void> action = new StartInterventionFunction(onCallInterventionCreator, view, context, session, onSuccess, callback);
        // For travel-recording types, the positive button goes to DetectorSaveClickListener kind
        // 2, which gets the same factory, session, callbacks and view. The negative button starts
        // without travel through ResultClickListener kind 0, which calls apply(null).
        if (type.isRecordTravel) {
            AlertDialogBuilder builder = new AlertDialogBuilder(context, 0);
            builder.setTitle(R.string.travel_title);
            builder.setMessage(R.string.travel_message);
            builder.configure();
            builder.setPositiveButton(R.string.travel_action, new DetectorSaveClickListener(onCallInterventionCreator, context, session, onSuccess, callback, view, 2));
            builder.setNegativeButton(R.string.cancel, new ResultClickListener(action, 0));
            // Kind 0 lets a null callback through; when set, the callback runs on dismiss.
            builder.setOnDismissListener(new DismissListener(callback, 0));
            builder.show();
        } else {
            // Types without travel recording skip the prompt, and the intervention is created and
            // started immediately.
            action.apply(null);
        }
    }

}
