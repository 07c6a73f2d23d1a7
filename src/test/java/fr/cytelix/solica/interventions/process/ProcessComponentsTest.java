package fr.cytelix.solica.interventions.process;

import static fr.cytelix.solica.interventions.process.ProcessRunTest.downloaded;
import static fr.cytelix.solica.interventions.process.ProcessRunTest.next;
import static fr.cytelix.solica.interventions.process.ProcessRunTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.gms.location.LocationResult;

import java.util.ArrayList;
import java.util.Collections;

import app.attachments.AttachmentFragment;
import app.interventions.ui.StepAudioFragment;
import app.dao.DatabaseQueries;
import fr.cytelix.solica.interventions.process.components.GeolocFragment;
import fr.cytelix.solica.interventions.process.components.QRcodeActivity;
import fr.cytelix.solica.interventions.process.components.audio.AudioRecordActivity;
import fr.cytelix.solica.interventions.process.components.qrcode.QRCodeComponentView;
import fr.cytelix.solica.model.StepData;
import forms.checklist.ChecklistFieldView;
import app.form.choice.ChoiceView;

import java.io.File;

import androidx.viewpager.widget.ViewPager;

import app.diagram.DiagramCard;
import fr.cytelix.solica.interventions.process.components.drawing.DrawingComponentActivity;
import fr.cytelix.solica.interventions.process.components.drawing.SignatureFieldView;
import fr.cytelix.solica.interventions.process.components.video.TakeVideoActivity;
import fr.cytelix.solica.interventions.process.components.video.VideoPickerFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 23 a-i: each kind of process step, on an intervention of its own seeded for it. */
@RunWith(RobolectricTestRunner.class)
public class ProcessComponentsTest {

    static InterventionActivity open(String id) throws Exception {
        downloaded(id);
        return start(id);
    }

    /** The last step confirmed: the end-of-process dialog shows. */
    static void assertEndAsked() {
        Dialog end = ShadowDialog.getLatestDialog();
        assertNotNull("no end dialog", end);
        assertTrue(end.isShowing());
    }

    /** The first view of that class under root. */
    static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = first(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String stored(String id, String name) {
        StepData data = DatabaseQueries.findStepDataForStep(0, id, name);
        return data == null ? null : data.value;
    }

    @Test
    public void fieldsChecklistChoiceRating() throws Exception {
        String id = "5f1300000000000000002003";
        InterventionActivity activity = open(id);
        FormStepFragment form = (FormStepFragment) activity.getCurrentFragment();
        ChecklistFieldView checks = (ChecklistFieldView) form.getFields().get(0);
        ChoiceView choice = (ChoiceView) form.getFields().get(1);
        // The required row unchecked and no choice: the step stays.
        next(activity);
        assertEquals(0, activity.selectedTypePosition);
        assertNull(ShadowDialog.getLatestDialog());
        checks.getRows().get(0).getAttachment().card.performClick();
        first(choice, androidx.recyclerview.widget.RecyclerView.class).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        next(activity);
        assertEndAsked();
        assertEquals("Good", stored(id, "state"));
        // ended, the chosen value reaches the server with the step's results
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ProcessRunTest.await("the choice is on the server", () -> server(id).replace(" ", "").contains("\"state\":\"Good\""));
    }

    /** The intervention as the stand-in backend stores it (its JSON text). */
    static String server(String id) {
        try {
            return fr.cytelix.solica.utils.service.ApiClientFactory.createApiWithSession(org.robolectric.RuntimeEnvironment.getApplication(),
                    fr.cytelix.solica.utils.jobs.JobApplication.currentUser.userCompany.getAuth(fr.cytelix.solica.users.AppModule.SOLI))
                    .getIntervention(id).execute().body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void qrCodeField() throws Exception {
        String id = "5f1300000000000000002004";
        InterventionActivity activity = open(id);
        FormStepFragment form = (FormStepFragment) activity.getCurrentFragment();
        QRCodeComponentView qr = (QRCodeComponentView) form.getFields().get(0);
        // Nothing scanned: the field's error shows.
        next(activity);
        assertEquals(View.VISIBLE, qr.findViewById(fr.cytelix.solica.R.id.errorView).getVisibility());
        qr.findViewById(fr.cytelix.solica.R.id.scanIcon).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(QRcodeActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("text", new ArrayList<>(Collections.singletonList("UNIT-42"))));
        ShadowLooper.idleMainLooper();
        next(activity);
        assertEndAsked();
        assertEquals("[\"UNIT-42\"]", stored(id, "qr"));
    }

    @Test
    public void geolocation() throws Exception {
        String id = "5f1300000000000000002005";
        InterventionActivity activity = open(id);
        GeolocFragment step = (GeolocFragment) activity.getCurrentFragment();
        // The location service answers the step's request.
        Location here = new Location("gps");
        here.setLatitude(45.76);
        here.setLongitude(4.83);
        here.setAccuracy(5f);
        step.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(here)));
        ShadowLooper.idleMainLooper();
        next(activity);
        assertEndAsked();
        assertNotNull(stored(id, "where"));
    }

    @Test
    public void filesPickerOpens() throws Exception {
        InterventionActivity activity = open("5f1300000000000000002006");
        AttachmentFragment step = (AttachmentFragment) activity.getCurrentFragment();
        step.binding.fab.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
    }

    @Test
    public void audioRecordingOpens() throws Exception {
        String id = "5f1300000000000000002007";
        InterventionActivity activity = open(id);
        StepAudioFragment step = (StepAudioFragment) activity.getCurrentFragment();
        step.binding.addButton.performClick();
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(id, record.getStringExtra("interventionId"));
    }

    @Test
    public void videoCameraOpens() throws Exception {
        String id = "5f1300000000000000002008";
        InterventionActivity activity = open(id);
        shadowOf(activity.getPackageManager()).setSystemFeature("android.hardware.camera.any", true);
        VideoPickerFragment step = (VideoPickerFragment) activity.getCurrentFragment();
        step.binding.fab.performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TakeVideoActivity.class.getName(), camera.getComponent().getClassName());
        File file = (File) camera.getSerializableExtra("file");
        assertTrue(file.getPath().contains(id));
    }

    @Test
    public void drawingFullScreenSigns() throws Exception {
        String id = "5f1300000000000000002009";
        InterventionActivity activity = open(id);
        FormStepFragment form = (FormStepFragment) activity.getCurrentFragment();
        SignatureFieldView sketch = (SignatureFieldView) form.getFields().get(0);
        // Required and blank: the field's error, the step stays.
        next(activity);
        assertEquals(View.VISIBLE, sketch.binding.error.getVisibility());
        // The full-screen drawing screen: drawn there, its result comes back to the field.
        sketch.binding.signatureView.getButtonFullScreen().performClick();
        Intent full = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DrawingComponentActivity.class.getName(), full.getComponent().getClassName());
        DrawingComponentActivity drawing = Robolectric.buildActivity(DrawingComponentActivity.class, full).setup().get();
        ProcessRunTest.sign(drawing.binding.signatureView.drawView);
        drawing.binding.collapseButton.performClick();
        shadowOf(activity).receiveResult(full, shadowOf(drawing).getResultCode(), shadowOf(drawing).getResultIntent());
        ShadowLooper.idleMainLooper();
        next(activity);
        assertEndAsked();
    }

    @Test
    public void pdfPickerOpens() throws Exception {
        InterventionActivity activity = open("5f1300000000000000002010");
        Fragment step = activity.getCurrentFragment();
        assertEquals("AnnotationFragment", step.getClass().getSimpleName());
        step.getView().findViewById(fr.cytelix.solica.R.id.action_button).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
    }

    @Test
    public void diagramShowsItsImages() throws Exception {
        InterventionActivity activity = open("5f1300000000000000002011");
        FormStepFragment form = (FormStepFragment) activity.getCurrentFragment();
        DiagramCard diagram = (DiagramCard) form.getFields().get(0);
        assertEquals(1, ((ViewPager) diagram.binding.pager).getAdapter().getCount());
        next(activity);
        assertEndAsked();
    }
}
