package app.tutorial;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.work.u_2;

import app.showcase.Condition;
import app.showcase.ShowcaseConfig;

import fr.cytelix.materialintromodule.shape.ShapeType;
import fr.cytelix.solica.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The first-run tutorial of a full-screen activity, by screen: 0 the full-screen image, 1 the
 * full-screen video, 2 the intervention's process steps, 3 the on-call list. buildTargets() fills
 * the steps, each pointing at a view of the activity by id; start() / show() run them (u_2.i).
 * Each step shows once (its key is remembered) and only while the tutorial is not skipped.
 */
public final class TutorialTargetSet extends u_2 {

    public final int screen;

    public TutorialTargetSet(FragmentActivity activity, int screen) {
        super(activity);
        this.screen = screen;
    }

    /** Builds the steps of this screen. */
    public final u_2 buildTargets() {
        Activity activity = (Activity) b;
        List<ShowcaseConfig> steps = new ArrayList<>();
        String group;
        switch (screen) {
            case 0:
                group = "1fullscreenImageActivity";
                steps.add(step(activity, R.id.toolbar, R.string.tuto_fullscreen_image_message,
                        "fullscreenimage-toolbar", ShapeType.RECTANGLE, 0));
                break;
            case 1:
                group = "1fullscreenVideoActivity";
                steps.add(step(activity, R.id.toolbar, R.string.tuto_fullscreen_video_message,
                        "fullscreenvideo-toolbar", ShapeType.RECTANGLE, 0));
                break;
            case 2:
                group = "1interventionActivity";
                // Shown only while the step's swipe animation is on screen (ViewVisibleCondition
                // mode 2).
                steps.add(step(activity, R.id.animation, R.string.tuto_intervention_swipe_message,
                        "intervention-swipe", ShapeType.CIRCLE, 2));
                break;
            default:
                group = "1onCallInterventions";
                steps.add(step(activity, R.id.toolbar, R.string.tuto_on_call_message,
                        "oncall-toolbar", ShapeType.RECTANGLE, 0));
                break;
        }
        HashMap<String, List<ShowcaseConfig>> stepLists = new HashMap<>();
        stepLists.put(group, steps);
        c = stepLists;
        HashMap<String, Condition> conditions = new HashMap<>();
        conditions.put(group, new AlwaysTrueCondition());
        d = conditions;
        return this;
    }

    private ShowcaseConfig step(Activity activity, int viewId, int textRes, String key, ShapeType shape, int mode) {
        ShowcaseConfig config = new ShowcaseConfig(null, textRes, viewId);
        config.shapeType = shape;
        config.noInk = false;
        config.padding = 10;
        config.key = key;
        config.condition = new ViewVisibleCondition(this, activity, config, mode);
        config.configCondition = new ConfigCheckCondition(activity, config);
        return config;
    }

    /** Runs the tutorial. */
    public final void start() {
        i();
    }

    /** Same as start(). */
    public final void show() {
        i();
    }
}
