/*
 * Passes while the tutorial is not skipped and the target step's view is visible, with mode
 * deciding whether the view's ancestors count.
 */
package app.tutorial;

import android.app.Activity;
import android.view.View;

import androidx.work.u_2;

import app.showcase.ShowcaseConfig;

public final class ViewVisibilityCondition extends TutorialNotSkippedCondition {
   public final ShowcaseConfig target;
   public final int mode;

   public ViewVisibilityCondition(
         Activity activity, ShowcaseConfig step, ShowcaseConfig target, int mode) {
      super(activity, step);
      this.mode = mode;
      this.target = target;
   }

   @Override
   public final boolean isSatisfied(u_2 stepsBuilder) {
      switch (mode) {
         case 0:
            // isShown also needs every ancestor to be visible, so a visible view inside a hidden
            // parent fails here; modes 1, 2 and any other mode check only the view's own flag.
            return super.isSatisfied(stepsBuilder) && target.view.isShown();
         case 1:
            return super.isSatisfied(stepsBuilder) && target.view.getVisibility() == View.VISIBLE;
         default:
         case 2:
            return super.isSatisfied(stepsBuilder) && target.view.getVisibility() == View.VISIBLE;
      }
   }
}
