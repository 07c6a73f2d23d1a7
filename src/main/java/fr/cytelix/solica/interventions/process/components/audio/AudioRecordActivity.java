/*
 * Records audio clips for one intervention step through a RecordSoundService that the activity
 * starts and then binds in onCreate. startRecording builds a unique id and file name, configures
 * the service's MediaRecorder for AAC, starts a one-second timer and posts an ongoing notification
 * that reopens this activity. When a recording stops, onStopRecording saves an Audio row and then
 * either leaves through onBackPressed or opens a description dialog via confirmDiscard;
 * saveAudioDescription later reloads that row by audioId, completes it and queues its upload. The
 * form and idle layouts are toggled as a pair so only one shows at a time, and elapsedTime
 * (milliseconds) doubles as the marker for an unsaved clip: non-zero means a description or
 * discard prompt is still due. Ids, file and elapsed time survive recreation through
 * onSaveInstanceState and onCreate.
 */
package fr.cytelix.solica.interventions.process.components.audio;

import app.compat.ErrorLogger;

import app.recorder.Dealer;

import callbacks.CallbackListener;

import R.MultiCallback;

import app.model.DirectionsPoint;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.a4_2;
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2;
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2;
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import app.intents.ActivityContract;

import app.ui.ViewStringHelpers;

import app.badge.AnalyticsTracker;

import app.dao.DatabaseQueries;

import dialogs.AlertDialogBuilder;

import app.interventions.ui.AudioDeleteDialogListener;
import app.interventions.ui.AudioRecordClickListener;

import app.recorder.RecorderCompat;
import app.recorder.RecorderErrorListener;
import app.recorder.RecorderInfoListener;

import fr.cytelix.basemodule.controller.BaseActivity;
import fr.cytelix.solica.R;
import fr.cytelix.solica.model.Audio;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.dao.InterventionDao;
import fr.cytelix.solica.service.RecordSoundService;
import fr.cytelix.solica.utils.helpers.DialogHelper.DialogInputType;
import fr.cytelix.solica.utils.helpers.ProgressDialogBuilder;
import fr.cytelix.solica.utils.helpers.ProgressDialogHelper;
import fr.cytelix.solica.utils.helpers.DialogHelper;
import fr.cytelix.solica.utils.jobs.JobApplication;
import fr.cytelix.utils.RecordStatus;
import fr.cytelix.utils.UploadState;

import app.ui.binding.FormLayoutBinding;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import androidx.core.app.NotificationCompat;

import kotlinx.coroutines.y_2;

public class AudioRecordActivity extends BaseActivity implements Dealer {

    /**
     * Used both as the zero elapsed-time sentinel and as a mode or flag argument passed to dialogs
     * and messages.
     */
    public static final int INITIAL_STATE = 0;

    /**
     * Registered in the constructor because the activity-result API only accepts registration
     * before the activity reaches the started state.
     */
    public final ActivityResultLauncher resultLauncher;

    public String interventionId;

    public int order;

    public String audioFilename = null;

    public Audio currentAudio = null;

    public FormLayoutBinding binding;

    public File audioFile = null;

    public String audioId = null;

    /**
     * Milliseconds; startRecording resets it to 0, and saveAudioDescription resets it once the
     * clip is saved, which stops the back and confirm prompts.
     */
    public long elapsedTime = 0;

    public RecordSoundService soundService;
    public DirectionsPoint mConnection = null;
    public boolean isBound = false;
    public boolean stopping = false;
    /**
     * Set by onBackPressed while recording so that onStopRecording leaves the screen instead of
     * asking for a description; cleared again at the end of onStopRecording.
     */
    public boolean finishAfterStop = false;
    public ProgressDialogHelper dialogHelper = null;

    public AudioRecordActivity() {
        final int i = 3;
        this.resultLauncher = registerForActivityResult(new ActivityContract(i), new CallbackListener(25, this));
    }

    /**
     * Static helper taking the activity explicitly; it needs the row already stored by
     * onStopRecording under the same audioId.
     */
    public static void saveAudioDescription(AudioRecordActivity audioRecordActivity, String descriptionInput) {

        Audio sound = DatabaseQueries.findAudioByAudioId(audioRecordActivity.audioId);
        if (sound != null) {
            // Whole seconds from milliseconds: 65400 ms gives 65.
            sound.duration = (int) (audioRecordActivity.elapsedTime / 1000);
            // An empty input keeps the comment already stored on the row.
            if (!TextUtils.isEmpty(descriptionInput)) {
                sound.comment = descriptionInput;
            }
            sound.status = RecordStatus.DIRTY;
            sound.uploadState = UploadState.UPLOADING;
            Z3_2.m(sound);

            // Clearing elapsed time here means a later back press finishes without the
            // unsaved-clip prompt.
            audioRecordActivity.elapsedTime = 0;
            Intervention i = InterventionDao.findInterventionByIdIntervention(audioRecordActivity.interventionId);
            // The upload is queued only when the intervention still exists; otherwise the row
            // stays stored as dirty without a queued job.
            if (i != null) {
                JobApplication.instance.appManager.enqueueUploadOneAudio(sound, i, JobApplication.currentUser.account);
            }
        } else {
            AnalyticsTracker.getInstance();
            AnalyticsTracker.logMessage("cannot find first part of audio");
            t0_2.t((CoordinatorLayout) audioRecordActivity.binding.titleView, 2131820810, 0);
        }
    }

    public final void onMaxDurationReached() {
        this.binding.formLayout.setVisibility(View.GONE);
        this.binding.idleLayout.setVisibility(View.VISIBLE);
        t0_2.t((CoordinatorLayout) binding.titleView, 2131820801, 0);
    }

    /**
     * Always returns to the idle layout first, then stores a row only when some time was recorded.
     */
    public final void onStopRecording() {

        ((LinearLayout) this.binding.formLayout).setVisibility(View.GONE);
        this.binding.idleLayout.setVisibility(View.VISIBLE);

        long elapsed = this.elapsedTime;
        if (elapsed != 0) {
            Audio audio = new Audio();
            audio.fileName = this.audioFilename;
            audio.filePath = this.audioFile.getAbsolutePath();
            audio.interventionId = this.interventionId;
            // The cast applies before the division, so 90500 ms becomes 90500 and then 90 seconds.
            audio.duration = (int) elapsed / 1000;
            audio.stepOrder = this.order;
            audio.audioId = this.audioId;
            audio.mimeType = a4_2.i(this.audioFile);

            try {
                audio.dateTime = Calendar.getInstance().getTime();
            } catch (Exception e) {
                ErrorLogger.logError(AnalyticsTracker.Companion, e);
            }

            // Marked dirty and uploading so the row is treated as pending until
            // saveAudioDescription queues it.
            audio.uploadState = UploadState.UPLOADING;
            audio.status = RecordStatus.DIRTY;

            Z3_2.m(audio);
            this.currentAudio = audio;
        }

        // A stop triggered by back leaves through onBackPressed again; any other stop opens the
        // description dialog.
        if (this.finishAfterStop) {
            onBackPressed();
        } else {
            this.confirmDiscard();
        }

        this.finishAfterStop = false;
    }

    public final void startRecording() {
        // Nothing happens until the service connection has delivered the service.
        if (this.soundService == null) {
            return;
        }
        // A recording already in progress is stopped first so one recorder never writes two files.
        if (this.soundService.recordingPath != null) {
            // stop current recording
            this.soundService.stopRecording();
        }

        this.elapsedTime = 0;
        Calendar instance = Calendar.getInstance();
        Locale locale = Locale.getDefault();
        String timesptamp = new SimpleDateFormat("ddMMyyyy", locale).format(instance.getTime());
        // The id is "record_", the ddMMyyyy stamp, "_" and the current epoch milliseconds, so two
        // recordings made a millisecond apart still differ; the file name appends ".aac" to it.
        StringBuilder idBuilder = ErrorLogger.startBuilder("record_", timesptamp, "_");
        idBuilder.append(System.currentTimeMillis());
        this.audioId = idBuilder.toString();

        this.audioFilename = ViewStringHelpers.appendTwoStrings(new StringBuilder(), this.audioId, ".aac");
        File audioPath = s0_2.k(this, this.interventionId);

        // Without a storage directory the activity shows the failure and keeps the idle layout.
        if (audioPath == null) {
            this.audioFile = null;
            onRecordingFailed();
            return;
        } else {
            this.audioFile = new File(audioPath, this.audioFilename);
        }

        ((LinearLayout) this.binding.formLayout).setVisibility(View.VISIBLE);
        this.binding.formLayout.setClickable(false);

        this.binding.idleLayout.setVisibility(View.GONE);
        showElapsedTime(this.elapsedTime);

        RecordSoundService mService = this.soundService;

        String absolutePath = audioFile.getAbsolutePath();
        long elapsed = this.elapsedTime;
        try {
            // recordings are limited to 30 minutes
            if (elapsed >= 1800000L) {
                ((AudioRecordActivity) mService.audioActivity).onMaxDurationReached();
            } else {
                mService.recordingPath = absolutePath;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    mService.recorder = RecorderCompat.createMediaRecorder(mService.getApplicationContext());
                } else {
                    mService.recorder = new MediaRecorder();
                }
                // MIC source, AAC_ADTS container and AAC encoder; the output format must be set
                // before the encoder and output file, and prepare must follow all setters before
                // start.
                mService.recorder.setAudioSource(1);
                mService.recorder.setOutputFormat(6);
                mService.recorder.setOutputFile(absolutePath);
                mService.recorder.setAudioSamplingRate(44100);
                mService.recorder.setAudioEncodingBitRate(48000);
                // The recorder enforces the same limit itself and reports it through the info
                // listener.
                mService.recorder.setMaxDuration(1800000);
                mService.recorder.setAudioEncoder(3);
                mService.recorder.prepare();
                mService.recorder.setOnInfoListener(new RecorderInfoListener(mService, absolutePath));
                mService.recorder.setOnErrorListener(new RecorderErrorListener(mService));
                mService.recorder.start();
                long delay = 1000;

                // startedAt is the origin for the timer; subtracting a prior elapsed value would
                // let the timer continue from an earlier count.
                if (elapsed == 0) {
                    mService.startedAt = System.currentTimeMillis();
                } else {
                    mService.startedAt = System.currentTimeMillis() - elapsed;
                }
                Looper mainLooper = Looper.getMainLooper();
                mService.handler = new Handler(mainLooper);
                // The first timer tick runs one second after start on the main thread.
                mService.handler.postDelayed(new fr.cytelix.solica.service.RecordTimerRunnable(mService), delay);
                Context context2 = mService.getApplicationContext();
                Intent intent = new Intent(context2, AudioRecordActivity.class);
                // SINGLE_TOP with CLEAR_TOP brings back the existing activity instead of stacking
                // a new one; NEW_TASK is needed because the intent starts from the service
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later;
                // FLAG_UPDATE_CURRENT refreshes extras of an existing one.
                PendingIntent pi = PendingIntent.getActivity(mService, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                Context context = JobApplication.instance.notificationHelper.getApplicationContext();
                String channelId = "fr.cytelix.solica.misc";
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);
                mBuilder.setSmallIcon(2131230992);
                mBuilder.setContentTitle(mService.getResources().getString(2131820779));
                mBuilder.setContentText(mService.getResources().getString(2131820807));
                mBuilder.setContentIntent(pi);
                mBuilder.setAutoCancel(false);
                Notification notification = mBuilder.build();
                // Reusing id 2500 replaces the previous recording notification rather than adding
                // another; auto-cancel is off so tapping it keeps it shown.
                JobApplication.instance.notificationHelper.notify(2500, notification);
            }

        } catch (Exception e) {
            // Any setup failure, including prepare or start, is logged and reported through the
            // service's activity reference when it is set.
            ErrorLogger.logError(AnalyticsTracker.Companion, e);
            Dealer mConsumer = mService.audioActivity;
            if (mConsumer != null) {
                ((AudioRecordActivity) mConsumer).onRecordingFailed();
            }
        }
    }

    /**
     * Despite the name, it does not delete anything: it restores the idle layout and, when a clip
     * is pending, opens a simple text-input dialog whose result goes to MultiCallback mode 2.
     */
    public final void confirmDiscard() {
        try {
            this.binding.formLayout.setVisibility(View.GONE);
            this.binding.idleLayout.setVisibility(View.VISIBLE);
            long elapsed = this.elapsedTime;
            if (elapsed != INITIAL_STATE) {
                String audio = getString(2131821707);
                DialogHelper.showTextDialog(this, audio, null, null, DialogHelper.DialogInputType.SIMPLE, new MultiCallback(2, this));
            }

        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsTracker.getInstance();
            AnalyticsTracker.logException(e);
            t0_2.t((CoordinatorLayout) binding.titleView, 2131821207, INITIAL_STATE);
        }
    }

    /**
     * Each resume starts a fresh recording with a new id and file, since startRecording resets
     * elapsed time and regenerates names.
     */
    public final void resumeRecording() {
        try {
            this.binding.statusView.setText(getString(2131821712));
            startRecording();
        } catch (Exception e) {
            ErrorLogger.logError(AnalyticsTracker.Companion, e);
            t0_2.t((CoordinatorLayout) this.binding.titleView, 2131821207, 0);
        }
    }

    @Override
    public final void onBackPressed() {
        RecordSoundService soundService = this.soundService;
        if (soundService != null) {

            // An empty recording path means idle; a set path means the recorder is running and
            // must stop first.
            if (TextUtils.isEmpty(soundService.recordingPath)) {
                try {
                    binding.formLayout.setVisibility(View.GONE);
                    this.binding.idleLayout.setVisibility(View.VISIBLE);
                    long elapsed = this.elapsedTime;
                    // A pending clip asks the user to keep or delete it, with the two
                    // AudioDeleteDialogListener modes 0 and 1 for the buttons.
                    if (elapsed != 0) {
                        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this, INITIAL_STATE);
                        dialogBuilder.setTitle(2131820805);
                        dialogBuilder.setMessage(2131820804);
                        dialogBuilder.setPositiveButton(2131820806, new AudioDeleteDialogListener(this, INITIAL_STATE));
                        dialogBuilder.setNegativeButton(2131820803, new AudioDeleteDialogListener(this, 1));
                        dialogBuilder.show();
                        return;
                    }
                    // Result code 10 tells the caller the screen closed with no pending clip.
                    setResult(10);
                    finish();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    AnalyticsTracker.getInstance();
                    AnalyticsTracker.logException(e);
                    t0_2.t((CoordinatorLayout) this.binding.titleView, 2131821207, 0);
                }
                return;
            } else {
                // The actual exit happens later in onStopRecording, which sees finishAfterStop and
                // calls back here.
                this.finishAfterStop = true;
                this.stopping = true;
                this.soundService.stopRecording();
                return;
            }
        }
        // Only reached when no service is bound.
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        View vInflate = getLayoutInflater().inflate(2131558431, null, false);
        // i always holds the id being looked up, so the exception below names the first missing
        // view.
        int i = R.id.app_bar;
        AppBarLayout appBarLayout = (AppBarLayout) y_2.d(vInflate, R.id.app_bar);
        if (appBarLayout != null) {
            i = R.id.audio_status;
            TextView textView = (TextView) y_2.d(vInflate, R.id.audio_status);
            if (textView != null) {
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) vInflate;
                i = R.id.idleOptionsView;
                TextView textView2 = (TextView) y_2.d(vInflate, R.id.idleOptionsView);
                if (textView2 != null) {
                    i = R.id.idle_layout;
                    LinearLayout linearLayout = (LinearLayout) y_2.d(vInflate, R.id.idle_layout);
                    if (linearLayout != null) {
                        i = R.id.inactive_pause;
                        FrameLayout frameLayout = (FrameLayout) y_2.d(vInflate, R.id.inactive_pause);
                        if (frameLayout != null) {
                            i = R.id.linear_layout;
                            LinearLayout linearLayout1 = (LinearLayout) y_2.d(vInflate, R.id.linear_layout);
                            if (linearLayout1 != null) {
                                i = R.id.toolbar;
                                MaterialToolbar materialToolbar = (MaterialToolbar) y_2.d(vInflate, R.id.toolbar);
                                if (materialToolbar != null) {
                                    this.binding = new FormLayoutBinding((CoordinatorLayout) vInflate, appBarLayout, textView, coordinatorLayout, textView2, linearLayout, frameLayout, linearLayout1, materialToolbar);
                                    setContentView(this.binding.getCoordinatorLayout());
                                    setSupportActionBar(this.binding.toolbar);
                                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                                    // A saved state wins over the launch intent; its keys match
                                    // those written in onSaveInstanceState.
                                    if (bundle != null) {
                                        this.audioId = bundle.getString("audioId");
                                        this.audioFilename = bundle.getString("audioFilename");
                                        this.interventionId = bundle.getString("interventionId");
                                        this.order = bundle.getInt("order");
                                        this.elapsedTime = bundle.getLong("estimatedTime");
                                        this.audioFile = q0_2.q(bundle, "mFile", File.class);
                                        long audioId = bundle.getLong("currentAudio", 0);
                                        // Only a positive stored id is looked up, so 0 or an
                                        // absent key leaves currentAudio null.
                                        if (0 < audioId) {
                                            this.currentAudio = DatabaseQueries.findAudioById(bundle.getLong("currentAudio", 0));
                                        }
                                    } else {
                                        // A fresh launch requires extras; without them this
                                        // dereferences null and the activity crashes.
                                        Bundle bundle2 = getIntent().getExtras();
                                        this.interventionId = bundle2.getString("interventionId");
                                        this.order = bundle2.getInt("order");
                                    }

                                    showElapsedTime(this.elapsedTime);

                                    // Mode 0 on the idle layout and mode 1 on the form layout give
                                    // the two layouts distinct tap actions.
                                    this.binding.idleLayout.setOnClickListener(new AudioRecordClickListener(this, 0));
                                    this.binding.formLayout.setOnClickListener(new AudioRecordClickListener(this, 1));

                                    ProgressDialogBuilder builder = new ProgressDialogBuilder(this);
                                    AlertDialogBuilder dialogBuilder = builder.builder;
                                    dialogBuilder.setTitle(2131820809);
                                    builder.setMessage(2131820808);
                                    dialogBuilder.configure();
                                    dialogHelper = builder.build();

                                    if (this.soundService == null) {
                                        Intent intent = new Intent(this, RecordSoundService.class);
                                        // Starting the service before binding keeps it alive after
                                        // unbind, so a recording can continue while the activity
                                        // is gone.
                                        startService(intent);
                                        if (this.mConnection == null) {
                                            this.mConnection = new DirectionsPoint(2, this);
                                        }
                                        // Flag 1 is BIND_AUTO_CREATE; the result is kept so
                                        // onDestroy only unbinds a successful bind.
                                        this.isBound = bindService(intent, this.mConnection, 1);
                                    }

                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(vInflate.getResources().getResourceName(i)));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131623958, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        DirectionsPoint serviceConnection = this.mConnection;
        // Unbinds only when both a connection exists and the bind succeeded, then drops the
        // service reference.
        if (!(serviceConnection == null || !this.isBound)) {
            unbindService(serviceConnection);
            this.isBound = false;
            this.soundService = null;
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar up arrow takes the same stop and prompt path as the back button.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        bundle.putString("audioId", audioId);
        bundle.putString("audioFilename", audioFilename);
        bundle.putString("interventionId", interventionId);
        bundle.putInt("order", order);
        bundle.putLong("estimatedTime", elapsedTime);
        // The File is stored as a Serializable and read back in onCreate under the same key.
        bundle.putSerializable("mFile", audioFile);
        super.onSaveInstanceState(bundle);
    }

    /**
     * Minutes are not capped at 60: 125000 ms gives "02:05", and 3700000 ms gives 61 minutes and
     * 3700 - 3660 = 40 seconds, "61:40".
     */
    public final void showElapsedTime(long millis) {
        Locale locale = Locale.getDefault();
        String string = String.format(locale, "%02d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(millis)), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)))});
        ((TextView) this.binding.headerView).setText(string);
    }

    /**
     * Returns to the idle layout so the user can retry, then shows the failure message.
     */
    public final void onRecordingFailed() {
        this.binding.formLayout.setVisibility(View.GONE);
        this.binding.idleLayout.setVisibility(View.VISIBLE);
        t0_2.t((CoordinatorLayout) this.binding.titleView, 2131820810, 0);
    }
}
