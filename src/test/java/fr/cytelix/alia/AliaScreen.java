package fr.cytelix.alia;


import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.DrawerActivity;
import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.users.AppModule;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The ALIA tests' start: the technician signs in, switches to ALIA from the main screen and the ALIA download runs. */
final class AliaScreen {
    private AliaScreen() {
    }

    /** The ALIA main screen, once the start's "downloadAlia" work (employees, absences, time trackings) is over. */
    static DrawerActivity open() throws Exception {
        return open("tech@example.com", "tech1234");
    }

    /** The same, signed in with that account. */
    static DrawerActivity open(String email, String password) throws Exception {
        DrawerActivity main = Robolectric.buildActivity(DrawerActivity.class, SignedIn.mainScreen(email, password)).setup().get();
        Intent next = SignedIn.switchTo(main, AppModule.ALIA);
        idleUntilDone(main, "downloadAlia");
        return Robolectric.buildActivity(DrawerActivity.class, next).setup().get();
    }

    /** Waits (up to 15 s) for the unique work to finish, running the main looper meanwhile. */
    static void idleUntilDone(Activity activity, String uniqueWork) throws Exception {
        for (int i = 0; i < 150; i++) {
            ShadowLooper.idleMainLooper();
            List<WorkInfo> infos = WorkManager.getInstance(activity).getWorkInfosForUniqueWork(uniqueWork).get();
            if (!infos.isEmpty() && infos.stream().allMatch(w -> w.getState().isFinished())) {
                ShadowLooper.idleMainLooper();
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError(uniqueWork + " did not finish");
    }

    /** Opens the side menu's entry; the screen shown. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T show(DrawerActivity main, AppMenuItem item) {
        main.selectMenuItem(item);
        ShadowLooper.idleMainLooper();
        return (T) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The server's copy of the absence, read with the app's own ALIA API client. */
    static String serverAbsence(String remoteId) throws Exception {
        retrofit2.Response<okhttp3.ResponseBody> answer = fr.cytelix.solica.utils.service.ApiClientFactory
                .createApiWithSession(org.robolectric.RuntimeEnvironment.getApplication(),
                        fr.cytelix.solica.utils.jobs.JobApplication.currentUser.company.sessionFor(AppModule.ALIA))
                .getAbsence(remoteId, null).execute();
        return answer.isSuccessful() ? answer.body().string() : "HTTP " + answer.code();
    }

    /** Taps the positive button of the dialog shown last. */
    static void confirmDialog() {
        ShadowLooper.idleMainLooper();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The server's time trackings of the session's company that name this id, read with the app's own ALIA API client. */
    static String serverTimeTracking(String remoteId) throws Exception {
        com.google.gson.JsonObject query = new com.google.gson.JsonObject();
        com.google.gson.JsonObject conditions = new com.google.gson.JsonObject();
        conditions.addProperty("_id", remoteId);
        query.add("conditions", conditions);
        retrofit2.Response<okhttp3.ResponseBody> answer = fr.cytelix.solica.utils.service.ApiClientFactory
                .createApiWithSession(org.robolectric.RuntimeEnvironment.getApplication(),
                        fr.cytelix.solica.utils.jobs.JobApplication.currentUser.company.sessionFor(AppModule.ALIA))
                .filterTimeTrackingAliases(query).execute();
        return answer.isSuccessful() ? answer.body().string() : "HTTP " + answer.code();
    }
}
