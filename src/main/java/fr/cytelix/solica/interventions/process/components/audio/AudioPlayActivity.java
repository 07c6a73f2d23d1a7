/*
 * Shows one Audio record, found by the audio extra, with its formatted date and editable comment
 * on the shared ActivityTaskBinding layout. It wires the download, save and action buttons to
 * AudioPlayClickListener kinds 0, 1 and 2. onStart shows the play action button when
 * Audio.fileExists is true, and the download card otherwise. onDownloadRequested builds a
 * ValueHolder job with a ResultCallback of kind 3, and onStop disposes that job and dismisses the
 * delete dialog. The isReadOnly extra hides saving, disables the comment and withholds the delete
 * menu.
 */
package fr.cytelix.solica.interventions.process.components.audio;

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

import com.google.android.gms.internal.mlkit_vision_barcode.q0_2;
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
import fr.cytelix.solica.model.Audio;
import fr.cytelix.solica.users.AppModule;
import fr.cytelix.solica.utils.jobs.JobApplication;

import app.ui.binding.ActivityTaskBinding;

import app.ui.base.ResultCallback;

import app.interventions.ui.AudioPlayClickListener;

import compat.ThemeColors;

import app.support.ValueHolder;

import dialogs.AlertDialogBuilder;

public class AudioPlayActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    public ActivityTaskBinding binding;
    /**
     * Read from the audio extra and re-queried in onCreate, onStart and onDownloadRequested, so
     * each step sees the current row.
     */
    public long audioId;
    public boolean readOnly;
    /**
     * Holds the job started by onDownloadRequested until onStop disposes it and sets the field to
     * null.
     */
    public ValueHolder downloadJob = null;
    /**
     * Kept so onStop can close the delete confirmation if it is still showing.
     */
    public AlertDialog dialog = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivityTaskBinding.inflate(getLayoutInflater());

        setContentView(this.binding.getRoot());

        TextView textView = (TextView) this.binding.titleText;
        textView.setText(R.string.steps_audio);
        TextView textView2 = this.binding.messageText;
        textView2.setText(R.string.back_button_title);
        // The download button carries the audio read title, and both the catch block and onStop
        // restore that same title rather than a generic download label.
        Button retry = this.binding.downloadButton;
        retry.setText(R.string.audio_read_button_title);
        this.binding.downloadButton.setOnClickListener(new AudioPlayClickListener(this, 0));
        binding.coordinator.setFocusable(true);
        binding.coordinator.setFocusableInTouchMode(true);
        binding.coordinator.requestFocus();
        MaterialToolbar toolbar = this.binding.toolbar;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle bundle = getIntent().getExtras();
        // getExtras must not be null; a missing audio extra reads as 0 and a missing isReadOnly as
        // false.
        audioId = bundle.getLong("audio");
        readOnly = bundle.getBoolean("isReadOnly");

        Audio audio = DatabaseQueries.findAudioById(audioId);

        // A missing record ends the activity right after t0_2.t gets the fetch error, before any
        // other view is filled.
        if(audio == null){
            t0_2.t(binding.coordinator, R.string.error_fetch_audio, 0);
            finish();
            return;
        }

        ((FloatingActionButton) this.binding.actionButton).hide();
        // loads ThemeColors before the icon color is resolved
        Object lock = ThemeColors.lock;
        ((FloatingActionButton) this.binding.actionButton).setImageDrawable(
                new TintedIconDrawable(this, CommunityMaterial.Icon3.cmd_play, ThemeColors.getColor(this, R.color.colorWhite), false));

        String timeString;
        // Any exception from q0_2.e is logged, and the detail text falls back to a dash, so a bad
        // dateTime does not stop the screen from opening.
        try {
            timeString = q0_2.e(audio.dateTime, "dd/MM' - 'HH:mm");
        } catch (Exception e) {
            ErrorLogger.log(AnalyticsTracker.Companion, e);
            timeString = "-";
        }

        this.binding.detailText.setText(timeString);

        this.binding.commentInput.setText(audio.comment);

        this.binding.saveButton.setOnClickListener(new AudioPlayClickListener(this, 1));

        // readOnly is set before the options menu is built, so this mode also withholds the delete
        // item.
        if(readOnly) {
            this.binding.saveButton.setVisibility(View.GONE);
            this.binding.commentInput.setEnabled(false);
        }
        ((FloatingActionButton) this.binding.actionButton).setOnClickListener(new AudioPlayClickListener(this, 2));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if(!readOnly) {
            // Only editable audio gets the delete item, with a tinted delete icon.
            this.getMenuInflater().inflate(R.menu.full_screen_audio, menu);
            MenuItem item =  menu.findItem(R.id.delete);
            item.setIcon(new TintedIconDrawable(this, CommunityMaterial.Icon.cmd_delete, true));
        }
        return true;
    }

    public void onDownloadRequested(View view){
        // When s0_2.o(this) is false, the no-connection message goes to t0_2.u and no button or
        // progress state changes.
        if(!s0_2.o(this)){
            t0_2.u(binding.coordinator, getString(R.string.error_no_connection), 0);
            return;
        }

        // The button is disabled and the progress reset to 0 before the job starts, so repeated
        // taps cannot stack downloads; the catch block undoes this.
        this.binding.downloadButton.setText(getString(R.string.downloading_button_title));
        this.binding.downloadButton.setEnabled(false);
        this.binding.progressIndicator.setProgress(0);
        this.binding.progressIndicator.setVisibility(View.VISIBLE);

        try{
            Audio audio = DatabaseQueries.findAudioById(audioId);
            // A missing record or JSON is thrown into the catch, so it gets the same logging and
            // UI rollback as a failed start.
            if(audio == null || audio.json == null) throw new Exception("no ids3");

            JsonObject o = audio.json.getJsonElement().getAsJsonObject();
            // The _id must be a string in audio.json; this screen's ResultCallback uses kind 3,
            // where the step-file screen uses 2.
            downloadJob = new ValueHolder(this, o.get("_id").getAsString(), audio.getFile(this), new ResultCallback(this, 3));
            downloadJob.downloadFile(JobApplication.currentUser.company.authFor(AppModule.SOLI));
        }catch (Exception e){
            ErrorLogger.log(AnalyticsTracker.Companion, e);
            t0_2.u(this.binding.coordinator, getString(R.string.failed_to_download_audio), 0);
            this.binding.downloadButton.setEnabled(true);
            this.binding.downloadButton.setText(getString(R.string.audio_read_button_title));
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
            builder.setTitle(R.string.delete_audio);
            builder.setMessage(R.string.delete_audio_question);
            // DialogClickListener kind 16 receives the confirmation for this audio.
            builder.setPositiveButton(R.string.confirm, new DialogClickListener(16, this));
            builder.setNegativeButton(R.string.cancel, null);
            dialog = builder.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Audio audio = DatabaseQueries.findAudioById(audioId);
        // The check repeats on every start, so afterwards exactly one of the play button and the
        // download card is visible.
        if(Audio.fileExists(this, audio)){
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
            // The pending job is disposed and the button is reset to the read title, so playback
            // can be requested again after returning.
            downloadJob.disposePending();
            this.binding.downloadButton.setEnabled(true);
            this.binding.downloadButton.setText(getString(R.string.audio_read_button_title));
            this.binding.progressIndicator.setVisibility(View.GONE);
        }
        downloadJob = null;
        // Dismissing here keeps the confirmation from outliving the visible activity.
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onStop();
    }
}
