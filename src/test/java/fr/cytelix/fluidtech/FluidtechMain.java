package fr.cytelix.fluidtech;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.work.WorkInfo;

import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.DrawerActivity;
import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.users.AppModule;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The FLUIDTECH tests' start: signed in, switched to FLUIDTECH as a user does, its downloads done. */
final class FluidtechMain {
    private FluidtechMain() {
    }

    /** The FLUIDTECH main screen, shown as the switch ends, after the module's downloads (reference data, containers, detectors, CERFAs) have run. */
    static DrawerActivity open() throws Exception {
        DrawerActivity main = Robolectric.buildActivity(DrawerActivity.class, SignedIn.mainScreen()).setup().get();
        Intent next = SignedIn.switchTo(main, AppModule.FLUIDTECH);
        DrawerActivity fluidtech = Robolectric.buildActivity(DrawerActivity.class, next).setup().get();
        List<WorkInfo> downloads = SignedIn.finishedWork("downloadFluidtech");
        assertTrue(String.valueOf(downloads), downloads.size() == 4
                && downloads.stream().allMatch(w -> w.getState() == WorkInfo.State.SUCCEEDED));
        ShadowLooper.idleMainLooper();
        return fluidtech;
    }

    /** Opens the side menu entry; the screen it shows. */
    static Fragment show(DrawerActivity main, AppMenuItem item) {
        main.selectMenuItem(item);
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Waits (up to 15 s) until the background work has run and its result reached the main thread. */
    static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }
}
