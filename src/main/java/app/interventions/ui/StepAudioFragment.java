/*
 * Acts as the wizard step that lists the audio recordings of one intervention step and checks
 * their count against optional min and max bounds. When the fragment is recreated, its label, data
 * name, min and max come from saved state. Otherwise they are read from the first field of the
 * step type's form JSON, and onSaveInstanceState writes them back. onResume reloads the
 * non-deleted AUDIO rows for this intervention and step order into both the fragment and the
 * adapter, and shows or hides the add button. setResult confirms the step only when the count lies
 * within the bounds. The adapter's listener is this fragment, which the click listeners cast back
 * to reach its binding and adapter.
 */
package app.interventions.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.mlkit_common.o_2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fr.cytelix.basemodule.controller.WizardStepController;
import fr.cytelix.solica.interventions.process.StepFragment;
import fr.cytelix.solica.interventions.process.components.audio.AudioListAdapter;
import fr.cytelix.solica.model.Audio;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.utils.jobs.JobApplication;
import fr.cytelix.solica.utils.views.FloatingActionMenu;
import fr.cytelix.solica.utils.views.FilteredItemDecoration;

import app.badge.AnalyticsTracker;
import app.compat.ErrorLogger;
import app.json.ApiDataHelper;
import callbacks.CallbackListener;
import app.ui.MultiActionListener;
import app.ui.binding.StepListBinding;

import java.util.ArrayList;

import kotlinx.coroutines.y_2;

public class StepAudioFragment extends StepFragment implements AudioListListener {
    /**
     * This key is used both in saved state and in the JSON options.
     */
    private static final String LABEL = "label";
    public AudioListAdapter audioAdapter;
    public StepListBinding binding;
    public String dataName = null;
    public String label;
    /**
     * A null min or max means that side has no bound.
     */
    public Integer minCount = null;
    public Integer maxCount = null;
    /**
     * The list is replaced in onResume, and the fragment and adapter then share the same list.
     */
    public ArrayList audios = new ArrayList<>();

    @Override
    public final void refresh() {
        Intervention intervention = getIntervention();
        if (intervention != null) {
            // Without an intervention nothing is enqueued. Otherwise the upload update is keyed by
            // this step's order, its dataName and the current user's company.
            JobApplication.instance.appManager.enqueueUploadAudioUpdate(intervention, getOrder(), this.dataName, JobApplication.currentUser.company);
        }
    }

    @Override
    public final void setResult(WizardStepController wizardStepController) {
        Integer min = this.minCount;
        // Example with min 1 and max 3: with 0 audios the min message is shown, with 4 the max
        // message is shown, and with 2 onConfirmed(true) is called.
        if (min == null || this.audios.size() >= min.intValue()) {
            Integer max = this.maxCount;
            if (max == null || this.audios.size() <= max.intValue()) {
                wizardStepController.onConfirmed(true);
            } else {
                StepListBinding maxBinding = this.binding;
                CoordinatorLayout coordinatorLayout = maxBinding.coordinator;
                // The plural form is picked by the max value, which is also formatted into the
                // text.
                String quantityString = getResources().getQuantityString(2131689497, max.intValue(), max);
                // The step stays unconfirmed; this method never calls onConfirmed(false).
                showSnackbar(coordinatorLayout, maxBinding.addButton, quantityString);
            }
        } else {
            StepListBinding minBinding = this.binding;
            CoordinatorLayout coordinatorLayout2 = minBinding.coordinator;
            String quantityString2 = getResources().getQuantityString(2131689503, min.intValue(), min);
            showSnackbar(coordinatorLayout2, minBinding.addButton, quantityString2);
        }
    }

    @Override
    public final boolean handleBackPressed() {
        // Returns true on every call for this step.
        return true;
    }

    @Override
    public final void onListChanged() {
    }

    @Override
    public final void setEditable(boolean editable) {
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Both child views are required. viewId tracks the lookup in progress, so the exception at
        // the end names the missing view.
        View inflate = layoutInflater.inflate(2131558651, viewGroup, false);
        CoordinatorLayout layout = (CoordinatorLayout) inflate;
        int viewId = 2131362227;
        FloatingActionMenu floatingActionMenu = (FloatingActionMenu) y_2.d(inflate, 2131362227);
        if (floatingActionMenu != null) {
            viewId = 2131362623;
            RecyclerView recyclerView = (RecyclerView) y_2.d(inflate, 2131362623);
            if (recyclerView != null) {
                // The same CoordinatorLayout is passed in as both the root and the coordinator.
                this.binding = new StepListBinding(layout, layout, floatingActionMenu, recyclerView, 0);
                setHasOptionsMenu(true);
                // Saved state takes priority over the JSON. min and max are only set when their
                // keys were saved, so a missing key leaves them null.
                if (bundle != null) {
                    if (bundle.containsKey("min")) {
                        this.minCount = Integer.valueOf(bundle.getInt("min"));
                    }
                    if (bundle.containsKey("max")) {
                        this.maxCount = Integer.valueOf(bundle.getInt("max"));
                    }
                    if (bundle.containsKey("dataName")) {
                        this.dataName = bundle.getString("dataName");
                    }
                    // The label is read even when the key is absent, in which case it becomes
                    // null.
                    this.label = bundle.getString(LABEL);
                } else {
                    try {
                        JsonObject options = new JsonObject();
                        JsonArray fields = getStepType().form.getJsonElement().getAsJsonArray();
                        // Only the first field is read. An empty array leaves label and dataName
                        // null, and min and max are then read from an empty options object.
                        if (fields.size() > 0) {
                            JsonObject field = fields.get(0).getAsJsonObject();
                            if (field.has("opts")) {
                                options = field.getAsJsonObject("opts");
                            }
                            this.label = ApiDataHelper.optString(field, "label");
                            this.dataName = ApiDataHelper.optString(field, "name");
                        }
                        this.minCount = ApiDataHelper.optInt(options, "min");
                        this.maxCount = ApiDataHelper.optInt(options, "max");
                        // A label inside opts overrides the field's own label.
                        if (options.has("label")) {
                            this.label = ApiDataHelper.optString(options, "label");
                        }
                    } catch (Exception e) {
                        // A parsing failure is logged, and values assigned before the failure keep
                        // their values.
                        ErrorLogger.log(AnalyticsTracker.Companion, e);
                    }
                }
                this.binding.addButton.setOnClickListener(new MultiActionListener(22, this));
                // The adapter receives the bounds and label as they are at this point.
                AudioListAdapter audioListAdapter = new AudioListAdapter(this.label, this.minCount, this.maxCount);
                this.audioAdapter = audioListAdapter;
                // Setting the listener lets the click listeners cast it back to StepAudioFragment.
                audioListAdapter.listener = this;
                RecyclerView recyclerView2 = this.binding.recyclerView;
                getContext();
                recyclerView2.setLayoutManager(new LinearLayoutManager(getContext()));
                this.binding.recyclerView.addItemDecoration(new FilteredItemDecoration(requireContext(), new CallbackListener(24, this)));
                this.binding.recyclerView.setAdapter(this.audioAdapter);
                StepListBinding currentBinding = this.binding;
                int layoutType = currentBinding.layoutType;
                return currentBinding.root;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(viewId)));
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // A null bound is not written, so after restore it is still null.
        Integer min = this.minCount;
        if (min != null) {
            bundle.putInt("min", min.intValue());
        }
        Integer max = this.maxCount;
        if (max != null) {
            bundle.putInt("max", max.intValue());
        }
        // dataName and label are written even when they are null.
        bundle.putString("dataName", this.dataName);
        bundle.putString(LABEL, this.label);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The selection arguments must stay in the order intervention id, then step order, to
        // match the placeholders.
        String[] selectionArgs = new String[2];
        selectionArgs[0] = getInterventionId();
        int order = getOrder();
        SQLiteDatabase readableDatabase = JobApplication.instance.database.getReadableDatabase();
        selectionArgs[1] = String.valueOf(order);
        Cursor query = readableDatabase.query("AUDIO", null, "intervention_id = ? and step_order = ? and not is_deleted", selectionArgs, null, null, null);
        ArrayList list;
        try {
            // On failure the cursor is closed, any close error is added as suppressed, and the
            // original error is rethrown; on success the cursor is closed right below.
            list = o_2.w(Audio.class, query);
        } catch (Throwable th) {
            if (query != null) {
                try {
                    query.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
            }
            throw th;
        }
        query.close();
        // The fragment and adapter hold the same list, so setResult counts exactly the rows on
        // screen. This code needs onCreateView to have built audioAdapter and binding first.
        this.audios = list;
        AudioListAdapter adapter = this.audioAdapter;
        adapter.audios = list;
        adapter.notifyDataSetChanged();
        Integer max = this.maxCount;
        // The add button shows only below max and when not
        // read-only, e.g. hidden at 3 audios with max 3.
        if ((max == null || this.audios.size() < max.intValue()) && !isRead()) {
            this.binding.addButton.setVisibility(View.VISIBLE);
        } else {
            this.binding.addButton.setVisibility(View.GONE);
        }
    }
}
