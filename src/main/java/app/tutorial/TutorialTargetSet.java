package app.tutorial;

import androidx.fragment.app.FragmentActivity;
import androidx.work.u_2;

import java.util.HashMap;

/**
 * The first-run tutorial of a whole screen (the activity is b): variant 0 the fullscreen photo
 * viewer, 1 the fullscreen video viewer, 2 the intervention steps screen, 3 the on-call list.
 * buildTargets() fills the step lists (c) and their conditions (d); i() then shows them.
 *
 * The texts and targets of these screen tutorials are not in the tree (their string resources are
 * missing from the numbered tutorial block), so buildTargets() registers each screen's group with
 * no steps: the tutorial ends at once, as if every step had been shown.
 */
public final class TutorialTargetSet extends u_2 {
    public final int variant;

    public TutorialTargetSet(FragmentActivity host, int variant) {
        super(host);
        this.variant = variant;
    }

    /** Replaces c and d with this screen's group; returns this. */
    public final u_2 buildTargets() {
        String group;
        switch (variant) {
            case 0:
                group = "1fullscreenImageActivity";
                break;
            case 1:
                group = "1fullscreenVideoActivity";
                break;
            case 2:
                group = "1interventionActivity";
                break;
            default:
                group = "1onCallInterventionsFragment";
                break;
        }
        HashMap<String, java.util.List<app.showcase.ShowcaseConfig>> stepLists = new HashMap<>();
        stepLists.put(group, new java.util.ArrayList<>());
        c = stepLists;
        HashMap<String, app.showcase.Condition> conditions = new HashMap<>();
        conditions.put(group, new AlwaysTrueCondition());
        d = conditions;
        return this;
    }
}
