package app.tutorial;

import android.app.Activity;
import android.view.View;

import androidx.work.u_2;

import app.showcase.ShowcaseConfig;

/**
 * Steps of the intervention detail tutorial. Modes 0 to 2 point the step at the detail row of the
 * call, GPS and attachments items (keys "callTeam", "gps", "attachments") and hold only when that
 * row exists; modes 3 and 4 (itinerary and start buttons) hold when the step's view is visible.
 * All modes also need the tutorial not skipped.
 */
public final class ContactOptionCondition extends TutorialNotSkippedCondition {
   private static final String[] KEYS = {"callTeam", "gps", "attachments"};

   public final u_2 owner;
   public final int mode;

   public ContactOptionCondition(u_2 owner, Activity activity, ShowcaseConfig step, int mode) {
      super(activity, step);
      this.owner = owner;
      this.mode = mode;
   }

   @Override
   public boolean isSatisfied(u_2 stepsBuilder) {
      if (!super.isSatisfied(stepsBuilder)) {
         return false;
      }
      if (mode >= 0 && mode < KEYS.length) {
         int position = FragmentStepsBuilder.findPosition((FragmentStepsBuilder) owner, KEYS[mode]);
         if (position < 0) {
            return false;
         }
         step.position = position;
         return true;
      }
      View view = step.view != null ? step.view : ((Activity) context).findViewById(step.viewId);
      return view != null && view.getVisibility() == View.VISIBLE;
   }
}
