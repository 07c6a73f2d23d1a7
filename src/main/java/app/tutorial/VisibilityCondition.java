package app.tutorial;

import android.app.Activity;
import android.view.View;

import androidx.work.u_2;

import app.showcase.ShowcaseConfig;

/**
 * Skip guard plus a VISIBLE check on the target's view; the mode (one per step of the signature
 * tutorial) does not change the check.
 */
public final class VisibilityCondition extends TutorialNotSkippedCondition {
   public final u_2 owner;
   public final ShowcaseConfig target;
   public final int mode;

   public VisibilityCondition(u_2 owner, Activity activity, ShowcaseConfig step, ShowcaseConfig target, int mode) {
      super(activity, step);
      this.owner = owner;
      this.target = target;
      this.mode = mode;
   }

   @Override
   public boolean isSatisfied(u_2 stepsBuilder) {
      return super.isSatisfied(stepsBuilder) && target.view != null && target.view.getVisibility() == View.VISIBLE;
   }
}
