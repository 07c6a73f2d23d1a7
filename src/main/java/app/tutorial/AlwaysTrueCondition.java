/*
 * Condition that is satisfied on every call, whatever builder it is given.
 */
package app.tutorial;

import androidx.work.u_2;

import app.showcase.Condition;

public final class AlwaysTrueCondition implements Condition {
   @Override
   public final boolean isSatisfied(u_2 stepsBuilder) {
      return true;
   }
}
