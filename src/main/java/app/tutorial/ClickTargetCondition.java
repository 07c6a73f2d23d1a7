/*
 * Runs a click on a tutorial target as its condition check; the mode chooses which target is
 * clicked and what is returned.
 */
package app.tutorial;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.u_2;

import app.showcase.ShowcaseConfig;

import fr.cytelix.solica.interventions.process.components.qrcode.QRCodeComponentView;

/** Clicks the step's target view. */
public final class ClickTargetCondition extends AbstractCondition {
   public final int mode;
   public final u_2 owner;

   public ClickTargetCondition(u_2 owner, Activity activity, ShowcaseConfig step, int mode) {
      super(activity, step);
      this.mode = mode;
      this.owner = owner;
   }

   @Override
   public final boolean isSatisfied(u_2 stepsBuilder) {
      // Mode 0 clicks the QR image of the owner's component view, then calls c() on the builder it
      // was given and reports false. Mode 1 and any other mode click the first child of the step's
      // view, read as a RecyclerView, and report true.
      switch (mode) {
         case 0:
            QRCodeComponentView view =
                  (QRCodeComponentView) ((ComponentStepsBuilder) owner).view;
            view
                  .getBinding()
                  .qrCodeImage
                  .performClick();
            stepsBuilder.c();
            return false;
         default:
         case 1:
            ((RecyclerView) step.view).getChildAt(0).performClick();
            return true;
      }
   }
}
