package fr.cytelix.solica.interventions.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.DrawerActivity;
import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.controller.intervention.timeline.InterventionDetailActivity;
import fr.cytelix.solica.interventions.timeline.withdate.InterventionWithDateFragment;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.Type;
import fr.cytelix.solica.model.dao.InterventionDao;
import fr.cytelix.solica.users.AppModule;
import fr.cytelix.solica.utils.jobs.JobApplication;
import fr.cytelix.solica.utils.service.ApiClientFactory;

import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The action tests' start: sign in, pull the planned list to refresh it (the interventions are
 * downloaded), and open one seeded intervention's detail screen as the list does.
 */
final class Actions {
    private Actions() {
    }

    static DrawerActivity main;

    /** Signs in, refreshes the planned list and waits until the intervention and its type are on the device. */
    static DrawerActivity signedInWith(String interventionId) throws Exception {
        // WorkManager outlives each test's application, and its scheduler decided once, at the
        // first work of an earlier test, whether it runs in the app's default process: a fresh one
        // is set up for this application, in its default process.
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().processName = app.getPackageName();
        org.robolectric.shadows.ShadowApplication.setProcessName(app.getPackageName());
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
        java.lang.reflect.Field kept = androidx.work.impl.WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        kept.setAccessible(true);
        kept.set(null, null);
        androidx.work.WorkManager.initialize(app, new androidx.work.Configuration.Builder().build());
        Intent intent = SignedIn.mainScreen();
        main = Robolectric.buildActivity(DrawerActivity.class, intent).setup().get();
        main.selectMenuItem(AppMenuItem.SOLI_PLANNED);
        ShadowLooper.idleMainLooper();
        Fragment list = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The user pulls the list to refresh it.
        ((InterventionWithDateFragment) list).getMasterFragment().syncData();
        waitFor(interventionId, i -> Type.forIntervention(i) != null);
        return main;
    }

    /** The detail screen, opened with the intent the list opens it with. */
    static InterventionDetailActivity detail(String interventionId) throws Exception {
        main.openIntervention(interventionId, null);
        Intent next = SignedIn.nextStarted(main);
        assertEquals(InterventionDetailActivity.class.getName(), next.getComponent().getClassName());
        InterventionDetailActivity detail = Robolectric.buildActivity(InterventionDetailActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return detail;
    }

    /** Waits (up to 20 s) until the local intervention meets the condition; returns it. */
    static Intervention waitFor(String interventionId, Predicate<Intervention> condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intervention intervention = InterventionDao.findInterventionByIdIntervention(interventionId);
            if (intervention != null && condition.test(intervention)) {
                return intervention;
            }
            Thread.sleep(100);
        }
        fail("intervention " + interventionId + " never reached the expected state on the device");
        return null;
    }

    /** The intervention as the stand-in backend stores it. */
    static JsonObject server(String interventionId) throws Exception {
        okhttp3.ResponseBody body = ApiClientFactory.createApiWithSession(RuntimeEnvironment.getApplication(),
                JobApplication.currentUser.userCompany.getAuth(AppModule.SOLI)).getIntervention(interventionId).execute().body();
        assertNotNull(body);
        return JsonParser.parseString(body.string()).getAsJsonObject();
    }

    /** Waits (up to 20 s) until the server's intervention meets the condition (the worker sent it); returns it. */
    static JsonObject waitForServer(String interventionId, Predicate<JsonObject> condition) throws Exception {
        JsonObject doc = null;
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            doc = server(interventionId);
            if (condition.test(doc)) {
                return doc;
            }
            Thread.sleep(100);
        }
        fail("the server's intervention " + interventionId + " never changed: " + doc);
        return null;
    }

    /** Presses the positive button of the dialog on screen. */
    static void confirm() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Presses that button of the dialog on screen. */
    static void press(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        ((AlertDialog) dialog).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the action ("See more") of the detail list's row titled so. */
    static void clickRowAction(android.app.Activity detail, String title) {
        androidx.recyclerview.widget.RecyclerView list = detail.findViewById(R.id.recyclerView);
        // The list is laid out on a phone-sized screen.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            if (findText(row, title) != null) {
                android.view.View action = findText(row, detail.getString(R.string.see_more));
                assertNotNull("no action on the row " + title, action);
                // The row's card takes the click.
                while (!action.hasOnClickListeners() && action != row) {
                    action = (android.view.View) action.getParent();
                }
                action.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), seen);
        }
        fail("no row " + title + " on the detail screen (" + list.getChildCount() + " rows: " + seen + ")");
    }

    private static void collect(android.view.View view, StringBuilder seen) {
        if (view instanceof android.widget.TextView) {
            seen.append(((android.widget.TextView) view).getText()).append(" | ");
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), seen);
            }
        }
    }

    static android.view.View findText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
