/*
 * Shows one StepFile, found by the stepFileId extra, with its original name and editable comment.
 * It wires the download, save and action buttons to AttachmentClickListener kinds 0, 1 and 2.
 * onStart shows either the action button or the download card, depending on StepFile.fileExists.
 * onDownloadRequested builds a ValueHolder job with a ResultCallback of kind 2, and onStop
 * disposes that job and closes the delete dialog. The isReadOnly extra hides saving, disables the
 * comment and withholds the delete menu.
 */
package fr.cytelix.solica.interventions.process.components.attachment;

import app.compat.ErrorLogger;

import app.badge.AnalyticsTracker;

import app.dao.DatabaseQueries;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.internal.mlkit_vision_barcode.s0_2;
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonObject;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import androidx.appcompat.app.AlertDialog;

import fr.cytelix.basemodule.controller.BaseActivity;
import fr.cytelix.basemodule.controller.DialogClickListener;
import fr.cytelix.basemodule.view.TintedIconDrawable;
import fr.cytelix.solica.R;
import fr.cytelix.solica.model.StepFile;
import fr.cytelix.solica.users.AppModule;
import fr.cytelix.solica.utils.jobs.JobApplication;

import app.ui.binding.ActivityTaskBinding;

import app.ui.base.ResultCallback;

import app.attachments.AttachmentClickListener;

import compat.ThemeColors;

import app.support.ValueHolder;

import dialogs.AlertDialogBuilder;

public class FullScreenStepFileActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    public ActivityTaskBinding binding;
    /**
     * The id is read once and the row is re-queried in onCreate, onStart and onDownloadRequested,
     * so each step sees the current database state.
     */
    public long stepFileId;
    public boolean readOnly;
    /**
     * Holds the job started by onDownloadRequested until onStop disposes it and clears the field.
     */
    public ValueHolder downloadJob = null;
    /**
     * Kept so onStop can dismiss the delete confirmation if it is still showing.
     */
    public AlertDialog dialog = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // AudioPlayActivity uses the same ActivityTaskBinding layout; only the texts, icons and
        // listeners differ.
        this.binding = ActivityTaskBinding.inflate(getLayoutInflater());

        setContentView(this.binding.getRoot());

        ((TextView) this.binding.titleText).setText(R.string.step_file_title);
        this.binding.messageText.setText(R.string.back_button_title);
        this.binding.downloadButton.setText(R.string.download_button_title);
        this.binding.downloadButton.setOnClickListener(new AttachmentClickListener(this, 0));
        // Focus is placed on the coordinator, so it does not start on the comment input.
        binding.coordinator.setFocusable(true);
        binding.coordinator.setFocusableInTouchMode(true);
        binding.coordinator.requestFocus();
        MaterialToolbar toolbar = this.binding.toolbar;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle bundle = getIntent().getExtras();
        // getExtras must not be null here; Bundle defaults apply, so a missing stepFileId reads as
        // 0 and a missing isReadOnly as false.
        stepFileId = bundle.getLong("stepFileId");
        readOnly = bundle.getBoolean("isReadOnly");

        final StepFile stepFile = DatabaseQueries.findStepFileById(stepFileId);

        // A missing row finishes the activity right after the error title goes to t0_2.t, so none
        // of the later views are set up.
        if(stepFile == null){
            t0_2.t(binding.coordinator, R.string.errorTitle, 0);
            finish();
            return;
        }

        ((FloatingActionButton) this.binding.actionButton).hide();
        // loads ThemeColors before the icon color is resolved
        Object lock = ThemeColors.lock;
        ((FloatingActionButton) this.binding.actionButton).setImageDrawable(
                new TintedIconDrawable(this, CommunityMaterial.Icon.cmd_eye, ThemeColors.getColor(this, R.color.colorWhite), false));

        this.binding.commentInput.setText(stepFile.comment);

        this.binding.detailText.setText(stepFile.originalName); // fileName

        this.binding.saveButton.setOnClickListener(new AttachmentClickListener(this, 1));

        // readOnly is already set when the options menu is built, so read-only mode also withholds
        // the delete item.
        if(readOnly) {
            this.binding.saveButton.setVisibility(View.GONE);
            this.binding.commentInput.setEnabled(false);
        }
        ((FloatingActionButton) this.binding.actionButton).setOnClickListener(new AttachmentClickListener(this, 2));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // In read-only mode no menu resource is inflated, which leaves only the home button.
        if(!readOnly) {
            this.getMenuInflater().inflate(R.menu.full_screen_step_file, menu);
            MenuItem item = menu.findItem(R.id.delete);
            item.setIcon(new TintedIconDrawable(this, CommunityMaterial.Icon.cmd_delete, true));
        }
        return true;
    }

    public void onDownloadRequested(View view){
        // When s0_2.o(this) is false, the no-connection message goes to t0_2.u and the button and
        // progress state stay as they were.
        if(!s0_2.o(this)){
            t0_2.u(binding.coordinator, getString(R.string.error_no_connection), 0);
            return;
        }

        // The button is disabled and the progress reset to 0 before the job starts, so a second
        // tap cannot start another download; the catch block restores the button and hides the
        // bar.
        this.binding.downloadButton.setText(getString(R.string.downloading_button_title));
        this.binding.downloadButton.setEnabled(false);
        this.binding.progressIndicator.setProgress(0);
        this.binding.progressIndicator.setVisibility(View.VISIBLE);

        try{
            StepFile stepFile = DatabaseQueries.findStepFileById(stepFileId);
            // A missing row or attachment goes through the catch block, so it gets the same
            // logging and rollback of the button and progress bar as a failed start.
            if(stepFile == null || stepFile.attachment == null) throw new Exception("no ids3");

            JsonObject o = stepFile.attachment.getJsonElement().getAsJsonObject();
            // The attachment JSON must carry a string _id; Gson returns null for a missing key,
            // and the resulting exception lands in the catch.
            downloadJob = new ValueHolder(this, o.get("_id").getAsString(), stepFile.getFile(this), new ResultCallback(this, 2));
            downloadJob.downloadFile(JobApplication.currentUser.company.authFor(AppModule.SOLI));
        }catch (Exception e){
            ErrorLogger.log(AnalyticsTracker.Companion, e);
            t0_2.u(this.binding.coordinator, getString(R.string.failed_to_download_file), 0);
            this.binding.downloadButton.setEnabled(true);
            this.binding.downloadButton.setText(getString(R.string.download_button_title));
            this.binding.progressIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        if (itemId == R.id.delete) {
            final AlertDialogBuilder builder = new AlertDialogBuilder(this, R.style.Theme_MaterialComponents_MaterialAlertDialog);
            builder.setTitle(R.string.delete_step_file);
            builder.setMessage(R.string.delete_step_file_question);
            // DialogClickListener kind 15 receives the confirmation.
            builder.setPositiveButton(R.string.confirm, new DialogClickListener(15, this));
            builder.setNegativeButton(R.string.cancel, null);
            dialog = builder.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The check runs on every return to the screen, so afterwards exactly one of the action
        // button and the download card is visible.
        StepFile stepFile = DatabaseQueries.findStepFileById(stepFileId);
        if(StepFile.fileExists(this, stepFile)){
            ((FloatingActionButton) this.binding.actionButton).show();
            this.binding.downloadCard.setVisibility(View.GONE);
        }else{
            ((FloatingActionButton) this.binding.actionButton).hide();
            this.binding.downloadCard.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onStop(){
        if (downloadJob != null) {
            // disposePending is called on the running job, and the button and progress bar are
            // reset so a download can be started again when the screen returns.
            downloadJob.disposePending();
            this.binding.downloadButton.setEnabled(true);
            this.binding.downloadButton.setText(getString(R.string.download_button_title));
            this.binding.progressIndicator.setVisibility(View.GONE);
        }
        downloadJob = null;
        // Dismissing here keeps the dialog from outliving the visible activity.
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onStop();
    }
}
