/*
 * Runs the detector module in Robolectric from its list page: it reads the listed names, adds a
 * detector through its form and pickers, then opens a listed detector and records its check. The
 * added detector is found afterwards through a DAO name search and the checked one through its
 * server id. FluidtechMain.settle polls until each record reaches UPLOADED, so the assertions on
 * stored values run after the sync. The add must finish before the list is reloaded and the row is
 * looked up.
 */
package fr.cytelix.fluidtech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.britedex.list.DetectorListFragment;
import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.fluidtech.activity.CheckDetectorActivity;
import fr.cytelix.fluidtech.activity.DetectorActivity;
import fr.cytelix.fluidtech.dao.FluidDetectorDao;
import fr.cytelix.fluidtech.model.FluidDetector;
import fr.cytelix.fluidtech.model.FluidType;
import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.DrawerActivity;
import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.utils.jobs.JobApplication;
import fr.cytelix.solica.utils.views.DateInputLayout;
import fr.cytelix.utils.UploadState;

import com.google.android.material.datepicker.MaterialDatePicker;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The leak detectors downloaded with the module are listed; a new one is added (name,
 * equipment type, fluid types, check dates) and created on the server; another one is checked,
 * its check done today and its next check a year on.
 */
@RunWith(RobolectricTestRunner.class)
public class DetectorsTest {
    /**
     * Server id of the equipment type given to the new detector; its adapter index is looked up
     * rather than assumed.
     */
    private static final String DETECTOR_TYPE = "5f1600000000000000000301";
    /**
     * Server id of an already downloaded detector whose check is recorded.
     */
    private static final String CHECKED = "5f1600000000000000000402";
    /**
     * One day in milliseconds (24 × 3600 × 1000 = 86,400,000), the unit of the date tolerances.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Test
    public void aDetectorIsAddedAndAnotherChecked() throws Exception {
        DrawerActivity main = FluidtechMain.open();
        DetectorListFragment list = (DetectorListFragment) FluidtechMain.show(main, AppMenuItem.FLUIDTECH_DETECTORS);
        List<String> names = Arrays.stream(list.getAdapter().detectors).map(d -> d.name).collect(Collectors.toList());
        assertTrue(names.toString(), names.contains("Détecteur D-TEK 01"));

        // Add, from the toolbar's overflow: name, equipment type, fluid types and the two check dates.
        FluidtechMain.overflowTap(list.binding.toolbar, "Add", "Filter", "Add");
        DetectorActivity add = Robolectric.buildActivity(DetectorActivity.class, SignedIn.nextStarted(main)).setup().get();
        add.binding.nameInput.setText("Détecteur D-TEK 03");
        // The first type offered, tapped in the field's list, shows its name there.
        add.binding.equipmentTypeInput.showDropDown();
        // Idling lets the popup list come up before it is read.
        ShadowLooper.idleMainLooper();
        android.widget.ListView offered = org.robolectric.shadows.ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // Tapping position 0 only proves that a tapped type writes its name into the field. The
        // type actually kept is then chosen by calling the item listener with DETECTOR_TYPE's
        // index, passed as both position and id.
        offered.performItemClick(offered.getChildAt(0), 0, 0);
        assertTrue(add.binding.equipmentTypeInput.getText().length() > 0);
        int type = add.equipmentTypeAdapter.indexOfEquipmentType(DETECTOR_TYPE);
        add.binding.equipmentTypeInput.getOnItemClickListener().onItemClick(new android.widget.ListView(add), new android.view.View(add), type, type);
        // Touching the fluid-types layout opens a multiple-choice dialog, and the item checked is
        // the one at HFC's ordinal position.
        add.binding.touchLayout.getTouchTextInputLayoutListener().onLayoutTouched(add.binding.touchLayout);
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        types.getListView().setItemChecked(FluidType.HFC.ordinal(), true);
        types.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's handling run before the date picker is opened.
        ShadowLooper.idleMainLooper();
        // The last check through its picker (today): the next check follows, a year later.
        add.binding.lastCheckDateLayout.onLayoutTouched(add.binding.lastCheckDateLayout);
        // The date picker is a fragment, so the main looper must run before it appears among the
        // activity's fragments.
        ShadowLooper.idleMainLooper();
        // Every MaterialDatePicker found is confirmed with its default selection, today.
        for (Fragment f : add.getSupportFragmentManager().getFragments()) {
            if (f instanceof MaterialDatePicker) {
                ((DialogFragment) f).requireDialog().findViewById(com.google.android.material.R.id.confirm_button).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        // The expected next check comes from Calendar.add of one YEAR rather than 365 × DAY, so it
        // keeps the same day and month across a leap year.
        Calendar nextYear = Calendar.getInstance();
        nextYear.setTimeInMillis(add.binding.lastCheckDateLayout.getDateInMillis());
        nextYear.add(Calendar.YEAR, 1);
        assertEquals(Long.valueOf(nextYear.getTimeInMillis()), add.binding.nextCheckDateLayout.getDateInMillis());
        // The form only finishes once the confirmation dialog is answered yes.
        add.binding.submitButton.performClick();
        ContainersTest.confirm();
        assertTrue(add.isFinishing());
        // added() is called twice because the record may not exist yet, and it must be non-null
        // before its state is read.
        FluidtechMain.settle(() -> added() != null && added().getUploadState() == UploadState.UPLOADED);
        FluidDetector created = added();
        // A non-null equipment id shows the server assigned one during the upload.
        assertNotNull("created on the server", created.getEquipmentId());
        assertEquals(DETECTOR_TYPE, created.getEquipmentTypeId());
        // The fluid types must be exactly HFC: only the one checked item, with no defaults added.
        assertEquals(Arrays.asList(FluidType.HFC), Arrays.asList(created.getFluidTypes()));

        // Check: the detector is opened from the list, its check entered with the default dates.
        list.reloadDetectors();
        // The list is reloaded just before the row lookup, so the adapter holds the current DAO
        // contents.
        row(list, CHECKED).performClick();
        DetectorActivity open = Robolectric.buildActivity(DetectorActivity.class, SignedIn.nextStarted(main)).setup().get();
        // The edit menu item starts the check screen for a result, and that request's intent is
        // reused to build CheckDetectorActivity.
        shadowOf(open).clickMenuItem(R.id.editDetector);
        ShadowActivity.IntentForResult request = shadowOf(open).getNextStartedActivityForResult();
        CheckDetectorActivity check = Robolectric.buildActivity(CheckDetectorActivity.class, request.intent).setup().get();
        // The check is submitted with the dates the screen fills in by default.
        check.binding.actionButton.performClick();
        ContainersTest.confirm();
        FluidtechMain.settle(() -> stored(CHECKED).getUploadState() == UploadState.UPLOADED);
        FluidDetector checked = stored(CHECKED);
        assertEquals(UploadState.UPLOADED, checked.getUploadState());
        // The last check must lie within 2 × DAY of now, in either direction.
        assertTrue(Math.abs(checked.getLastCheckDate().getTime() - System.currentTimeMillis()) < 2 * DAY);
        // More than 300 days ahead is taken as the next check falling about a year on.
        assertTrue(checked.nextCheckDate.getTime() - System.currentTimeMillis() > 300 * DAY);
    }

    /**
     * The name search for "D-TEK 03" returns its first match on the first loop pass, or null when
     * nothing matches.
     */
    private static FluidDetector added() {
        for (FluidDetector d : FluidDetectorDao.Companion.getInstance().findAllForUserId(JobApplication.currentUser.id, "D-TEK 03", null, null, null)) {
            return d;
        }
        return null;
    }

    /**
     * Looks a detector up in the local store by its server id for the signed-in user.
     */
    private static FluidDetector stored(String equipmentId) {
        return (FluidDetector) FluidDetectorDao.Companion.getInstance().findByRemoteIdForUser(equipmentId, JobApplication.currentUser.id);
    }

    /**
     * The last adapter position whose equipment id matches is kept. The recycler is then measured
     * and laid out at 480 × 4000 pixels so that rows far down the list are bound and have a view
     * holder to return.
     */
    private static View row(DetectorListFragment list, String equipmentId) {
        FluidDetector[] items = list.getAdapter().detectors;
        int position = -1;
        for (int i = 0; i < items.length; i++) {
            if (equipmentId.equals(items[i].getEquipmentId())) {
                position = i;
            }
        }
        assertTrue(equipmentId + " not listed", position >= 0);
        RecyclerView recycler = list.binding.fluidtechContainerList;
        ShadowLooper.idleMainLooper();
        recycler.forceLayout();
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 4000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }
}
