package app.tutorial;

import android.app.Activity;

import androidx.work.u_2;

import app.showcase.ShowcaseConfig;

/** Skip guard plus the step's view shown on screen (it and its ancestors visible); modes alike. */
public final class ViewShownCondition2 extends TutorialNotSkippedCondition {
   public final int mode;

   public ViewShownCondition2(Activity activity, ShowcaseConfig step, int mode) {
      super(activity, step);
      this.mode = mode;
   }

   @Override
   public boolean isSatisfied(u_2 stepsBuilder) {
      return super.isSatisfied(stepsBuilder) && step.view != null && step.view.isShown();
   }
}
