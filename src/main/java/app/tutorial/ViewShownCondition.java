/*
 * Passes while the tutorial is not skipped and the target step's view has VISIBLE as its own
 * visibility; mode 0, mode 1 and any other mode run the same test.
 */
package app.tutorial;

import android.app.Activity;
import android.view.View;

import androidx.work.u_2;

import app.showcase.ShowcaseConfig;

public final class ViewShownCondition extends TutorialNotSkippedCondition {
   public final ShowcaseConfig target;
   public final int mode;

   public ViewShownCondition(
         Activity activity, ShowcaseConfig step, ShowcaseConfig target, int mode
   ) {
      super(activity, step);
      this.mode = mode;
      this.target = target;
   }

   @Override
   public final boolean isSatisfied(u_2 stepsBuilder) {
      switch (mode) {
         default:
         case 0:
             // The skip check runs first and short-circuits, so target.view is read only when it
             // passes, and the view must then be non-null.
             return super.isSatisfied(stepsBuilder) && target.view.getVisibility() == View.VISIBLE;
         case 1:
            return super.isSatisfied(stepsBuilder) && target.view.getVisibility() == View.VISIBLE;
      }
   }
}
