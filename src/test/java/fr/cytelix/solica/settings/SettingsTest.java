/*
 * Drives the main screen to its settings page, flips the switch found by its row title, and checks
 * three effects: the stored preference, an alarm scheduled on the shadow AlarmManager, and the
 * switch shown checked again. The last check builds a second DrawerActivity from the same intent,
 * so the checked state must come from storage rather than from the first screen's views. switchOf
 * finds the switch by walking the view tree.
 */
package fr.cytelix.solica.settings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2;
import com.google.android.material.switchmaterial.SwitchMaterial;

import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.basemodule.utils.BaseTools;
import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.DrawerActivity;
import fr.cytelix.solica.controller.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A setting switched on in the settings screen is stored, acts (the reminder alarm) and shows again. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void lateReminderSwitchIsStoredAndReadBack() throws Exception {
        Intent main = SignedIn.mainScreen();
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class, main).setup().get();
        drawer.selectMenuItem(AppMenuItem.SETTINGS);
        // Runs the posted main-thread work so the settings page is in the view tree before it is
        // searched.
        ShadowLooper.idleMainLooper();
        String title = drawer.getString(R.string.title7);
        SwitchMaterial late = switchOf(drawer.getWindow().getDecorView(), title);
        assertNotNull("late reminder setting", late);
        late.performClick();
        // Lets the click's handlers finish before the preference and the alarm are read.
        ShadowLooper.idleMainLooper();

        assertTrue(Z3_2.e(drawer, BaseTools.Pref.InterventionLateReminderEnabled));
        // peekNextScheduledAlarm looks at the next alarm without removing it and gives null when
        // nothing was scheduled.
        assertNotNull("reminder alarm", shadowOf(drawer.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());

        DrawerActivity again = Robolectric.buildActivity(DrawerActivity.class, main).setup().get();
        again.selectMenuItem(AppMenuItem.SETTINGS);
        ShadowLooper.idleMainLooper();
        assertTrue(switchOf(again.getWindow().getDecorView(), title).isChecked());
    }

    /** The switch on the row titled so. */
    private static SwitchMaterial switchOf(View view, String title) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // True when any direct child is a TextView showing exactly the title; this separate
            // first pass is needed because the title may come after the switch among the children.
            boolean titled = false;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof TextView && title.contentEquals(((TextView) child).getText())) {
                    titled = true;
                }
            }
            // In a titled row the first SwitchMaterial among the direct children wins, though
            // children before it are still searched depth-first; in any other group every child
            // subtree is searched in order and the first switch found is returned.
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (titled && child instanceof SwitchMaterial) {
                    return (SwitchMaterial) child;
                }
                SwitchMaterial found = switchOf(child, title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
