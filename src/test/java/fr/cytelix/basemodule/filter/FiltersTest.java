package fr.cytelix.basemodule.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.intents.ActivityContract;

import com.google.android.gms.internal.mlkit_vision_barcode.C0_2;

import fr.cytelix.basemodule.R;
import fr.cytelix.basemodule.filter.type.VolumeFilterType;
import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.utils.jobs.JobApplication;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 17: a list filter is added (kept for the company) and cleared. */
@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

    @Test
    public void filterIsAppliedThenCleared() throws Exception {
        SignedIn.mainScreen();
        Intent intent = new ActivityContract(12).createIntent(RuntimeEnvironment.getApplication(),
                new FilterEntry(FilterKey.FLUIDTECH_CONTAINERS, "Containers"));
        FiltersActivity filters = Robolectric.buildActivity(FiltersActivity.class, intent).setup().get();

        filters.getBinding().secondView.performClick();
        ShadowLooper.idleMainLooper();
        int volume = Arrays.asList(filters.getRemainingFilterTypes()).indexOf(filters.findFilterType(VolumeFilterType.class));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, volume, volume);
        ShadowLooper.idleMainLooper();
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(input).setText("20");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, filters.getAdapter().getValues().length);
        // the list replaces the empty state; the app bar stays
        assertFalse(filters.findViewById(R.id.empty_view_019d).isShown());
        assertTrue(filters.findViewById(R.id.app_bar_0078).isShown());
        FilterValue[] kept = C0_2.a(filters, JobApplication.currentUser.company, FilterKey.FLUIDTECH_CONTAINERS);
        assertEquals(1, kept.length);
        assertEquals(20.0, (Double) kept[0].getValue(), 0.0);

        shadowOf(filters).clickMenuItem(R.id.action_clear);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, filters.getAdapter().getValues().length);
        assertEquals(0, C0_2.a(filters, JobApplication.currentUser.company, FilterKey.FLUIDTECH_CONTAINERS).length);
    }

    private static EditText findEdit(AlertDialog dialog) {
        return findEdit(dialog.getWindow().getDecorView());
    }

    private static EditText findEdit(android.view.View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
