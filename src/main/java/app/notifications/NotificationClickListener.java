/*
 * On click, packs the stored notification id, the intervention id and the current user's target
 * and company into a bundle, then starts the SOLI module from the stored detail activity with that
 * bundle.
 */
package app.notifications;

import android.os.Bundle;
import android.view.View;

import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.Notification;
import fr.cytelix.solica.notifications.NotificationDetailActivity;
import fr.cytelix.solica.users.AppModule;
import fr.cytelix.solica.utils.jobs.JobApplication;

public final class NotificationClickListener implements View.OnClickListener {
    public final NotificationDetailActivity activity;
    public final Notification notification;
    public final Intervention intervention;

    public NotificationClickListener(NotificationDetailActivity activity, Notification notification, Intervention intervention) {
        this.activity = activity;
        this.notification = notification;
        this.intervention = intervention;
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        // The notification id itself is used as the key, mapped to the string "true", rather than
        // a fixed key name.
        bundle.putString(String.valueOf(notification.id), "true");
        bundle.putString("interventionId", intervention.getIdIntervention());
        // Reads the signed-in user from static application state at click time, not when the
        // listener is built.
        bundle.putString("target", JobApplication.currentUser.target);
        bundle.putString("company", JobApplication.currentUser.companyId);
        JobApplication.startModuleActivity(activity, AppModule.SOLI, bundle, null);
    }
}
