/*
 * A wizard step that lets the user record or import videos for one step of an intervention, shows
 * that step's stored videos in a grid, and confirms the step only when their count fits the
 * configured minimum and maximum. onCreateView builds the views and reads the step options, either
 * from saved state or from the first field of the step's form. It then builds the adapter and grid
 * and shows a single add button, a two-entry floating menu, or neither in read mode. Recording
 * goes through recordVideo, which checks for a camera and for permission before launchCamera, and
 * results return through three launchers registered in the constructor. addVideo turns a file into
 * a Video record, saves it and queues its upload. updateItems reloads the ids from the database
 * into selectedItems, which the adapter shares and setResult counts.
 */
package fr.cytelix.solica.interventions.process.components.video;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.badge.AnalyticsTracker;
import app.ui.binding.FragmentVideoBinding;
import app.callbacks2.DispatchRunnable;
import app.compat.ErrorLogger;
import app.dao.DatabaseQueries;
import app.json.ApiDataHelper;
import app.photo.PhotoSpanSizeLookup;

import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.a4_2;
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2;
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2;
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import fr.cytelix.basemodule.controller.WizardStepController;
import fr.cytelix.basemodule.view.TintedIconDrawable;
import fr.cytelix.solica.interventions.process.StepFragment;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.Video;
import fr.cytelix.solica.utils.Tools;
import fr.cytelix.solica.utils.helpers.ProgressDialogBuilder;
import fr.cytelix.solica.utils.helpers.ProgressDialogHelper;
import fr.cytelix.solica.utils.jobs.JobApplication;
import fr.cytelix.solica.utils.views.FloatingActionMenu;
import fr.cytelix.utils.RecordStatus;
import fr.cytelix.utils.UploadState;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoPickerFragment extends StepFragment implements VideoItemHost {
   public static final int STATE_IDLE = 0;
   public final androidx.activity.result.ActivityResultLauncher captureVideoLauncher;
   public final androidx.activity.result.ActivityResultLauncher permissionLauncher;
   public FragmentVideoBinding binding;
   /**
    * A null value means no bound, and setResult then skips that check; onSaveInstanceState stores
    * it only when it is set, so a restore also leaves it null.
    */
   public Integer minCount;
   public Integer maxCount;
   /**
    * Read-only mode aside, this decides whether onCreateView shows the two-entry floating menu or
    * the single add button.
    */
   public boolean galleryMode;
   /**
    * Where the current camera capture is written; it is saved under tmpFile so the path is still
    * known if the fragment is recreated before the capture result comes back.
    */
   public File videoFile;
   public final androidx.activity.result.ActivityResultLauncher galleryLauncher;
   public String label = "";
   public VideoAdapter adapter;
   /**
    * After updateItems this is the same list object as adapter.videos, so the grid and the count
    * check in setResult always see the same items.
    */
   public ArrayList selectedItems = new ArrayList<>();
   /**
    * Name of the step's first form field; refresh passes it to the upload-update job.
    */
   public String dataName = null;

   public VideoPickerFragment() {
      // All three launchers are registered here, in the constructor, because AndroidX requires
      // registerForActivityResult before the fragment is created; the index given to each
      // ActivityResultDispatcher (0 gallery, 1 capture, 2 permission) tells them apart.
      this.galleryLauncher = this.registerForActivityResult(new app.intents.ActivityContract(2), new ActivityResultDispatcher(this, 0));
      this.captureVideoLauncher = this.registerForActivityResult(new app.intents.ActivityContract(26), new ActivityResultDispatcher(this, 1));
      this.permissionLauncher = this.registerForActivityResult(new app.intents.RequestPermissionsContract(), new ActivityResultDispatcher(this, 2));
   }

   @Override
   public final boolean handleBackPressed() {
      return true;
   }

   @Override
   public final void refresh() {
      // Without a current intervention nothing is queued.
      Intervention currentIntervention = this.getIntervention();
      if (currentIntervention != null) {
         JobApplication.instance.appManager.enqueueUploadVideoUpdate(currentIntervention, this.getOrder(), this.dataName, JobApplication.currentUser.account);
      }
   }

   @Override
   public final void setEditable(boolean editable) {
   }

   public final File createVideoFile() {
      // Locale.US keeps the digits ASCII whatever the device language is, and the millisecond part
      // keeps quick successive captures apart.
      String timeStamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US).format(System.currentTimeMillis());
      String videoFileName = timeStamp + ".mp4";
      return new File(s0_2.l(this.requireContext(), this.getInterventionId(), "video"), videoFileName);
   }

   public final void launchCamera() {
      try {
         // videoFile is assigned before the launch so the path is stored before the capture app
         // runs; any failure is only logged and no capture starts.
         this.videoFile = this.createVideoFile();
         this.captureVideoLauncher.launch(this.videoFile);
      } catch (Exception e) {
         ErrorLogger.logException(AnalyticsTracker.Companion, e);
      }
   }

   public final void recordVideo() {
      // A device without any camera gets a message instead. A granted CAMERA permission (0 is
      // PERMISSION_GRANTED) launches the camera directly. Otherwise both camera and audio
      // permissions are requested, and the answer arrives at the dispatcher with index 2.
      if (!this.getContext().getPackageManager().hasSystemFeature("android.hardware.camera.any")) {
         t0_2.t(this.binding.root, 2131821199, -1);
      } else if (androidx.core.content.ContextCompat.checkSelfPermission(this.requireContext(), "android.permission.CAMERA") == 0) {
         this.launchCamera();
      } else {
         this.permissionLauncher.launch(new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"});
      }
   }

   public final void updateItems() {
      // Replaces the list rather than changing it in place, so the adapter is given the new object
      // and redrawn as a whole.
      this.selectedItems = DatabaseQueries.findVideoIds(this.getInterventionId(), this.getOrder());
      this.adapter.videos = this.selectedItems;
      this.adapter.notifyDataSetChanged();
   }

   public final void processFiles(final ArrayList videos) {
      ProgressDialogBuilder progressDialogBuilder = new ProgressDialogBuilder(this.getContext());
      progressDialogBuilder.message = Tools.getPluralString(this.getContext(), 2131821222, 2131821221, videos.size());
      progressDialogBuilder.showProgress = true;
      progressDialogBuilder.maxProgress = videos.size();
      progressDialogBuilder.showCounter = true;
      // The dialog cannot be dismissed by the user; its counter runs up to the number of videos
      // and is closed when processing finishes.
      progressDialogBuilder.cancelable = false;
      progressDialogBuilder.builder.configure();
      final ProgressDialogHelper progressDialog = progressDialogBuilder.build();

      // A one-thread executor runs the work off the main thread, and the Handler bound to the main
      // looper gives the task a way back to the UI thread. shutdown does not cancel the task
      // already submitted; it only frees the thread once that task ends.
      ExecutorService executor = Executors.newSingleThreadExecutor();
      Handler handler = new Handler(Looper.getMainLooper());
      executor.execute(new DispatchRunnable(this, handler, progressDialog, videos, 11));
      executor.shutdown();
   }

   public final void addVideo(File file, Long duration, boolean imported) {
      String type = a4_2.i(file);
      Video video = new Video();
      video.name = file.getName();
      video.dateTime = Calendar.getInstance().getTime();
      video.stepOrder = this.getOrder();
      video.interventionId = this.getInterventionId();
      video.imported = imported;
      video.status = RecordStatus.DIRTY;
      video.uploadState = UploadState.UPLOADING;
      // mobileId is set from the MD5 of the file name only when that result is non-empty;
      // otherwise it keeps whatever Video sets by default.
      String hash = Tools.md5(video.name);
      if (!TextUtils.isEmpty(hash)) {
         video.mobileId = hash;
      }

      video.mimeType = type;
      // A given duration is stored as its int value. Without one, the duration is read from the
      // file's metadata in milliseconds and divided by 1000, so 12345 ms becomes 12 seconds. Any
      // failure, including a missing duration key that makes parseLong throw, leaves duration
      // null.
      if (duration != null) {
         try {
            video.duration = duration.intValue();
         } catch (Exception e) {
            ErrorLogger.logException(AnalyticsTracker.Companion, e);
            video.duration = null;
         }
      } else {
         try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
               retriever.setDataSource(video.getFile(this.requireContext()).getAbsolutePath());
               long durationValue = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
               video.duration = (int) (durationValue / 1000L);
            } finally {
               // Release runs even when reading or parsing fails, so the retriever is never left
               // open.
               retriever.release();
            }
         } catch (Exception e) {
            ErrorLogger.logException(AnalyticsTracker.Companion, e);
            video.duration = null;
         }
      }

      // The record is passed to Z3_2.m before the upload is queued; if there is no current
      // intervention the video is still passed there but no upload is queued.
      Z3_2.m(video);
      Intervention currentIntervention = this.getIntervention();
      if (currentIntervention != null) {
         JobApplication.instance.appManager.enqueueUploadOneVideo(video, currentIntervention, JobApplication.currentUser.account);
      }

   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(2131558654, container, false);
      // id always holds the view being looked up, so the exception at the end names the first of
      // the three required views that is missing.
      int id = 2131362230;
      FloatingActionButton addImageFab = (FloatingActionButton)kotlinx.coroutines.y_2.d(view, 2131362230);
      if (addImageFab != null) {
         id = 2131362232;
         FloatingActionMenu addImageMenu = (FloatingActionMenu)kotlinx.coroutines.y_2.d(view, 2131362232);
         if (addImageMenu != null) {
            id = 2131362623;
            RecyclerView rv = (RecyclerView)kotlinx.coroutines.y_2.d(view, 2131362623);
            if (rv != null) {
               this.binding = new FragmentVideoBinding((CoordinatorLayout)view, (CoordinatorLayout)view, addImageFab, addImageMenu, rv, 1);
               this.setHasOptionsMenu(true);
               // Saved state takes precedence, so options changed during the session survive
               // recreation without the step form being parsed again.
               if (savedInstanceState != null) {
                  if (savedInstanceState.containsKey("min")) {
                     this.minCount = savedInstanceState.getInt("min");
                  }

                  if (savedInstanceState.containsKey("max")) {
                     this.maxCount = savedInstanceState.getInt("max");
                  }

                  this.galleryMode = savedInstanceState.getBoolean("gallery", false);
                  this.label = savedInstanceState.getString("label");
                  this.dataName = savedInstanceState.getString("dataName");
                  this.videoFile = q0_2.q(savedInstanceState, "tmpFile", File.class);
               } else {
                  // Step options are read from the first field of the step definition
                  try {
                     com.google.gson.JsonObject options = new com.google.gson.JsonObject();
                     com.google.gson.JsonArray fields = this.getStepType().form.getJsonElement().getAsJsonArray();
                     com.google.gson.JsonObject field;
                     // With no fields, options stays an empty object and dataName and label keep
                     // their current values. A label inside opts overrides the field's own label.
                     if (fields.size() > 0) {
                        field = fields.get(0).getAsJsonObject();
                        this.dataName = ApiDataHelper.optString(field, "name");
                        if (field.has("opts")) {
                           options = field.getAsJsonObject("opts");
                        }

                        if (field.has("label")) {
                           this.label = ApiDataHelper.optString(field, "label");
                        }
                     }

                     this.minCount = ApiDataHelper.optInt(options, "min");
                     this.maxCount = ApiDataHelper.optInt(options, "max");
                     if (options.has("label")) {
                        this.label = ApiDataHelper.optString(options, "label");
                     }

                     this.galleryMode = ApiDataHelper.optBoolean(options, "gallery", false);
                  } catch (Exception e) {
                     ErrorLogger.logException(AnalyticsTracker.Companion, e);
                  }
               }

               this.binding.recyclerView.setHasFixedSize(false);
               this.isRead();
               this.adapter = new VideoAdapter(this.label, this.minCount, this.maxCount);
               this.adapter.host = this;
               DisplayMetrics metrics = this.requireContext().getResources().getDisplayMetrics();
               float widthPx = (float)metrics.widthPixels;
               float dp = widthPx / metrics.density;
               // One column per 250 dp of screen width, rounded up, with at least two: 411 dp
               // gives ceil(1.64) = 2 columns and 800 dp gives ceil(3.2) = 4.
               int spanCount = Math.max((int)Math.ceil(dp / (float)250), 2);
               this.getActivity();
               GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
               PhotoSpanSizeLookup spanSizeLookup = new PhotoSpanSizeLookup(this, spanCount, 1);
               layoutManager.setSpanSizeLookup(spanSizeLookup);
               this.binding.recyclerView.setLayoutManager(layoutManager);
               this.binding.recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
               this.binding.recyclerView.setAdapter(this.adapter);
               // In read mode both add controls are hidden, so no video can be added.
               if (this.isRead()) {
                  this.binding.fab.setVisibility(View.GONE);
                  this.binding.fabMenu.setVisibility(View.GONE);
               } else if (this.galleryMode) {
                  // Each menu entry gets its own ActionClickListener2 index (0 and 1), and the
                  // single button below uses 2, so one listener class serves all three actions.
                  FloatingActionButton actionPhoto = new FloatingActionButton(this.getActivity(), null);
                  actionPhoto.setImageDrawable(new TintedIconDrawable(this.getActivity(), CommunityMaterial.Icon3.cmd_video, androidx.core.content.ContextCompat.getColor(this.getContext(), 2131100492), Boolean.FALSE));
                  actionPhoto.setOnClickListener(new ActionClickListener2(this, 0));
                  this.binding.fabMenu.addMenuItem(actionPhoto, this.getString(2131821947));
                  FloatingActionButton actionCamera = new FloatingActionButton(this.getActivity(), null);
                  actionCamera.setImageDrawable(new TintedIconDrawable(this.getActivity(), CommunityMaterial.Icon2.cmd_file_video, androidx.core.content.ContextCompat.getColor(this.getContext(), 2131100492), Boolean.FALSE));
                  actionCamera.setOnClickListener(new ActionClickListener2(this, 1));
                  this.binding.fabMenu.addMenuItem(actionCamera, this.getString(2131821851));
                  this.binding.fabMenu.setImageDrawable(new TintedIconDrawable(this.getActivity(), CommunityMaterial.Icon3.cmd_plus, androidx.core.content.ContextCompat.getColor(this.getContext(), 2131100492), Boolean.FALSE));
                  this.binding.fab.setVisibility(View.GONE);
                  this.binding.fabMenu.setVisibility(View.VISIBLE);
               } else {
                  this.binding.fab.setVisibility(View.VISIBLE);
                  this.binding.fabMenu.setVisibility(View.GONE);
                  this.binding.fab.setOnClickListener(new ActionClickListener2(this, 2));
               }

               return this.binding.root;
            }
         }
      }

      // Reached only when a required view is missing from the inflated layout.
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
   }

   @Override
   public final void onSaveInstanceState(Bundle outState) {
      // Unset bounds are left out so that the containsKey checks on restore keep them null.
      if (this.minCount != null) {
         outState.putInt("min", this.minCount);
      }

      if (this.maxCount != null) {
         outState.putInt("max", this.maxCount);
      }

      outState.putBoolean("gallery", this.galleryMode);
      outState.putString("label", this.label);
      outState.putString("dataName", this.dataName);
      // Written even when null, so a restore without a pending capture also clears videoFile.
      outState.putSerializable("tmpFile", this.videoFile);
   }

   @Override
   public final void onStart() {
      super.onStart();
      // The list is reloaded each time the fragment starts, so videos added while it was in the
      // background appear.
      this.updateItems();
   }

   @Override
   public final void reset() {
   }

   @Override
   public final void setResult(WizardStepController callback) {
      // A count outside the bounds shows a message anchored to whichever add control is visible (0
      // is View.VISIBLE), and the callback is not called, so the step stays open. For example,
      // with min 2 and one video the message is built with quantity 2. Only a count within the
      // bounds confirms the step.
      if (this.minCount != null && this.selectedItems.size() < this.minCount.intValue()) {
         this.showSnackbar(this.binding.coordinatorLayout, this.binding.fab.getVisibility() == 0 ? this.binding.fab : this.binding.fabMenu, this.getResources().getQuantityString(2131689507, this.minCount.intValue(), new Object[]{this.minCount}));
      } else if (this.maxCount != null && this.selectedItems.size() > this.maxCount.intValue()) {
         this.showSnackbar(this.binding.coordinatorLayout, this.binding.fab.getVisibility() == 0 ? this.binding.fab : this.binding.fabMenu, this.getResources().getQuantityString(2131689501, this.maxCount.intValue(), new Object[]{this.maxCount}));
      } else {
         callback.onConfirmed(true);
      }
   }
}
