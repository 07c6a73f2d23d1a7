/*
 * Base condition that passes only while Z3_2.e returns false for the context and
 * BaseTools.Pref.TutoSkipped. Each subclass shown calls super.isSatisfied first and joins it with
 * &&, so its view checks run only after this check passes.
 */
package app.tutorial;

import android.content.Context;

import androidx.work.u_2;

import com.google.android.gms.internal.mlkit_vision_barcode.Z3_2;

import app.showcase.ShowcaseConfig;

import fr.cytelix.basemodule.utils.BaseTools;

/** Guards all tutorial-aware conditions so skipped tutorials stop continuing. */
public abstract class TutorialNotSkippedCondition extends AbstractCondition {
   public TutorialNotSkippedCondition(Context context, ShowcaseConfig step) {
      super(context, step);
   }

   @Override
   public boolean isSatisfied(u_2 stepsBuilder) {
      return !Z3_2.e(context, BaseTools.Pref.TutoSkipped);
   }
}
