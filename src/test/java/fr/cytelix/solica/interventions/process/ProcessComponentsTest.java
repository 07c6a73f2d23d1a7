/*
 * For each kind of process step, opens the process screen on an intervention seeded for that kind
 * and drives the current step's fragment or field as a user would. Where a step starts another
 * activity, the test builds that activity or feeds a simulated result back through the Robolectric
 * shadows. It then checks what the local database stores, that the end-of-process dialog shows
 * after the last step, and for some steps that the record reaches UPLOADED or that the server's
 * JSON holds the value. The static helpers (opening, view search, list layout, menu taps,
 * content-resolver documents, generated JPEG and PDF bytes, upload polling) are shared by the
 * tests, and by other test classes in the package.
 */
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

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import app.interventions.ui.StepViewHolder;
import app.photo.PhotoTakingListener;
import app.photo.PhotoViewHolder;
import binding.DrawingToolbarBinding;
import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.interventions.process.components.drawing.ClipArtFragment;
import fr.cytelix.solica.interventions.process.components.drawing.DrawingActivity;
import fr.cytelix.solica.interventions.process.components.drawing.DrawingFragment;
import fr.cytelix.solica.interventions.process.components.drawing.DrawingView;
import fr.cytelix.solica.interventions.process.components.photo.PhotoListFragment;
import fr.cytelix.solica.interventions.process.components.photo.ScanActivity;
import fr.cytelix.solica.model.AnnotateFile;
import fr.cytelix.solica.model.Audio;
import fr.cytelix.solica.model.Photo;
import fr.cytelix.solica.model.Video;
import fr.cytelix.solica.service.RecordSoundService;
import fr.cytelix.solica.utils.views.FloatingActionMenu;
import fr.cytelix.utils.UploadState;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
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

/** Each kind of process step, on an intervention of its own seeded for it. */
@RunWith(RobolectricTestRunner.class)
public class ProcessComponentsTest {

    /**
     * Downloads the intervention first and then starts the screen on it, returning the running
     * activity. Use it when a test never pauses or resumes the screen.
     */
    static InterventionActivity open(String id) throws Exception {
        downloaded(id);
        return start(id);
    }

    /** As open, the screen's controller: the tests that leave it and come back. */
    static ActivityController<InterventionActivity> opened(String id) throws Exception {
        // Performs the same download, but returns the controller after setup, so a test can pause
        // and resume the screen as a user who leaves and comes back would.
        downloaded(id);
        return Robolectric.buildActivity(InterventionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InterventionActivity.class).putExtra("interventionId", id)).setup();
    }

    /** The last step confirmed: the end-of-process dialog shows. */
    static void assertEndAsked() {
        // getLatestDialog returns the most recently created dialog, or null when none has been
        // shown in this test.
        Dialog end = ShadowDialog.getLatestDialog();
        assertNotNull("no end dialog", end);
        assertTrue(end.isShowing());
    }

    /** The first view of that class under root. */
    static <T extends View> T first(View root, Class<T> type) {
        // Pre-order, depth-first search that checks root itself first and then its children by
        // index. Returns null when nothing in the tree is of that class.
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
        // Reads the value saved for the field of that name on step 0. It returns null when no
        // StepData exists, so tests can assert that a value was stored.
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
        // selectedTypePosition still at 0 and no dialog show that validation kept the user on the
        // step.
        assertEquals(0, activity.selectedTypePosition);
        assertNull(ShadowDialog.getLatestDialog());
        // Checks the required first row of the checklist by tapping its card.
        checks.getRows().get(0).getAttachment().card.performClick();
        // Taps the first option in the choice field's inner list; "Good" is then expected under
        // the field named "state".
        first(choice, androidx.recyclerview.widget.RecyclerView.class).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Lets the work posted by the two clicks run before next validates the step again.
        ShadowLooper.idleMainLooper();
        next(activity);
        assertEndAsked();
        assertEquals("Good", stored(id, "state"));
        // ended, the chosen value reaches the server with the step's results
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Spaces are removed so the match holds however the server spaces its JSON; await keeps
        // reading the server until the pair appears.
        ProcessRunTest.await("the choice is on the server", () -> server(id).replace(" ", "").contains("\"state\":\"Good\""));
    }

    /** The intervention as the stand-in backend stores it (its JSON text). */
    static String server(String id) {
        try {
            // Builds an API client carrying the signed-in user's SOLI auth and returns the
            // intervention's raw response body. An IOException becomes an AssertionError so the
            // calling test fails on it.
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
        // An empty required scan makes the field's errorView visible instead of advancing.
        assertEquals(View.VISIBLE, qr.findViewById(fr.cytelix.solica.R.id.errorView).getVisibility());
        qr.findViewById(fr.cytelix.solica.R.id.scanIcon).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(QRcodeActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner's answer arrives as a "text" string list extra holding one code, which is
        // saved as the JSON array text checked below.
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
        // Calls the step's own location callback with one fix at 45.76, 4.83 with 5 m accuracy, as
        // the fused location provider would deliver it.
        step.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(here)));
        ShadowLooper.idleMainLooper();
        next(activity);
        assertEndAsked();
        // Only checks that a value was saved for "where", not its format.
        assertNotNull(stored(id, "where"));
    }

    @Test
    public void filesPickerOpens() throws Exception {
        InterventionActivity activity = open("5f1300000000000000002006");
        AttachmentFragment step = (AttachmentFragment) activity.getCurrentFragment();
        step.binding.fab.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Only the picker request is checked; no result is fed back in this test.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
    }

    /** An uploaded record's state, read again until the background upload has run (up to 20 s). */
    static void awaitUploaded(String what, java.util.function.Supplier<UploadState> state) throws InterruptedException {
        // The supplier is called again on each poll, so it must reload the record from the
        // database rather than read a copy it already holds.
        ProcessRunTest.await(what + " uploaded", () -> state.get() == UploadState.UPLOADED);
    }

    /** The row at that adapter position once the list has laid it out. */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Rows exist only after a measure and layout pass. At 480x800, a position outside the
        // laid-out area still returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The menu button's item at that index, tapped as a user does (the menu opens first). */
    static void menuItem(FloatingActionMenu menu, int index) {
        menu.performClick();
        ((ViewGroup) menu.buttonContainers.get(index)).getChildAt(0).performClick();
        // Runs the work the item's click posted before the caller inspects the started Intent.
        ShadowLooper.idleMainLooper();
    }

    /** The picker's answer for a document of its provider: its bytes and its name and type. */
    static Uri picked(String uri, String name, String type, byte[] bytes) {
        Uri document = Uri.parse(uri);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Registers the bytes and a one-row cursor of display name and MIME type on the shadow
        // resolver, so the app's stream open and metadata query on this Uri both succeed.
        shadowOf(resolver).registerInputStream(document, new ByteArrayInputStream(bytes));
        RoboCursor row = new RoboCursor();
        row.setColumnNames(java.util.Arrays.asList(MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE));
        row.setResults(new Object[][] {{name, type}});
        shadowOf(resolver).setCursor(document, row);
        return document;
    }

    @Test
    public void audioRecordedListedPlayedUploaded() throws Exception {
        String id = "5f2400000000000000002001";
        ActivityController<InterventionActivity> screen = opened(id);
        StepAudioFragment step = (StepAudioFragment) screen.get().getCurrentFragment();
        step.binding.addButton.performClick();
        // The add button starts the recorder with startActivity rather than for a result, so
        // getNextStartedActivity is used.
        Intent record = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(AudioRecordActivity.class.getName(), record.getComponent().getClassName());
        // The step screen is paused as the system would pause it, and is resumed later to check
        // the list.
        screen.pause();
        // The system runs the recording service the screen starts and binds, and the user allows the microphone.
        Application app = RuntimeEnvironment.getApplication();
        RecordSoundService service = Robolectric.setupService(RecordSoundService.class);
        // Binding this component now connects to this service instance. The microphone permission
        // is granted before the recorder is built, so it finds the permission already held.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RecordSoundService.class), service.onBind(null));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AudioRecordActivity recorder = Robolectric.buildActivity(AudioRecordActivity.class, record).setup().get();
        ShadowLooper.idleMainLooper();
        // Bound, it records at once; the recorder writes its file, the elapsed time ticks.
        assertNotNull("not recording", service.recordingPath);
        // A small non-empty file is written at the recorder's audio path, so the memo has content
        // to list and to upload.
        java.nio.file.Files.write(recorder.audioFile.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Thread.sleep(1100);
        // After about a second of both real time and looper time, the header's timer is expected
        // to read 00:01.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("00:01", ((TextView) recorder.binding.headerView).getText().toString());
        // Stop, then the memo's description.
        recorder.binding.formLayout.performClick();
        AlertDialog describe = (AlertDialog) ShadowDialog.getLatestDialog();
        // The description dialog has no id to look up, so its first EditText is found by walking
        // its decor view.
        first(describe.getWindow().getDecorView(), EditText.class).setText("Pump noise");
        describe.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The comment typed in the dialog is saved on the Audio record under the recorder's
        // audioId.
        Audio memo = DatabaseQueries.findAudioByAudioId(recorder.audioId);
        assertEquals("Pump noise", memo.comment);
        recorder.onBackPressed();
        assertTrue(recorder.isFinishing());
        // Back on the step: the memo is listed, its play button hands the file to a player.
        screen.resume();
        // After the screen resumes, the memo is expected at adapter position 1 of the step's list.
        StepViewHolder listed = (StepViewHolder) row(step.binding.recyclerView, 1);
        assertEquals("Pump noise", ((TextView) listed.binding.nameView).getText().toString());
        // FileProvider keeps its roots in a static map: the earlier tests' applications (other files directories) are left out.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        listed.binding.actionButton.performClick();
        Intent play = shadowOf(screen.get()).getNextStartedActivity();
        // The play button hands the file to an external player with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        awaitUploaded("memo", () -> DatabaseQueries.findAudioByAudioId(recorder.audioId).uploadState);
    }

    @Test
    public void videoImportedAndRecorded() throws Exception {
        String id = "5f2400000000000000002002";
        InterventionActivity activity = open(id);
        // Set before any menu item is tapped, so the package manager already reports a camera when
        // the camera item at index 0 is used.
        shadowOf(activity.getPackageManager()).setSystemFeature("android.hardware.camera.any", true);
        VideoPickerFragment step = (VideoPickerFragment) activity.getCurrentFragment();
        // Imported from the documents picker: listed, then uploaded.
        menuItem(step.binding.fabMenu, 1);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        Uri clip = picked("content://com.android.providers.media.documents/document/video%3A31", "boiler.mp4", "video/mp4", new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(clip));
        // The import runs after the result arrives, so the test polls the adapter's id list until
        // one video is held.
        ProcessRunTest.await("imported video listed", () -> step.adapter.videos.size() == 1);
        assertNotNull(row(step.binding.recyclerView, 1));
        // The list holds video ids, which are kept to reload the record while waiting for the
        // upload.
        Long imported = step.adapter.videos.get(0);
        awaitUploaded("imported video", () -> DatabaseQueries.findVideoById(imported).uploadState);
        // Recorded with the camera screen: its result is taken as a video of 12 s.
        menuItem(step.binding.fabMenu, 0);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TakeVideoActivity.class.getName(), camera.getComponent().getClassName());
        // The camera Intent carries the target File in its "file" extra, under a path containing
        // the intervention id. The test writes the bytes there as a recorder would.
        File file = (File) camera.getSerializableExtra("file");
        assertTrue(file.getPath().contains(id));
        java.nio.file.Files.write(file.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The duration extra is a long of 12 and the size is 8, matching the 8 bytes written.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("duration", 12L).putExtra("size", 8L));
        ProcessRunTest.await("recorded video listed", () -> step.adapter.videos.size() == 2);
        Video recorded = DatabaseQueries.findVideoById(step.adapter.videos.get(1));
        // The long duration of 12 is stored as an Integer of 12.
        assertEquals(Integer.valueOf(12), recorded.duration);
    }

    @Test
    public void drawingFullScreenSigns() throws Exception {
        String id = "5f1300000000000000002009";
        InterventionActivity activity = open(id);
        FormStepFragment form = (FormStepFragment) activity.getCurrentFragment();
        SignatureFieldView sketch = (SignatureFieldView) form.getFields().get(0);
        // Required and blank: the field's error, the step stays.
        next(activity);
        // A blank required signature shows the field's own error view.
        assertEquals(View.VISIBLE, sketch.binding.error.getVisibility());
        // The full-screen drawing screen: drawn there, its result comes back to the field.
        sketch.binding.signatureView.getButtonFullScreen().performClick();
        Intent full = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DrawingComponentActivity.class.getName(), full.getComponent().getClassName());
        DrawingComponentActivity drawing = Robolectric.buildActivity(DrawingComponentActivity.class, full).setup().get();
        ProcessRunTest.sign(drawing.binding.signatureView.drawView);
        // Collapsing ends the full-screen drawing screen with a result, which is passed back
        // unchanged to the process screen.
        drawing.binding.collapseButton.performClick();
        shadowOf(activity).receiveResult(full, shadowOf(drawing).getResultCode(), shadowOf(drawing).getResultIntent());
        ShadowLooper.idleMainLooper();
        next(activity);
        assertEndAsked();
    }

    /** A photo taken with the photo step's camera screen (as ProcessRunTest takes one). */
    static void photographed(InterventionActivity activity, PhotoListFragment photos) throws Exception {
        // The camera screen is started for a result with a PhotoTakingListener extra. Calling
        // uploadPhoto stores the photo directly, so the RESULT_OK Intent can be empty.
        photos.binding.floatingActionButtonActionCamera.performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        PhotoTakingListener capture = camera.getParcelableExtra("photoTakingListener");
        capture.uploadPhoto(activity, jpeg(), "image/jpeg", null);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
    }

    static byte[] jpeg() {
        // Produces a real, decodable 64x48 light-grey JPEG at quality 90, so code that decodes or
        // sizes the image gets valid data.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.LTGRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void photoDrawnOnWithClipArt() throws Exception {
        String id = "5f2400000000000000002003";
        InterventionActivity activity = open(id);
        // Lets the work named downloadInterventions finish before a photo is taken on the step.
        SignedIn.finishedWork("downloadInterventions");
        PhotoListFragment photos = (PhotoListFragment) activity.getCurrentFragment();
        photographed(activity, photos);
        // The photo's draw button opens the drawing screen on it.
        PhotoViewHolder card = (PhotoViewHolder) row(photos.binding.recyclerView, 1);
        // secondaryView on the photo's card at position 1 opens DrawingActivity for a result.
        card.binding.secondaryView.performClick();
        Intent draw = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DrawingActivity.class.getName(), draw.getComponent().getClassName());
        ActivityController<DrawingActivity> drawing = Robolectric.buildActivity(DrawingActivity.class, draw).setup();
        DrawingFragment canvas = (DrawingFragment) drawing.get().getSupportFragmentManager().findFragmentByTag(DrawingFragment.class.getName());
        // touchEnabled turns true once the photo has loaded; by then the tool panel is shown and
        // the progress indicator is gone.
        ProcessRunTest.await("photo loaded", () -> ((DrawingView) canvas.binding.drawingView).touchEnabled);
        assertEquals(View.VISIBLE, ((DrawingToolbarBinding) canvas.binding.toolbar).panel.getVisibility());
        assertEquals(View.GONE, canvas.binding.progressIndicator.getVisibility());
        // A stroke of the pen, then a clip-art from its list.
        ((DrawingToolbarBinding) canvas.binding.toolbar).penTool.performClick();
        ProcessRunTest.sign((View) canvas.binding.drawingView);
        ((DrawingToolbarBinding) canvas.binding.toolbar).clipArtTool.performClick();
        ShadowLooper.idleMainLooper();
        ClipArtFragment clipArts = (ClipArtFragment) drawing.get().getSupportFragmentManager().findFragmentByTag("ClipArtSelectionFragment");
        // The clip-art fragment is found by its tag and its adapter is polled until both items are
        // listed.
        ProcessRunTest.await("clip-arts listed", () -> clipArts.adapter.getItemCount() == 2);
        assertEquals(View.VISIBLE, clipArts.binding.recyclerView.getVisibility());
        row(clipArts.binding.recyclerView, 0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // Two shapes: the pen stroke and the chosen clip-art.
        assertEquals(2, ((DrawingView) canvas.binding.drawingView).shapes.size());
        // Closing the screen saves the drawing; the photo step gets the photo back and the drawing is uploaded.
        drawing.pause().stop();
        shadowOf(activity).receiveResult(draw, shadowOf(drawing.get()).getResultCode(), shadowOf(drawing.get()).getResultIntent());
        Photo photo = DatabaseQueries.findPhotoById((Long) photos.getPhotos().get(0));
        assertNotNull("no drawing saved", photo.photoDrawingId);
        // The drawing is itself stored as a Photo, found through photoDrawingId and polled until
        // uploaded.
        awaitUploaded("drawing", () -> DatabaseQueries.findPhotoById(photo.photoDrawingId).uploadState);
    }

    @Test
    public void scanMenuOpensScanner() throws Exception {
        InterventionActivity activity = open("5f2400000000000000002005");
        PhotoListFragment photos = (PhotoListFragment) activity.getCurrentFragment();
        // On this intervention's step, index 1 of the camera menu starts ScanActivity.
        menuItem(photos.binding.floatingActionMenuActionCamera, 1);
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner stores the page it took, then returns: the step lists it.
        PhotoTakingListener page = scan.getParcelableExtra("photoTakingListener");
        // The page is stored through the listener as the scanner would store it, so the returned
        // Intent carries nothing.
        page.uploadPhoto(activity, jpeg(), "image/jpeg", null);
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        assertEquals(1, photos.getPhotos().size());
    }

    @Test
    public void galleryTwoImages() throws Exception {
        String id = "5f2400000000000000002006";
        InterventionActivity activity = open(id);
        PhotoListFragment photos = (PhotoListFragment) activity.getCurrentFragment();
        menuItem(photos.binding.floatingActionMenuActionCamera, 1);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri one = picked("content://com.android.providers.media.documents/document/image%3A41", "IMG_0041.jpg", "image/jpeg", jpeg());
        Uri two = picked("content://com.android.providers.media.documents/document/image%3A42", "IMG_0042.jpg", "image/jpeg", jpeg());
        Intent both = new Intent();
        // A multi-select result comes as ClipData items rather than setData. The two registered
        // documents are the two items.
        both.setClipData(new ClipData("picked", new String[] {"image/jpeg"}, new ClipData.Item(one)));
        both.getClipData().addItem(new ClipData.Item(two));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, both);
        ProcessRunTest.await("two photos stored", () -> photos.getPhotos().size() == 2);
        next(activity);
        assertEndAsked();
        // Each photo id is reloaded on every poll until its record reaches UPLOADED.
        for (Object photo : photos.getPhotos()) {
            awaitUploaded("photo " + photo, () -> DatabaseQueries.findPhotoById((Long) photo).uploadState);
        }
    }

    @Test
    public void pdfPickedAndUploaded() throws Exception {
        String id = "5f2400000000000000002007";
        ActivityController<InterventionActivity> screen = opened(id);
        Fragment step = screen.get().getCurrentFragment();
        // Compared by simple name only, since only the step's class name is checked.
        assertEquals("AnnotationFragment", step.getClass().getSimpleName());
        // The step's opening has sent its empty data by the time the user picks a file.
        SignedIn.finishedWork(id);
        // The step's action_button opens the documents picker with ACTION_OPEN_DOCUMENT.
        step.getView().findViewById(fr.cytelix.solica.R.id.action_button).performClick();
        Intent picker = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        Uri plan = picked("content://com.android.providers.downloads.documents/document/77", "plan.pdf", "application/pdf", onePagePdf());
        shadowOf(screen.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(plan));
        ShadowLooper.idleMainLooper();
        // Copied and stored for the step (the host's PdfRenderer can't open it: README, Start the app).
        AnnotateFile stored = DatabaseQueries.findAnnotateFileForStep(id, 0);
        assertEquals("plan.pdf", stored.originalName);
        // The chosen document is copied into a local, non-empty file linked to step 0.
        assertTrue(stored.getFile(screen.get()).length() > 0);
        // Leaving the process screen sends the step's file.
        screen.pause();
        awaitUploaded("annotated file", () -> DatabaseQueries.findAnnotateFileForStep(id, 0).uploadState);
        // Back on it and ended: the step's data reaches the server with its file.
        screen.resume();
        // Ending the process shows the end dialog, whose positive button confirms it so the step's
        // data is sent.
        next(screen.get());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The server's JSON must name the original file, read again until it does.
        ProcessRunTest.await("the PDF step's data names its file", () -> server(id).contains("plan.pdf"));
    }

    /** A one-page PDF (an empty A4 page), its cross-reference table at the right offsets. */
    static byte[] onePagePdf() {
        // Objects 1 to 3 are the catalog, the page tree and a 595x842 page. Each cross-reference
        // entry records the object's offset before the object is appended.
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >>"};
        // The header is 9 characters long, so object 1 starts at offset 9 and its entry reads
        // 0000000009. US_ASCII uses one byte per character, so these character offsets are also
        // byte offsets.
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 4\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            // Locale.ROOT keeps the ten zero-padded digits ASCII on any default locale.
            xref.append(String.format(java.util.Locale.ROOT, "%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        // start is the offset of the "xref" keyword, written after startxref. /Size 4 counts the
        // free entry 0 plus the three objects.
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 4 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    @Test
    public void diagramShowsItsImages() throws Exception {
        InterventionActivity activity = open("5f1300000000000000002011");
        FormStepFragment form = (FormStepFragment) activity.getCurrentFragment();
        DiagramCard diagram = (DiagramCard) form.getFields().get(0);
        // The diagram field's pager shows the one image seeded for it, and the step then ends
        // without further input.
        assertEquals(1, ((ViewPager) diagram.binding.pager).getAdapter().getCount());
        next(activity);
        assertEndAsked();
    }
}
