/*
 * Base for conditions that hold an Android context and the showcase step they judge, both set once
 * at construction.
 */
package app.tutorial;

import android.content.Context;

import app.showcase.Condition;
import app.showcase.ShowcaseConfig;

public abstract class AbstractCondition implements Condition {
   public final Context context;
   public final ShowcaseConfig step;

   public AbstractCondition(Context context, ShowcaseConfig step) {
      this.context = context;
      this.step = step;
   }
}
