/*
 * Reacts to an app update status by asking DrawerActivity to start an in-app update of type 1 or
 * type 0. Availability 3 always starts type 1. Availability 2 consults the update priority and how
 * many days the installed version has been stale. Any other availability does nothing.
 */
package fr.cytelix.solica.controller;

import com.google.android.play.core.appupdate.AppUpdateInfo;

public final class StatusEventHandler implements StatusCallback
{
    public final DrawerActivity activity;

    public StatusEventHandler(DrawerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Throwable t) {
    }

    @Override
    public final void onStatus(AppUpdateInfo status) {
        int statusType = status.updateAvailability();
        if (statusType == 3) {
            this.activity.startInAppUpdate(status, 1);
        } else if (statusType == 2) {

            // The stage selects the day thresholds used for each update type
            Integer days = status.clientVersionStalenessDays();
            // Higher priorities lower the staleness thresholds, and type 1 is tried before type 0.
            // For example, priority 2 with 10 stale days fails the 14-day test and, if type 0 is
            // allowed, starts type 0. A null day count fails every threshold, so only priority 4's
            // type-0 branch and priority 5 can still start an update. Priorities outside 0 to 5
            // match no case.
            switch (status.updatePriority()) {

                case 0:
                    if ((days != null && days >= 28) && status.isUpdateTypeAllowed(1)) {
                        this.activity.startInAppUpdate(status, 1);
                    } else if ((days != null && days >= 21) && status.isUpdateTypeAllowed(0)) {
                        this.activity.startInAppUpdate(status, 0);
                    }
                    break;

                case 1:
                    if ((days != null && days >= 21) && status.isUpdateTypeAllowed(1)) {
                        this.activity.startInAppUpdate(status, 1);
                    } else if ((days != null && days >= 14) && status.isUpdateTypeAllowed(0)) {
                        this.activity.startInAppUpdate(status, 0);
                    }
                    break;

                case 2:
                    if ((days != null && days >= 14) && status.isUpdateTypeAllowed(1)) {
                        this.activity.startInAppUpdate(status, 1);
                    } else if ((days != null && days >= 7) && status.isUpdateTypeAllowed(0)) {
                        this.activity.startInAppUpdate(status, 0);
                    }
                    break;

                case 3:
                    if ((days != null && days >= 7) && status.isUpdateTypeAllowed(1)) {
                        this.activity.startInAppUpdate(status, 1);
                    } else if ((days != null && days >= 3) && status.isUpdateTypeAllowed(0)) {
                        this.activity.startInAppUpdate(status, 0);
                    }
                    break;

                case 4:
                    if ((days != null && days >= 3) && status.isUpdateTypeAllowed(1)) {
                        this.activity.startInAppUpdate(status, 1);
                    } else if (status.isUpdateTypeAllowed(0)) {
                        this.activity.startInAppUpdate(status, 0);
                    }
                    break;

                case 5:
                    if (status.isUpdateTypeAllowed(1)) {
                        this.activity.startInAppUpdate(status, 1);
                    }
                    break;
            }
        }
    }
}
