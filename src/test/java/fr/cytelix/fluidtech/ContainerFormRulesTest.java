/*
 * Drives the container list to the edit screen and then to the out-of-stock screen in a
 * Robolectric run, and checks that invalid input leaves each form open with its error on the
 * matching layout. Both halves use the same list and container id. Each half records the latest
 * dialog before submitting and asserts it is still that dialog afterwards, so no confirmation
 * dialog opened.
 */
package fr.cytelix.fluidtech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import app.britedex.list.ContainerListFragment;
import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.fluidtech.activity.ContainerActivity;
import fr.cytelix.fluidtech.activity.ContainersOutofStockActivity;
import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.DrawerActivity;
import fr.cytelix.solica.controller.SignedIn;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The container forms' rules: a container needs a volume and no more weight than its
 * volume holds; an out-of-stock declaration needs its date. The form stays open with the error.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerFormRulesTest {
    /**
     * Server id of the container opened in both halves; if it is not listed, ContainersTest.row
     * fails its assertion.
     */
    private static final String CONTAINER = "5f1600000000000000000202";

    @Test
    public void missingOrWrongValuesShowTheirErrorAndNothingIsSent() throws Exception {
        DrawerActivity main = FluidtechMain.open();
        ContainerListFragment list = (ContainerListFragment) FluidtechMain.show(main, AppMenuItem.FLUIDTECH_CONTAINERS);

        ContainersTest.row(list, CONTAINER).performClick();
        Intent open = SignedIn.nextStarted(main);
        ContainerActivity edit = Robolectric.buildActivity(ContainerActivity.class, open).setup().get();
        // The latest dialog before any submit; the later assertSame against it shows that
        // submitting opened no new dialog.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // An empty volume is tried first, so the required-field error must land on the volume
        // layout rather than on the weight check.
        edit.binding.editTextVolume.setText("");
        edit.binding.regenerate.performClick();
        assertEquals(main.getString(R.string.error_field_required), String.valueOf(edit.binding.layoutVolume.getError()));
        // A weight of 20 against a volume of 13.6 is expected to fail the weight check, and the
        // error goes on the weight-check layout, not the weight field.
        edit.binding.editTextVolume.setText("13.6");
        edit.binding.editTextWeight.setText("20");
        edit.binding.regenerate.performClick();
        assertEquals(main.getString(R.string.labelIncorrectWeight), String.valueOf(edit.binding.layoutWeightCheck.getError()));
        assertSame(before, ShadowDialog.getLatestDialog());
        assertFalse(edit.isFinishing());

        // Out of stock without a date: the date field shows the error, the providers chosen by default pass.
        shadowOf(main).clickMenuItem(R.id.fluidtechContainerEditItem);
        ((CheckBox) ContainersTest.row(list, CONTAINER).findViewById(2131362055)).setChecked(true);
        // The send item is fired through the selection tracker with the action mode's own menu
        // item, not by a view click, and that starts the out-of-stock screen.
        list.getSelectionTracker().onActionItemClicked(list.getActionMode(), list.getActionMode().getMenu().findItem(R.id.send));
        ContainersOutofStockActivity out = Robolectric.buildActivity(ContainersOutofStockActivity.class, SignedIn.nextStarted(main)).setup().get();
        // The baseline is taken again, because the edit half may have left its own dialog as the
        // latest one.
        before = ShadowDialog.getLatestDialog();
        out.binding.submitButton.performClick();
        assertEquals(main.getString(R.string.field_error_mandatory), String.valueOf(((TextInputLayout) out.binding.sixthView).getError()));
        assertNull(((TextInputLayout) out.binding.ninthView).getError());
        assertSame(before, ShadowDialog.getLatestDialog());
        assertFalse(out.isFinishing());
    }
}
