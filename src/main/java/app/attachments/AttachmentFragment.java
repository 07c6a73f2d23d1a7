/*
 * Runs one wizard step in which the user attaches files to an intervention step, within the limits
 * and label read from the step's form definition or from saved state. Rows from the STEP_FILE
 * table for this intervention and step order are listed through StepFileAdapter, and a floating
 * button leads to a multiple-content picker whose result goes to FileResultHandler. Picked URIs
 * are processed on the io scheduler: each is copied into a folder for the intervention, saved as a
 * DIRTY StepFile and queued for upload, with progress emitted one file at a time. The
 * CompositeDisposable exists only between onCreate and onDestroy, so uploads must start inside
 * that window and are cancelled when it ends. setResult confirms the step only when the file count
 * is within min and max.
 */
package app.attachments;

import app.badge.AnalyticsTracker;
import app.compat.ErrorLogger;
import app.equipment2.RequestErrorHandler;
import app.json.ApiDataHelper;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import app.tasks.DeferredTask;
import app.ui.MultiActionListener;
import app.ui.binding.CoordinatorListBinding;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.mlkit_common.o_2;
import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2;
import com.google.android.gms.internal.mlkit_vision_barcode.q0_2;
import com.google.android.gms.internal.mlkit_vision_barcode.s0_2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fr.cytelix.alia.fragment.CallbackDispatcher;
import fr.cytelix.basemodule.controller.WizardStepController;
import fr.cytelix.solica.R;
import fr.cytelix.solica.interventions.process.StepFragment;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.StepFile;
import fr.cytelix.solica.utils.helpers.ProgressDialogHelper;
import fr.cytelix.solica.utils.jobs.JobApplication;
import fr.cytelix.solica.utils.views.FilteredItemDecoration;
import fr.cytelix.solica.utils.views.FloatingActionMenu;
import fr.cytelix.utils.RecordStatus;
import fr.cytelix.utils.UploadState;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kotlinx.coroutines.y_2;

public class AttachmentFragment extends StepFragment implements StepFileListener {
    public static final int DEFAULT_CODE = 0;
    public CoordinatorListBinding binding;
    public String label;
    /**
     * Lower bound on the number of attached files; null means no lower bound is enforced.
     */
    public Integer min;
    /**
     * Upper bound on attached files; null lets the picker add any number and keeps the add button
     * visible.
     */
    public Integer max;
    public String dataName = null;
    /**
     * Replaced wholesale by reloadFiles; its size is what the min/max checks and the picker
     * trimming compare against.
     */
    public ArrayList stepFiles = new ArrayList();
    public StepFileAdapter adapter;
    public ProgressDialogHelper progressDialog;
    public CompositeDisposable disposables;
    /**
     * Registered in the constructor because AndroidX requires result launchers to be registered
     * before the fragment is created; the launcher hands the picked URIs to FileResultHandler.
     */
    public final androidx.activity.result.ActivityResultLauncher filePicker;

    public AttachmentFragment() {
        ActivityResultContracts.GetMultipleContents pickFilesContract = new ActivityResultContracts.GetMultipleContents();
        FileResultHandler fileResultHandler = new FileResultHandler(this);
        this.filePicker = registerForActivityResult(pickFilesContract, fileResultHandler);
    }

    @Override
    public final boolean handleBackPressed() {
        return true;
    }

    @Override
    public final void refresh() {
        // Nothing is queued when no intervention is attached to this step.
        Intervention intervention = getIntervention();
        if (intervention != null) {
            JobApplication.instance.appManager.enqueueUploadStepFileUpdate(intervention, getOrder(), this.dataName, JobApplication.currentUser.company);
        }
    }

    @Override
    public final void setEditable(boolean value) {
    }

    /**
     * Copies the content at the given URI into a file named after the step inside the folder
     * resolved for the intervention; a null folder ends in the exception below instead of a copy.
     */
    public final void copyAttachment(StepFile step, String folderUri, String interventionId) throws Exception {
        File file = s0_2.k(getContext(), interventionId);
        if (file != null) {
            File folder = file;
            file = new File(folder, step.name);
            // The canonical-path check rejects names that would escape the folder: a name such as
            // "../x" resolves next to the folder and throws. The appended separator stops a
            // sibling like "folder2" from passing a plain prefix test against "folder".
            if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                throw new Exception("Invalid attachment name: " + step.name);
            }
        }
        if (file != null) {
            // The input stream comes from the source URI, not from the target file, so the copy
            // works for any content URI the resolver can open.
            InputStream stream = getContext().getContentResolver().openInputStream(Uri.parse(folderUri));
            s0_2.c(file, stream);
            return;
        }
        throw new Exception("Cannot create intervention folder at path :" + interventionId);
    }

    /**
     * Re-queries only rows for this intervention and this step order that are not flagged deleted,
     * then pushes the same list object into the adapter and redraws every row.
     */
    public final void reloadFiles() {
        ArrayList w;
        try (Cursor q = JobApplication.instance.database.getReadableDatabase().query("STEP_FILE", null, String.format("%s = ? and %s = ? and not %s", "intervention_id", "step_order", "is_deleted"), new String[]{getInterventionId(), String.valueOf(getOrder())}, null, null, null)) {
            w = o_2.w(StepFile.class, q);
        }
        stepFiles = w;
        StepFileAdapter stepFileAdapter = adapter;
        stepFileAdapter.files = w;
        stepFileAdapter.notifyDataSetChanged();
        // The add button is hidden when a maximum exists and has been reached, or when the step is
        // read-only; for example with max 3 and 3 files it disappears, and with max null it shows
        // unless read-only.
        if (max != null && stepFiles.size() >= max || isRead()) {
            binding.fab.setVisibility(View.GONE);
        } else {
            binding.fab.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports progress through the emitter: 0 first, then a running count after each URI whether
     * it succeeded or failed, so the count reaches the list size unless the emitter is disposed. A
     * failing file does not stop the loop; failures are logged and a single exception is thrown
     * only after every URI has been tried.
     */
    public final void copyPickedFiles(List uris, Date uploadTime, ObservableEmitter handler) throws Exception {
        if (uris == null || uris.size() == 0)
            return;
        if (!handler.isDisposed()) {
            handler.onNext(0);
        }
        boolean hasErrored = false;
        int progress = 0;
        for (Uri uri : (List<Uri>) uris) {
            // Stops the loop once the subscriber has gone away, for example after onDestroy
            // disposed it, leaving later URIs unprocessed.
            if (handler.isDisposed())
                break;
            try {
                StepFile step = new StepFile();
                try (Cursor cursor = getContext().getContentResolver().query(uri, null, null, null, null)) {
                // Only the first row of the provider's metadata is read, for the display name and
                // size columns.
                cursor.moveToFirst();
                // The stored name is the display name with any path part stripped by File.getName,
                // prefixed with a value computed from the current time and an underscore;
                // originalName keeps the unmodified display name for the list.
                step.name = q0_2.c(Calendar.getInstance().getTime()) + "_" + new File(String.valueOf(cursor.getString(cursor.getColumnIndex("_display_name")))).getName();
                step.size = cursor.getString(cursor.getColumnIndex("_size"));
                step.originalName = cursor.getString(cursor.getColumnIndex("_display_name"));
                }
                step.interventionId = getInterventionId();
                step.stepOrder = getOrder();
                step.inputPath = uri.toString();
                step.uploadState = UploadState.UPLOADING;
                step.status = RecordStatus.DIRTY;
                // All files from one pick share the same timestamp when a time is passed in.
                step.dateTime = uploadTime != null ? uploadTime : new Date();
                step.type = requireContext().getContentResolver().getType(uri);
                step.isDeleted = false;
                // The copy runs before the record is saved, so a file whose copy throws never gets
                // a STEP_FILE row or an upload job.
                copyAttachment(step, uri.toString(), getInterventionId());
                Z3_2.m(step);

                final Intervention intervention = getIntervention();
                if (intervention != null) {
                    JobApplication.instance.appManager.enqueueUploadOneStepFile(step, intervention, JobApplication.currentUser.company);
                }
            } catch (Exception e) {
                ErrorLogger.log(AnalyticsTracker.Companion, e);
                hasErrored = true;
            }
            if (!handler.isDisposed()) {
                progress++;
                handler.onNext(progress);
            }
        }
        if (hasErrored) throw new Exception("some files cannot be copied");
    }

    /**
     * Runs the deferred task on the io scheduler and delivers its events on the main thread. The
     * observer arguments follow RxJava's onNext, onError, onComplete, onSubscribe order, so
     * FileResultHandler.run handles completion by closing the progress dialog and reloading the
     * list. Adding the observer to disposables lets onDestroy cancel a running batch.
     */
    public final void uploadFiles(ArrayList list, Date date) {
        CompositeDisposable disposables = this.disposables;
        DeferredTask task = new DeferredTask(this, list, date, 11);
        Observable source = new io.reactivex.rxjava3.internal.operators.observable.ObservableCreate(task).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        CallbackDispatcher callbackDispatcher = new CallbackDispatcher(0, this);
        RequestErrorHandler requestErrorHandler = new RequestErrorHandler(this, list, 1);
        FileResultHandler fileResultHandler = new FileResultHandler(this);
        LambdaObserver observer = new LambdaObserver<>(callbackDispatcher, requestErrorHandler, fileResultHandler, io.reactivex.rxjava3.internal.functions.Functions.emptyConsumer());
        source.subscribe(observer);
        disposables.add(observer);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(2131558652, container, false);
        CoordinatorLayout layout = (CoordinatorLayout) inflate;
        int i = R.id.fab;
        FloatingActionMenu floatingActionMenu = (FloatingActionMenu) y_2.d(inflate, R.id.fab);
        if (floatingActionMenu != null) {
            i = R.id.step_attachments;
            RecyclerView recyclerView = (RecyclerView) y_2.d(inflate, R.id.step_attachments);
            if (recyclerView != null) {
                binding = new CoordinatorListBinding(layout, layout, floatingActionMenu, recyclerView, 1);
                setHasOptionsMenu(true);
                // Restored values take precedence over the form, so limits and label survive
                // recreation without reparsing.
                if (savedInstanceState != null) {
                    if (savedInstanceState.containsKey("min")) {
                        min = savedInstanceState.getInt("min");
                    }
                    if (savedInstanceState.containsKey("max")) {
                        max = savedInstanceState.getInt("max");
                    }
                    if (savedInstanceState.containsKey("dataName")) {
                        dataName = savedInstanceState.getString("dataName");
                    }
                    label = savedInstanceState.getString("label");
                } else {
                    try {
                        JsonObject opts = new JsonObject();
                        // Configuration comes from the first entry of the step form's array: label
                        // and name from the entry itself, limits from its optional "opts" object,
                        // and a label in "opts" overrides the entry's label.
                        JsonArray stepData = getStepType().form.getJsonElement().getAsJsonArray();
                        if (stepData.size() > 0) {
                            JsonObject data = stepData.get(0).getAsJsonObject();
                            if (data.has("opts")) {
                                opts = data.getAsJsonObject("opts");
                            }
                            label = ApiDataHelper.optString(data, "label");
                            dataName = ApiDataHelper.optString(data, "name");
                        }

                        min = ApiDataHelper.optInt(opts, "min");
                        max = ApiDataHelper.optInt(opts, "max");
                        if (opts.has("label")) {
                            label = ApiDataHelper.optString(opts, "label");
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(AnalyticsTracker.Companion, e);
                    }
                }

                RecyclerView list = binding.recyclerView;
                getContext();
                list.setLayoutManager(new LinearLayoutManager(getContext()));
                binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
                // The decoration uses FileResultHandler as a filter, which excludes the header and
                // footer rows from decoration.
                binding.recyclerView.addItemDecoration(new FilteredItemDecoration(this.requireContext(), new FileResultHandler(this)));

                // The adapter receives label and limits once here; later changes to these fields
                // are not passed to it.
                adapter = new StepFileAdapter(label, min, max);
                adapter.listener = this;
                binding.recyclerView.setAdapter(adapter);
                binding.fab.setOnClickListener(new MultiActionListener(21, this));
                return binding.root;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-queries on every resume so the list reflects record changes made while the fragment
        // was not visible.
        reloadFiles();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Limits are written only when set, so a restored fragment keeps them null when they were
        // null.
        if (min != null) {
            bundle.putInt("min", min);
        }
        if (max != null)
            bundle.putInt("max", max);

        bundle.putString("dataName", dataName);
        bundle.putString("label", label);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.disposables = new CompositeDisposable();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Disposing cancels any batch in progress, which makes copyPickedFiles stop at its next
        // disposed check.
        this.disposables.dispose();
        ProgressDialogHelper progressDialogHelper = progressDialog;
        if (progressDialogHelper != null) {
            progressDialogHelper.dismiss();
        }
    }

    @Override
    public final void onStepDisplayed() {
    }

    @Override
    public final void setResult(WizardStepController wizardStepController) {
        // The minimum is checked first: with min 2 and one file, a plural message for 2 is shown
        // and the step is not confirmed; only a count inside both bounds reaches onConfirmed.
        if (min != null && stepFiles.size() < min.intValue()) {
            CoordinatorListBinding binding = this.binding;
            showSnackbar(binding.coordinatorLayout, binding.fab, getResources().getQuantityString(2131689506, min, min));
        } else if (max != null && stepFiles.size() > max.intValue()) {
            CoordinatorListBinding binding = this.binding;
            showSnackbar(binding.coordinatorLayout, binding.fab, getResources().getQuantityString(2131689500, max, max));
        } else {
            wizardStepController.onConfirmed(true);
        }
    }
}
