package fr.cytelix.fluidtech;

import static org.junit.Assert.assertEquals;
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

    /**
     * The list's toolbar as a user sees it: its title shown, the search as an icon and the other
     * actions (those titles, in that order) in its overflow; the overflow opened, its entry with
     * that title is tapped.
     */
    static void overflowTap(androidx.appcompat.widget.Toolbar bar, String tapped, String... overflow) {
        ShadowLooper.idleMainLooper();
        assertTrue("title shown", shown(bar, bar.getTitle().toString()));
        android.view.View search = bar.findViewById(R.id.fluidtechContainerSearchItem);
        assertTrue("search shown as an icon", search.isShown() && !((androidx.appcompat.view.menu.ActionMenuItemView) search).hasText());
        assertTrue("an overflow", bar.showOverflowMenu());
        ShadowLooper.idleMainLooper();
        android.widget.ListView menu = listIn(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView());
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < menu.getCount(); i++) {
            titles.add(((android.view.MenuItem) menu.getItemAtPosition(i)).getTitle().toString());
        }
        assertEquals(java.util.Arrays.asList(overflow), titles);
        int position = titles.indexOf(tapped);
        menu.performItemClick(menu.getChildAt(position), position, menu.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    private static boolean shown(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view.isShown() && view.getWidth() > 0;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shown(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static android.widget.ListView listIn(android.view.View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.widget.ListView found = listIn(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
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
