package androidx.work;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.showcase.Condition;
import app.showcase.ShowcaseConfig;

import fr.cytelix.materialintromodule.MaterialIntroView;
import fr.cytelix.solica.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a first-run tutorial over an activity. Subclasses fill c, the step lists by group key, and
 * d, one Condition per group key; i() then shows, group after group in key order ("1...", "2..."),
 * the groups whose Condition holds, and in each the steps that were not shown yet
 * (configCondition) and whose condition holds, each step in the overlay view until it is tapped.
 */
public abstract class u_2 {
    /** The host activity. */
    public final Object b;
    /** Map of group key to its List of ShowcaseConfig. */
    public Object c = new HashMap<String, List<ShowcaseConfig>>();
    /** Map of group key to its Condition. */
    public Object d = new HashMap<String, Condition>();

    private final List<ShowcaseConfig> queue = new ArrayList<>();
    private MaterialIntroView overlay;
    private ShowcaseConfig current;
    private boolean running;

    public u_2(FragmentActivity host) {
        this.b = host;
    }

    /** The step lists by group key. */
    public Map e() {
        return (Map) c;
    }

    /** The groups' conditions by group key. */
    public Map f() {
        return (Map) d;
    }

    /** Called once the tutorial has ended (all steps shown or dismissed); the host may refresh. */
    public void g() {
    }

    /** Starts the tutorial. */
    public void i() {
        if (running) return;
        Activity activity = (Activity) b;
        if (activity == null || activity.isFinishing()) return;
        queue.clear();
        List<String> keys = new ArrayList<>();
        Map steps = e();
        if (steps != null) {
            for (Object key : steps.keySet()) keys.add(String.valueOf(key));
        }
        java.util.Collections.sort(keys);
        Map conditions = f();
        for (String key : keys) {
            Object groupCondition = conditions != null ? conditions.get(key) : null;
            if (groupCondition instanceof Condition && !((Condition) groupCondition).isSatisfied(this)) {
                continue;
            }
            Object list = steps.get(key);
            if (list instanceof List) {
                for (Object step : (List) list) {
                    if (step instanceof ShowcaseConfig) queue.add((ShowcaseConfig) step);
                }
            }
        }
        running = true;
        c();
    }

    /** Shows the next step that may show; ends the tutorial when none is left. */
    public void c() {
        if (!running) return;
        Activity activity = (Activity) b;
        while (!queue.isEmpty()) {
            ShowcaseConfig step = queue.remove(0);
            if (step.configCondition != null && step.configCondition.isSatisfied(this)) continue;
            if (step.condition != null && !step.condition.isSatisfied(this)) continue;
            View target = targetOf(activity, step);
            if (target == null) continue;
            current = step;
            if (step.key != null) Tools.markTutoShown(activity, step.key);
            if (overlay == null) overlay = new MaterialIntroView(activity);
            overlay.setVisibility(View.VISIBLE);
            CharSequence message = step.textRes != 0 ? activity.getText(step.textRes) : null;
            overlay.show(activity, target, message, step.shapeType, step.padding, (view, inside) -> onTapped());
            return;
        }
        d();
    }

    /** Ends the tutorial: the overlay goes, the remaining steps are dropped. */
    public void d() {
        queue.clear();
        current = null;
        if (overlay != null) overlay.dismiss();
        if (running) {
            running = false;
            g();
        }
    }

    private void onTapped() {
        ShowcaseConfig step = current;
        if (step != null && step.clickCondition != null) {
            // The click condition acts on the target; false means it has moved the tutorial on
            // itself (or stopped it).
            if (!step.clickCondition.isSatisfied(this)) return;
        }
        c();
    }

    /** The view a step highlights: its view (or the activity's view viewId), narrowed to its row and anchor. */
    private static View targetOf(Activity activity, ShowcaseConfig step) {
        View target = step.view != null ? step.view : (step.viewId != 0 ? activity.findViewById(step.viewId) : null);
        if (target == null) return null;
        if (target instanceof RecyclerView && step.position >= 0) {
            RecyclerView.ViewHolder row = ((RecyclerView) target).findViewHolderForAdapterPosition(step.position);
            if (row != null) target = row.itemView;
        }
        if (step.anchorId != 0 && target instanceof ViewGroup) {
            View anchor = target.findViewById(step.anchorId);
            if (anchor != null) target = anchor;
        }
        return target;
    }
}
