package fr.cytelix.solica.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.EditText;

import fr.cytelix.solica.R;
import fr.cytelix.solica.base.SplashScreen;
import fr.cytelix.solica.users.AuthenticatorActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The main-screen tests' start: a technician signs in on the sign-in screen, as a user does. */
public final class SignedIn {
    private SignedIn() {
    }

    /** Signs in as the stand-in backend's technician; the intent the start screen opens the main screen with. */
    public static Intent mainScreen() throws Exception {
        return mainScreen("tech@example.com", "tech1234");
    }

    /** Signs in with that account of the stand-in backend; the intent the start screen opens the main screen with. */
    public static Intent mainScreen(String email, String password) throws Exception {
        // Robolectric destroys no screen between tests: those the tests before left started still listen
        // on the app's event bus (one registry for the process), and leave it here.
        java.lang.reflect.Field registry = events.EventChannel.class.getDeclaredField("listeners");
        registry.setAccessible(true);
        java.util.List<?> listeners = (java.util.List<?>) registry.get(null);
        synchronized (listeners) {
            listeners.clear();
        }
        // FileProvider keeps each authority's roots (folders of the test that first shared a file) for the process.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        synchronized (roots.get(null)) {
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        }
        Application app = RuntimeEnvironment.getApplication();
        // The app runs in its own default process, named after its package, where WorkManager runs the queued work.
        app.getApplicationInfo().processName = app.getPackageName();
        org.robolectric.shadows.ShadowApplication.setProcessName(app.getPackageName());
        // WorkManager outlives each test's application: the work of the tests before is dropped.
        androidx.work.WorkManager.getInstance(app).cancelAllWork().getResult().get();
        androidx.work.WorkManager.getInstance(app).pruneWork().getResult().get();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        // The device is online (a module switch checks it first).
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        // The app's account authenticator (CytelixAuthenticatorService in the manifest) answers for its accounts.
        shadowOf(AccountManager.get(app)).addAuthenticator("fr.cytelix.solica");
        // Its WorkManager (one per process, kept from an earlier test's application) is this one's.
        androidx.work.Configuration work = new androidx.work.Configuration.Builder().build();
        androidx.work.impl.WorkManagerImpl.setDelegate(androidx.work.impl.WorkManagerImplExtKt.createWorkManager(app, work,
                new androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor(work.getTaskExecutor())));
        AuthenticatorActivity login = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_field)).setText(email);
        ((EditText) login.findViewById(R.id.password_field)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, nextStarted(login)).setup().get();
        Intent main = nextStarted(splash);
        assertEquals(DrawerActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    /** Switches the main screen to the module as a user does (team check, then the start screen); the intent of the module's main screen. */
    public static Intent switchTo(DrawerActivity main, fr.cytelix.solica.users.AppModule module) throws Exception {
        main.switchTo(module, null);
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // Robolectric also keeps it on its stack of started screens, which the start screen's next is read from.
        shadowOf(main).getNextStartedActivity();
        fr.cytelix.solica.base.ChangeTeamActivity change = Robolectric.buildActivity(fr.cytelix.solica.base.ChangeTeamActivity.class, request.intent).setup().get();
        for (int i = 0; i < 150 && !change.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        shadowOf(main).receiveResult(request.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, nextStarted(main)).setup().get();
        return nextStarted(splash);
    }

    /** Waits (up to 30 s) until the unique work of that name has run; its steps' states. */
    public static java.util.List<androidx.work.WorkInfo> finishedWork(String name) throws Exception {
        androidx.work.WorkManager work = androidx.work.WorkManager.getInstance(RuntimeEnvironment.getApplication());
        java.util.List<androidx.work.WorkInfo> infos = java.util.Collections.emptyList();
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            infos = work.getWorkInfosForUniqueWork(name).get();
            if (!infos.isEmpty() && infos.stream().allMatch(w -> w.getState().isFinished())) {
                break;
            }
            Thread.sleep(100);
        }
        return infos;
    }

    /** Background work runs on other threads: waits (up to 15 s) for the next screen the activity starts. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        assertNotNull("no screen started", null);
        return null;
    }

    /** Whether the view, or one under it, shows exactly that text. */
    public static boolean hasText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
