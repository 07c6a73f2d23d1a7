package app.showcase;

import android.view.View;

import fr.cytelix.materialintromodule.shape.ShapeType;

/**
 * One tutorial step: the view to highlight (or, when view is null, the id of the activity's view
 * to highlight), the message shown, the highlight's shape and padding, the key its "shown" flag
 * is stored under, and its conditions.
 */
public class ShowcaseConfig {
    public View view;
    /** String resource of the message. */
    public int textRes;
    /** Id of the activity view to highlight when view is null. */
    public int viewId;
    public ShapeType shapeType = ShapeType.CIRCLE;
    public boolean noInk;
    /** Padding around the highlighted area, in dp. */
    public int padding;
    /** Key of the step's "shown" flag (Tools.isTutoShown / markTutoShown). */
    public String key;
    /** Id of a view inside the target to highlight instead of the whole target; 0 for none. */
    public int anchorId;
    /** Adapter position of the row to highlight when the target is a RecyclerView; negative for the whole list. */
    public int position;
    /** Must hold for the step to show; null always holds. */
    public Condition condition;
    /** Holds when the step was already shown: the step is then skipped. */
    public Condition configCondition;
    /** Run when the highlighted area is tapped; true moves on to the next step. */
    public Condition clickCondition;

    public ShowcaseConfig(View view, int textRes, int viewId) {
        this.view = view;
        this.textRes = textRes;
        this.viewId = viewId;
    }
}
