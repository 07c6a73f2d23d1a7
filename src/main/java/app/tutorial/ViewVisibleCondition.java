/*
 * Passes while the tutorial is not skipped, plus a mode-specific step: mode 0 edits the step,
 * while modes 1 and 2 check a view found through the owner.
 */
package app.tutorial;

import android.app.Activity;
import android.view.View;

import androidx.work.u_2;

import app.showcase.ShowcaseConfig;

import fr.cytelix.solica.R;

public final class ViewVisibleCondition extends TutorialNotSkippedCondition {
   public final int mode;
   public final u_2 owner;

   public ViewVisibleCondition(u_2 owner, Activity activity, ShowcaseConfig step, int mode) {
      super(activity, step);
      this.mode = mode;
      this.owner = owner;
   }

   @Override
   public final boolean isSatisfied(u_2 stepsBuilder) {
      switch (mode) {
         case 0:
            if (!super.isSatisfied(stepsBuilder)){
               return false;
            }
            // Every passing check in mode 0 sets the step's position to 1, so testing the
            // condition also changes the step.
            step.position = 1;
            return true;
         case 1:
            // Mode 1 looks up the step's viewId and mode 2 looks up R.id.animation in the owner's
            // b cast to Activity. The owner must be a TutorialTargetSet and the view must be
            // found, or the call throws.
            return super.isSatisfied(stepsBuilder) && ((Activity) ((TutorialTargetSet) owner).b).findViewById(step.viewId)
                  .getVisibility() == View.VISIBLE;
         default:
         case 2:
            return super.isSatisfied(stepsBuilder) && ((Activity) ((TutorialTargetSet) owner).b).findViewById(R.id.animation)
                 .getVisibility() == View.VISIBLE;
      }
   }
}
