/*
 * Drives the absences screen through Robolectric, which starts no activities on its own. Each
 * screen is built from the intent the previous one recorded as started, and dialogs are confirmed
 * with AliaScreen. Each server change is awaited by polling the WorkManager unique work named
 * after the absence's local row id, then the server copy is read back. The helpers page, find,
 * adapter and open locate a tab's list fragment, reload it until a comment shows, and tap a row by
 * binding a view holder by hand. PickedFile is registered as a content provider so a picked uri
 * resolves to a name, size and type.
 */
package fr.cytelix.alia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.MaterialDatePicker;

import fr.cytelix.alia.activity.AbsenceActivity;
import fr.cytelix.alia.fragment.AbsenceAdapter;
import fr.cytelix.alia.fragment.AbsenceFragment;
import fr.cytelix.alia.fragment.AbsenceListFragment;
import fr.cytelix.alia.model.Absence;
import fr.cytelix.alia.model.AbsenceAttachment;
import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.basemodule.controller.AttachmentsActivity;
import fr.cytelix.solica.controller.DrawerActivity;
import fr.cytelix.solica.utils.jobs.JobApplication;
import fr.cytelix.solica.utils.views.DateInputLayout;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * From the ALIA absences screen the technician asks for an absence, edits it, attaches a
 * file to it (listed again and opened once the absences are downloaded anew) and deletes it; the
 * manager accepts one of Eve's requests (seeded in stubs/data/alia.json) and refuses the other.
 * Each time the stand-in backend holds the result.
 */
@RunWith(RobolectricTestRunner.class)
public class AbsencesTest {

    /**
     * The local row id captured after creation keys the unique work "absence-<rowId>" through the
     * creation, edit, attachment and deletion steps alike.
     */
    @Test
    public void ownAbsenceCreatedEditedGivenAFileAndDeleted() throws Exception {
        DrawerActivity alia = AliaScreen.open();
        AbsenceFragment screen = AliaScreen.show(alia, AppMenuItem.ALIA_ABSENCE_LIST);
        // The local-absences tab lists the signed-in user's own requests; a click on its header
        // starts the new-absence form.
        AbsenceListFragment mine = page(screen, AbsenceFragment.LocalAbsencesFragment.class);

        mine.binding.headerView.performClick();
        // The form is built from the intent the main activity recorded as started, since
        // Robolectric does not launch it.
        AbsenceActivity form = Robolectric.buildActivity(AbsenceActivity.class, shadowOf(alia).getNextStartedActivity()).setup().get();
        // Items are chosen by calling the dropdown listeners with a position: 1 in the request
        // type list, 0 in the absence type list; the server check below expects "Sick day" from
        // that second pick.
        form.binding.autoCompleteTextViewType.getOnItemClickListener().onItemClick(null, null, 1, 1);
        form.binding.autoCompleteTextViewAbsenceType.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // Both dates take the picker's default day, so the absence spans a single day.
        pickToday(form, form.binding.dateInputLayoutStartDate);
        pickToday(form, form.binding.dateInputLayoutEndDate);
        form.binding.editTextComment.setText("Dentist (alia test)");
        form.binding.buttonSubmit.performClick();
        // Submitting asks for confirmation, and the form finishes only after the dialog's positive
        // button is clicked.
        AliaScreen.confirmDialog();
        assertTrue(form.isFinishing());
        // The new absence is first found in the local store, before any server id exists; its row
        // id names the upload work.
        Absence created = find(mine, "Dentist (alia test)");
        AliaScreen.idleUntilDone(alia, "absence-" + created.getRowId());
        // Looked up again after the work ends, because the earlier object was read before the
        // server id was written back to the store.
        created = find(mine, "Dentist (alia test)");
        assertNotNull(created.getAbsenceId());
        assertTrue(AliaScreen.serverAbsence(created.getAbsenceId()).contains("Sick day"));

        // Editing reopens the form from the list row; the same row id still keys the upload work.
        form = open(alia, mine, created);
        form.binding.editTextComment.setText("Dentist, afternoon (alia test)");
        form.binding.buttonSubmit.performClick();
        AliaScreen.confirmDialog();
        AliaScreen.idleUntilDone(alia, "absence-" + created.getRowId());
        assertTrue(AliaScreen.serverAbsence(created.getAbsenceId()).contains("Dentist, afternoon (alia test)"));

        // A file picked on the absence (its documents field, then the attachments screen's add
        // button) reaches the stand-in and is listed on the absence.
        form = open(alia, mine, find(mine, "Dentist, afternoon (alia test)"));
        // Touching the attachments field starts the attachments screen for a result, and that
        // request's intent builds the screen.
        form.binding.touchTextInputLayoutAttachments.getTouchTextInputLayoutListener().onLayoutTouched(form.binding.touchTextInputLayoutAttachments);
        AttachmentsActivity files = Robolectric.buildActivity(AttachmentsActivity.class, shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
        // The add button starts a picker for a result; it is answered below with the content uri.
        files.binding.addFab.performClick();
        // PickedFile must be registered under the uri's authority before the result arrives, so
        // that the name and size query resolves.
        Robolectric.setupContentProvider(PickedFile.class, "documents.example");
        Uri picked = Uri.parse("content://documents.example/sick-note.txt");
        // The resolver shadow serves the file's bytes when the app opens the uri, since PickedFile
        // has no openFile.
        shadowOf(files.getContentResolver()).registerInputStream(picked,
                new java.io.ByteArrayInputStream("Seen at 14:00.".getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        // Delivers RESULT_OK with the picked uri as if the picker had returned, which starts the
        // upload.
        shadowOf(files).receiveResult(shadowOf(files).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picked));
        AliaScreen.idleUntilDone(alia, "absence-" + created.getRowId());
        // The first listed attachment carries the s3Id that the server copy must mention.
        AbsenceAttachment sent = (AbsenceAttachment) files.listener.getAttachments().get(0);
        assertTrue(AliaScreen.serverAbsence(created.getAbsenceId()).contains(sent.s3Id));

        // A pull on the list downloads the absences again, with the file as the server gives it:
        // the file is listed by its name and a tap opens it.
        java.lang.reflect.Field pull = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        // SwipeRefreshLayout keeps its refresh listener in a private field; reading it by
        // reflection lets the test run the same callback a pull gesture would.
        pull.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) pull.get(screen.binding.swipeRefreshLayout)).onRefresh();
        // The refresh enqueues the unique work "downloadAbsences"; waiting for it makes the list
        // rebuilt from the server's data.
        AliaScreen.idleUntilDone(alia, "downloadAbsences");
        form = open(alia, mine, find(mine, "Dentist, afternoon (alia test)"));
        form.binding.touchTextInputLayoutAttachments.getTouchTextInputLayoutListener().onLayoutTouched(form.binding.touchTextInputLayoutAttachments);
        files = Robolectric.buildActivity(AttachmentsActivity.class, shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView list = (RecyclerView) files.binding.recyclerView;
        // The list is measured and laid out at a fixed 480 by 800, since without a layout pass the
        // RecyclerView has no child rows to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The first row's name view must show the file name as the server returns it.
        assertEquals("sick-note.txt", ((TextView) list.getChildAt(0).findViewById(2131362968)).getText().toString());
        list.getChildAt(0).performClick();
        // Tapping the row starts a view intent, expected to carry the text/plain type that
        // PickedFile reports.
        Intent opened = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("text/plain", opened.getType());

        form = open(alia, mine, find(mine, "Dentist, afternoon (alia test)"));
        form.binding.buttonDelete.performClick();
        AliaScreen.confirmDialog();
        AliaScreen.idleUntilDone(alia, "absence-" + created.getRowId());
        // Once deleted, the server answers the read with status 404, which serverAbsence turns
        // into "HTTP 404".
        assertEquals("HTTP 404", AliaScreen.serverAbsence(created.getAbsenceId()));
    }

    /** Brought back by the system in a new process, before anyone's session is loaded, the form closes. */
    @Test
    public void theFormRestoredBeforeTheSessionLoadsCloses() {
        // Clearing the current user reproduces a process brought back before any session is
        // loaded.
        JobApplication.updateCurrentUser(null);
        // Only create is run, with a saved-state bundle as a system restore passes; the activity
        // is expected to finish from onCreate.
        AbsenceActivity form = Robolectric.buildActivity(AbsenceActivity.class).create(new Bundle()).get();
        assertTrue(form.isFinishing());
    }

    /**
     * The manager signs in with another account; the seeded requests' comments name the decision
     * each is to get.
     */
    @Test
    public void managerAcceptsOneRequestAndRefusesAnother() throws Exception {
        DrawerActivity alia = AliaScreen.open("manager@example.com", "manager1234");
        AbsenceFragment screen = AliaScreen.show(alia, AppMenuItem.ALIA_ABSENCE_LIST);
        // Tab index 1 shows the remote absences page; idling lets that fragment attach before
        // page() looks for it.
        screen.binding.tabLayout.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        AbsenceListFragment others = page(screen, AbsenceFragment.RemoteAbsencesFragment.class);

        Absence toAccept = find(others, "Eve: spring holidays (to accept)");
        AbsenceActivity form = open(alia, others, toAccept);
        form.binding.buttonAccept.performClick();
        AliaScreen.confirmDialog();
        // The decision is uploaded under the request's local row id, then the server copy is
        // checked for the accepted state.
        AliaScreen.idleUntilDone(alia, "absence-" + toAccept.getRowId());
        assertTrue(AliaScreen.serverAbsence("5f1500000000000000000301").contains("\"state\": \"accepted\""));

        Absence toRefuse = find(others, "Eve: April holidays (to refuse)");
        form = open(alia, others, toRefuse);
        // Refusing opens a dialog with a text field for the reason; idling makes the dialog exist
        // before its field is filled.
        form.binding.buttonRefuse.performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(fr.cytelix.alia.R.id.editText)).setText("Team too short that week");
        AliaScreen.confirmDialog();
        AliaScreen.idleUntilDone(alia, "absence-" + toRefuse.getRowId());
        String refused = AliaScreen.serverAbsence("5f1500000000000000000302");
        // The server copy is the assertion message, so a failure shows what the server returned.
        assertTrue(refused, refused.contains("\"state\": \"refused\"") && refused.contains("Team too short that week"));
    }

    /** The documents app the file picker opens: it gives the file the technician picks. */
    public static final class PickedFile extends ContentProvider {
        /**
         * Returning true reports the provider as loaded.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers every query, whatever the projection or selection, with one row: the uri's last
         * path segment as display name and size 14, the byte count of "Seen at 14:00." registered
         * for the picked uri.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor file = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            file.addRow(new Object[] {uri.getLastPathSegment(), 14});
            return file;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports text/plain, the type the view intent is later expected to carry.
            return "text/plain";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Write operations do nothing: insert gives null, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The absences screen's page of that kind. */
    private static AbsenceListFragment page(AbsenceFragment screen, Class<?> kind) {
        // Scans the screen's child fragments for the first of that class; no match throws an
        // AssertionError.
        for (Fragment f : screen.getChildFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return (AbsenceListFragment) f;
            }
        }
        throw new AssertionError("no page " + kind.getSimpleName());
    }

    /** The listed absence with that comment (the list reloaded from the local store). */
    private static Absence find(AbsenceListFragment list, String comment) throws InterruptedException {
        // refreshAbsences reloads from the local store off the main thread, so the loop idles the
        // looper and polls the adapter's current list up to 50 times 100 ms apart, about 5 s; the
        // first exact comment match wins.
        list.refreshAbsences();
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            for (Absence a : adapter(list).getDiffer().getCurrentList()) {
                if (comment.equals(a.getComment())) {
                    return a;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not listed: " + comment);
    }

    private static AbsenceAdapter adapter(AbsenceListFragment list) {
        // The pager binding is a RecyclerView whose AbsenceAdapter keeps the shown rows in its
        // differ.
        return (AbsenceAdapter) ((RecyclerView) list.binding.pager).getAdapter();
    }

    /** Taps the absence's row in the list; the absence screen it opens. */
    private static AbsenceActivity open(DrawerActivity alia, AbsenceListFragment list, Absence absence) {
        AbsenceAdapter rows = adapter(list);
        // The position comes from the differ's list by Absence equality; a view holder is created
        // and bound by hand so its click listener exists without a layout pass.
        int position = rows.getDiffer().getCurrentList().indexOf(absence);
        RecyclerView.ViewHolder row = rows.createViewHolder((RecyclerView) list.binding.pager, rows.getItemViewType(position));
        rows.bindViewHolder(row, position);
        row.itemView.performClick();
        // The row click starts the form from the main activity, so its intent is read from that
        // activity's shadow.
        Intent intent = shadowOf(alia).getNextStartedActivity();
        return Robolectric.buildActivity(AbsenceActivity.class, intent).setup().get();
    }

    /** Touches the date field and confirms the picker on the day it offers (today). */
    private static void pickToday(AbsenceActivity form, DateInputLayout field) {
        // Touching the field shows a MaterialDatePicker fragment; idling adds it before the
        // search.
        field.onLayoutTouched(field);
        ShadowLooper.idleMainLooper();
        // Each date picker found is confirmed with the day it offers.
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (f instanceof MaterialDatePicker) {
                ((DialogFragment) f).requireDialog().findViewById(com.google.android.material.R.id.confirm_button).performClick();
            }
        }
        // Idling again delivers the picker's result to the field.
        ShadowLooper.idleMainLooper();
    }
}
