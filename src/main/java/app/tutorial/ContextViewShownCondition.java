package app.tutorial;

import android.content.Context;
import android.view.View;

import androidx.work.u_2;

import app.showcase.ShowcaseConfig;

/** Skip guard plus a VISIBLE check on the step's toolbar icon; mode tells the icons apart. */
public final class ContextViewShownCondition extends TutorialNotSkippedCondition {
   public final int mode;

   public ContextViewShownCondition(Context context, ShowcaseConfig step, int mode) {
      super(context, step);
      this.mode = mode;
   }

   @Override
   public final boolean isSatisfied(u_2 stepsBuilder) {
      return super.isSatisfied(stepsBuilder) && step.view != null && step.view.getVisibility() == View.VISIBLE;
   }
}
