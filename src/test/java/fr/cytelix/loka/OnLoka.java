package fr.cytelix.loka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;

import fr.cytelix.loka.eventbus.EquipmentUpdateReceiver;
import fr.cytelix.loka.eventbus.QrCodeUpdateReceiver;
import fr.cytelix.loka.model.dao.EquipmentDao;
import fr.cytelix.solica.base.ChangeTeamActivity;
import fr.cytelix.solica.base.SplashScreen;
import fr.cytelix.solica.controller.DrawerActivity;
import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.users.AppModule;
import fr.cytelix.solica.utils.jobs.JobApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The LOKA tests' start: the technician signs in and switches to LOKA, whose start downloads the
 * equipment and its QR codes; the screens a test opens are closed after it (their listeners leave
 * the app's event buses).
 */
final class OnLoka {
    static final String BOILER = "5f1400000000000000000001";
    static final String EDITED = "5f1400000000000000000003";

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private OnLoka() {
    }

    /** The main screen on the LOKA module, once the equipment download has run. */
    static DrawerActivity mainScreen() throws Exception {
        // The equipment download sends its progress as ordered broadcasts, several in a row from the
        // worker's thread. Robolectric hands each receiver one pending result at a time (the next
        // broadcast replaces it before the first is delivered: "Broadcast already finished"), so the
        // two manifest receivers that only turn that progress into a notification are left out here.
        Application app = RuntimeEnvironment.getApplication();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof EquipmentUpdateReceiver || wrapper.broadcastReceiver instanceof QrCodeUpdateReceiver) {
                app.unregisterReceiver(wrapper.broadcastReceiver);
            }
        }
        DrawerActivity main = open(DrawerActivity.class, SignedIn.mainScreen());
        main.switchTo(AppModule.LOKA, null);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // Robolectric also keeps it on its stack of started screens, which the start screen's next is read from.
        shadowOf(main).getNextStartedActivity();
        ChangeTeamActivity change = open(ChangeTeamActivity.class, request.intent);
        for (int i = 0; i < 150 && !change.isFinishing(); i++) {
            settle(100);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        shadowOf(main).receiveResult(request.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        SplashScreen splash = open(SplashScreen.class, SignedIn.nextStarted(main));
        Intent next = SignedIn.nextStarted(splash);
        // The start enqueued the equipment download (DownloadEquipmentWorker, then DownloadQRCodesWorker).
        WorkManager work = WorkManager.getInstance(JobApplication.instance);
        List<WorkInfo> download = work.getWorkInfosForUniqueWork("downloadEquipments").get();
        for (int i = 0; i < 300 && !(download.size() == 2 && download.stream().allMatch(w -> w.getState().isFinished())); i++) {
            settle(100);
            download = work.getWorkInfosForUniqueWork("downloadEquipments").get();
        }
        assertNotNull("equipment downloaded: " + download, EquipmentDao.INSTANCE.findEquipmentById(EDITED));
        DrawerActivity loka = open(DrawerActivity.class, next);
        assertEquals(AppModule.LOKA, loka.appModule);
        return loka;
    }

    /** The next screen of that class the app started (other screens started meanwhile are passed over). */
    static Intent started(Activity from, Class<? extends Activity> type) {
        for (int i = 0; i < 50; i++) {
            settle(0);
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next == null) {
                settle(100);
            } else if (type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    /** Opens a screen (created, started, resumed, visible); closeAll ends it. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        settle(0);
        return controller.get();
    }

    /** Ends the screens opened, last first, once the work they queued has run. */
    static void closeAll() throws Exception {
        WorkManager work = WorkManager.getInstance(JobApplication.instance);
        WorkQuery pending = WorkQuery.fromStates(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING);
        for (int i = 0; i < 150 && !work.getWorkInfos(pending).get().isEmpty(); i++) {
            settle(100);
        }
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already ended by the app
            }
        }
        opened.clear();
    }

    /** Lets background work and the main looper run for a while. */
    static void settle(long millis) {
        ShadowLooper.idleMainLooper();
        for (long t = 0; t < millis; t += 100) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }
}
