/*
 * Condition that holds when Tools.isTutoShown reports true for its context and the step's key,
 * which is read afresh from the step on each check.
 */
package app.tutorial;

import android.content.Context;

import androidx.work.u_2;

import app.showcase.ShowcaseConfig;

import fr.cytelix.solica.utils.Tools;

public final class ConfigCheckCondition extends AbstractCondition {
   public ConfigCheckCondition(Context context, ShowcaseConfig step) {
      super(context, step);
   }

   @Override
   public final boolean isSatisfied(u_2 stepsBuilder) {
      String stepKey = step.key;
      return Tools.isTutoShown(context, stepKey);
   }
}
