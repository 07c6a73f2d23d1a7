package fr.cytelix.solica.interventions;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.DrawerActivity;
import fr.cytelix.solica.controller.SignedIn;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;


/** The SOLI tests' start: the technician's main screen once the sign-in downloads have run. */
final class OnSoli {
    private OnSoli() {
    }

    /** Signs in, opens the SOLI main screen and waits for the interventions download. */
    static DrawerActivity mainScreen() throws Exception {
        newWorkManager();
        DrawerActivity main = Robolectric.buildActivity(DrawerActivity.class, SignedIn.mainScreen()).setup().get();
        SignedIn.finishedWork("downloadInterventions");
        return main;
    }

    /**
     * WorkManager's instance is static and outlives each test's application (Robolectric gives every
     * test a new one, whose onCreate then finds WorkManager initialized): this test's application
     * gets its own, as on a device where the process starts with the app.
     */
    static void newWorkManager() throws Exception {
        for (String name : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
            java.lang.reflect.Field field = androidx.work.impl.WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        androidx.work.WorkManager.initialize(org.robolectric.RuntimeEnvironment.getApplication(),
                new androidx.work.Configuration.Builder().build());
    }

    /** Opens the menu entry and lets its list load; the screen shown. */
    static Fragment open(DrawerActivity main, AppMenuItem item) throws InterruptedException {
        main.selectMenuItem(item);
        settle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Background loads (coroutines, database) run on other threads: a few rounds of them and the main looper. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    /** Waits (up to 10 s) until a shown text view under the view says exactly that; whether one does. */
    static boolean shown(View view, String text) throws InterruptedException {
        for (int i = 0; i < 50 && !shows(view, text); i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        return shows(view, text);
    }

    /** Whether a shown text view under the view says exactly that. */
    static boolean shows(View view, String text) {
        if (view == null || !view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
