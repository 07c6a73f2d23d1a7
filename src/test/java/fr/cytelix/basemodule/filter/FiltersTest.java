/*
 * A Robolectric test of FiltersActivity for the FLUIDTECH_CONTAINERS key. It uses dialogs to add,
 * edit, remove and clear volume filters. After each change it checks both the adapter's values and
 * the array C0_2.a returns for the current company and key. The helpers work on whatever dialog
 * ShadowDialog reports as the latest, so each step runs the main looper before the next dialog is
 * read.
 */
package fr.cytelix.basemodule.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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

/** A list filter is added (kept for the company), edited from its value, removed from its row, and cleared. */
@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

    @Test
    public void filterIsAppliedThenCleared() throws Exception {
        SignedIn.mainScreen();
        Intent intent = new ActivityContract(12).createIntent(RuntimeEnvironment.getApplication(),
                new FilterEntry(FilterKey.FLUIDTECH_CONTAINERS, "Containers"));
        FiltersActivity filters = Robolectric.buildActivity(FiltersActivity.class, intent).setup().get();

        addVolume(filters, "20");
        // One added filter gives one adapter value. The next asserts check that the list is shown
        // instead of the empty view.
        assertEquals(1, filters.getAdapter().getValues().length);
        // the list replaces the empty state; the app bar stays
        assertFalse(filters.findViewById(R.id.empty_view_019d).isShown());
        assertTrue(filters.findViewById(R.id.app_bar_0078).isShown());
        FilterValue[] kept = C0_2.a(filters, JobApplication.currentUser.company, FilterKey.FLUIDTECH_CONTAINERS);
        assertEquals(1, kept.length);
        assertEquals(20.0, (Double) kept[0].getValue(), 0.0);

        // The row: the type's label, its value on the button that opens the editor, and Remove.
        TextView value = filters.findViewById(R.id.button_00c0);
        // The value button shows R.string.up_to formatted with 20.0, so the amount typed as "20"
        // is kept as a Double.
        assertEquals(filters.getString(R.string.up_to, 20.0), value.getText().toString());
        assertEquals(filters.getString(R.string.fluidtechContainerVolume), ((TextView) filters.findViewById(R.id.title_view_0479)).getText().toString());
        // Clicking the value opens the amount editor. Entering 25 replaces the only kept value, so
        // element 0 reads 25.0.
        value.performClick();
        ShadowLooper.idleMainLooper();
        enter("25");
        assertEquals(25.0, (Double) C0_2.a(filters, JobApplication.currentUser.company, FilterKey.FLUIDTECH_CONTAINERS)[0].getValue(), 0.0);

        addVolume(filters, "30");
        assertEquals(2, filters.getAdapter().getValues().length);
        // findViewById returns the first match in the tree, so this clicks Remove on the first
        // row, the 25 filter. That leaves only the 30 filter, as the asserts show.
        filters.findViewById(R.id.text_view2).performClick();
        ShadowLooper.idleMainLooper();
        kept = C0_2.a(filters, JobApplication.currentUser.company, FilterKey.FLUIDTECH_CONTAINERS);
        assertEquals(1, kept.length);
        assertEquals(30.0, (Double) kept[0].getValue(), 0.0);

        // Clear asks for confirmation, and only the dialog's positive button empties both the
        // adapter and the kept values.
        shadowOf(filters).clickMenuItem(R.id.action_clear);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, filters.getAdapter().getValues().length);
        assertEquals(0, C0_2.a(filters, JobApplication.currentUser.company, FilterKey.FLUIDTECH_CONTAINERS).length);
    }

    /** The add button, the Volume type in its chooser, then the amount in its editor. */
    private static void addVolume(FiltersActivity filters, String amount) {
        // The second view of the binding opens the chooser of filter types. The Volume entry's
        // position is looked up in getRemainingFilterTypes, which the chooser's list is taken to
        // follow in order.
        filters.getBinding().secondView.performClick();
        ShadowLooper.idleMainLooper();
        int volume = Arrays.asList(filters.getRemainingFilterTypes()).indexOf(filters.findFilterType(VolumeFilterType.class));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, volume, volume);
        ShadowLooper.idleMainLooper();
        enter(amount);
    }

    /** The amount typed in the editor on top, then its OK. */
    private static void enter(String amount) {
        // The dialog on top is the amount editor opened by the previous click. Its first EditText
        // gets the amount before OK is pressed.
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(input).setText(amount);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static EditText findEdit(AlertDialog dialog) {
        return findEdit(dialog.getWindow().getDecorView());
    }

    /**
     * This walks the view tree depth first and returns the first EditText, or null when the tree
     * has none.
     */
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
