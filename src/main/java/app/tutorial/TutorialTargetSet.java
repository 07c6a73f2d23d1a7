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
 * The one-step tutorial of a screen whose target is found in the activity by id, by variant:
 * 0 the full-screen photo (its delete action), 1 the full-screen video (its delete action),
 * 2 the intervention screen (its animation view), 3 the on-call list (its action button).
 * buildTargets fills c and d; start (or show) then runs it.
 */
public final class TutorialTargetSet extends u_2 {
   public final int variant;

   public TutorialTargetSet(FragmentActivity host, int variant) {
      super(host);
      this.variant = variant;
   }

   /** Replaces c and d with this variant's single group, so calling it again drops nothing new. */
   public final u_2 buildTargets() {
      Activity activity = (Activity) b;
      ShowcaseConfig step;
      String group;
      switch (variant) {
         case 0:
            step = new ShowcaseConfig(null, R.string.tuto_fullscreen_image_delete_message, R.id.delete);
            step.key = "fullscreenimage-delete";
            step.shapeType = ShapeType.CIRCLE;
            step.condition = new ViewVisibleCondition(this, activity, step, 1);
            group = "1fullscreenImageActivity";
            break;
         case 1:
            step = new ShowcaseConfig(null, R.string.tuto_fullscreen_video_delete_message, R.id.delete_action);
            step.key = "fullscreenvideo-delete";
            step.shapeType = ShapeType.CIRCLE;
            step.condition = new ViewVisibleCondition(this, activity, step, 1);
            group = "1fullscreenVideoActivity";
            break;
         case 2:
            // Mode 2 checks the animation view itself, whatever viewId says.
            step = new ShowcaseConfig(null, R.string.tuto_intervention_animation_message, R.id.animation);
            step.key = "intervention-animation";
            step.shapeType = ShapeType.RECTANGLE;
            step.condition = new ViewVisibleCondition(this, activity, step, 2);
            group = "1interventionActivity";
            break;
         default:
            step = new ShowcaseConfig(null, R.string.tuto_oncall_action_message, R.id.action);
            step.key = "oncall-action";
            step.shapeType = ShapeType.CIRCLE;
            step.condition = new ViewVisibleCondition(this, activity, step, 1);
            group = "1onCallFragment";
            break;
      }
      step.noInk = false;
      step.padding = 10;
      step.configCondition = new ConfigCheckCondition(activity, step);
      List<ShowcaseConfig> steps = new ArrayList<>();
      steps.add(step);
      HashMap<String, List<ShowcaseConfig>> stepLists = new HashMap<>();
      stepLists.put(group, steps);
      c = stepLists;
      HashMap<String, Condition> conditions = new HashMap<>();
      conditions.put(group, new AlwaysTrueCondition());
      d = conditions;
      return this;
   }

   /** Runs the tutorial built by buildTargets. */
   public final void start() {
      i();
   }

   /** Same as start. */
   public final void show() {
      i();
   }
}
