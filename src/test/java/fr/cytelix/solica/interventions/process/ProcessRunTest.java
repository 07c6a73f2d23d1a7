package fr.cytelix.solica.interventions.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.photo.PhotoTakingListener;
import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.DrawerActivity;
import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.interventions.process.components.commentary.CommentaryComponentView;
import fr.cytelix.solica.interventions.process.components.drawing.SignatureFieldView;
import fr.cytelix.solica.interventions.process.components.photo.PhotoActivity;
import fr.cytelix.solica.interventions.process.components.photo.PhotoListFragment;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.Type;
import fr.cytelix.solica.model.dao.InterventionDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * An intervention's process runs, from the intent the detail screen's start action opens,
 * through a form step (a required text left empty shows its error first), a photo step and a
 * signature step, to the end, which sends the intervention and its results to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessRunTest {

    static final String BOILER = "5f1300000000000000002001";

    /** Signs in; the main screen downloads the technician's interventions and their types (waits up to 20 s). */
    static Intervention downloaded(String id) throws Exception {
        Robolectric.buildActivity(DrawerActivity.class, SignedIn.mainScreen()).setup();
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Intervention found = InterventionDao.findInterventionByIdIntervention(id);
            if (found != null && Type.forIntervention(found) != null) {
                return found;
            }
            Thread.sleep(100);
        }
        assertNotNull("intervention " + id + " not downloaded", null);
        return null;
    }

    /** The detail screen's start: InterventionActivity with the intervention's id. */
    static InterventionActivity start(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterventionActivity.class);
        intent.putExtra("interventionId", id);
        return Robolectric.buildActivity(InterventionActivity.class, intent).setup().get();
    }

    /** The next (or finish) button under the step. */
    public static void next(InterventionActivity activity) {
        ViewGroup root = activity.binding.getContentLayout();
        ViewGroup bar = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        bar.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits (up to 20 s) for the background work to bring the condition about. */
    static void await(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    static void sign(View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= 6; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10 + 20 * i, 10 + 3 * i, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, 130, 28, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void formPhotoSignatureToTheEnd() throws Exception {
        downloaded(BOILER);
        InterventionActivity activity = start(BOILER);

        // Form step: the required text left empty shows its error and the step stays.
        FormStepFragment form = (FormStepFragment) activity.getCurrentFragment();
        CommentaryComponentView report = (CommentaryComponentView) form.getFields().get(0);
        next(activity);
        assertEquals(activity.getString(R.string.comment_required), String.valueOf(report.binding.title.getError()));
        assertEquals(0, activity.selectedTypePosition);
        report.binding.input.setText("Burner cleaned");
        next(activity);

        // Photo step: the camera button opens the camera screen; its capture saves the picture.
        assertEquals(1, activity.selectedTypePosition);
        PhotoListFragment photos = (PhotoListFragment) activity.getCurrentFragment();
        photos.binding.floatingActionButtonActionCamera.performClick();
        ShadowLooper.idleMainLooper();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PhotoActivity.class.getName(), camera.getComponent().getClassName());
        // CameraX has no Robolectric host: the picture goes through the listener the camera screen
        // hands each capture to, then the screen returns.
        PhotoTakingListener capture = camera.getParcelableExtra("photoTakingListener");
        capture.uploadPhoto(activity, new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9}, "image/jpeg", null);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        assertEquals(1, photos.getPhotos().size());
        next(activity);

        // Signature step: signed, then the last step's button ends the process.
        assertEquals(2, activity.selectedTypePosition);
        FormStepFragment signStep = (FormStepFragment) activity.getCurrentFragment();
        SignatureFieldView signature = (SignatureFieldView) signStep.getFields().get(0);
        sign(signature.binding.signatureView.getViewSignature().drawView);
        next(activity);
        AlertDialog end = (AlertDialog) ShadowDialog.getLatestDialog();
        end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        await("the intervention is sent as completed", () -> {
            Intervention sent = InterventionDao.findInterventionByIdIntervention(BOILER);
            return sent != null && sent.getStatus() == Intervention.Status.COMPLETED;
        });
    }
}
