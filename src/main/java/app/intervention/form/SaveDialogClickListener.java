/*
 * Positive-button handler of the save confirmation. It logs an analytics event with source
 * "withOrder", shows a progress dialog that cannot be cancelled, and runs SaveInterventionTask on
 * a background thread with the captured form values, the fragment's current linkedEquipmentIds and
 * a main-looper Handler for posting back. The completion callback is attached to that dialog's
 * dismiss listener, so the submit only ends when the progress dialog closes.
 */
package app.intervention.form;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.badge.AnalyticsTracker;
import fr.cytelix.solica.utils.views.CompletionCallback;
import dialogs.AlertDialogBuilder;

import fr.cytelix.solica.R;
import fr.cytelix.solica.model.Entity;
import fr.cytelix.solica.model.InterventionSummary;
import fr.cytelix.solica.model.Type;
import fr.cytelix.solica.utils.helpers.ProgressDialogBuilder;
import fr.cytelix.solica.utils.helpers.ProgressDialogHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SaveDialogClickListener implements DialogInterface.OnClickListener {
    public final InterventionFormFragment fragment;
    public final InterventionSummary interventionSummary;
    /**
     * Holds the Type object itself, as entityId holds an Entity.
     */
    public final Type typeId;
    public final String str;
    public final String str2;
    public final Entity entityId;
    public final Calendar calendar;
    public final Calendar calendar2;
    public final CompletionCallback completionCallback;

    public SaveDialogClickListener(InterventionFormFragment interventionFormFragment, InterventionSummary interventionSummary,
                            Type typeId, String str, String str2, Entity entityId, Calendar calendar, Calendar calendar2, CompletionCallback completionCallback) {
        this.fragment = interventionFormFragment;
        this.interventionSummary = interventionSummary;
        this.typeId = typeId;
        this.str = str;
        this.str2 = str2;
        this.entityId = entityId;
        this.calendar = calendar;
        this.calendar2 = calendar2;
        this.completionCallback = completionCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        InterventionFormFragment interventionFormFragment = this.fragment;
        // Read when the button is tapped, so changes made after the dialog opened are included.
        ArrayList<String> arrayList = interventionFormFragment.linkedEquipmentIds;
        Bundle bundle = new Bundle();
        bundle.putString("source", "withOrder");
        AnalyticsTracker.getInstance().logEvent("soliCreateIntervention", bundle);
        Context context = interventionFormFragment.getContext();
        ProgressDialogBuilder progressDialogBuilder = new ProgressDialogBuilder(context);
        AlertDialogBuilder builder = progressDialogBuilder.builder;
        builder.setTitle(R.string.create_demand_title);
        progressDialogBuilder.setMessage(R.string.create_demand_waiting_confirm_message);
        // Not cancellable, so the user cannot close it while the save is running; only code can
        // dismiss it.
        builder.setCancelable(false);
        builder.setOnDismissListener(new DismissListener(this.completionCallback, 1));
        ProgressDialogHelper b = progressDialogBuilder.build();
        // A new single-thread executor for each tap; shutdown right after execute lets the queued
        // task finish and then lets the thread end, since shutdown does not cancel submitted work.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        // The Handler is bound to the main looper because the task runs off the UI thread and must
        // post its outcome back there.
        executorService.execute(new SaveInterventionTask(interventionFormFragment, this.typeId, this.interventionSummary, this.str, this.str2, this.entityId, this.calendar, this.calendar2, arrayList, new Handler(Looper.getMainLooper()), b));
        executorService.shutdown();
    }
}
