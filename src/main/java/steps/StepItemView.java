package steps;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultRegistry;
import androidx.lifecycle.LifecycleObserver;

import com.google.gson.JsonObject;

/**
 * One field of a form step (commentary, checklist, choice, rating, signature, QR code, diagram,
 * summary): a view bound to one form item of the step, for one intervention and step order. The
 * host sets the item with {@link #setup}, which fills the view ({@link #populate}); it checks the
 * answer with {@link #validate} and stores it with {@link #saveValue}.
 */
public abstract class StepItemView extends FrameLayout {

    private JsonObject formItem;
    private String interventionId;
    private int order;
    /** The answer is shown and cannot be changed (a step already passed, or a read-only view). */
    public boolean readOnly;

    public StepItemView(Context context) {
        super(context);
    }

    /** Binds the view to its form item and step, then fills it. */
    public void setup(JsonObject formItem, String interventionId, int order, boolean readOnly) {
        this.formItem = formItem;
        this.interventionId = interventionId;
        this.order = order;
        this.readOnly = readOnly;
        populate();
    }

    /** The form item (name, label, opts ...) of this field. */
    public JsonObject getFormItem() {
        return formItem;
    }

    public String getInterventionId() {
        return interventionId;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /** The screen the field is shown in (the activity it was created with), which hosts its pickers. */
    public Object getListener() {
        return getContext();
    }

    /** The order of the step in the intervention's process. */
    public int getOrder() {
        return order;
    }

    /** A short id of the kind of field, for the logs. */
    public abstract String getViewContentId();

    /** A readable name of the kind of field, for the logs. */
    public abstract String getViewContentName();

    /** Fills the view from the form item and the stored answer. */
    public abstract void populate();

    /** Stores the answer; auto is true for a save not asked for by the user (leaving the step). */
    public abstract void saveValue(boolean auto);

    /** Whether the answer is complete; a field with an error shows it. */
    public boolean validate() {
        return true;
    }

    /** A line summing up the answer to confirm before going on, or null for none. */
    public String summary() {
        return null;
    }

    /** Registers the field's activity-result launchers (scan, signature) under key; null if none. */
    public LifecycleObserver prepareLauncher(ActivityResultRegistry registry, String key) {
        return null;
    }
}
