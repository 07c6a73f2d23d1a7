/*
 * Dismiss listener that clears InterventionActivity's dialog field. The index selects a switch
 * branch, but both branches do the same thing.
 */
package fr.cytelix.solica.interventions.process;

import android.content.DialogInterface;

public final class InterventionDismissListener implements DialogInterface.OnDismissListener {
   public final int index;
   public final InterventionActivity activity;

   public InterventionDismissListener(InterventionActivity activity, int index) {
      this.index = index;
      this.activity = activity;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      switch(this.index) {
      case 0:
         this.activity.dialog = null;
         return;
      default:
         this.activity.dialog = null;
         return;
      }
   }
}
