/*
 * Ends an intervention when applied. It stamps and saves the real end time, then either runs the
 * end task at once or, if return travel can start, first asks the user in a dialog. The dialog's
 * positive button gets the same intervention and callback, and its negative button runs the same
 * end task as the direct path.
 */
package fr.cytelix.solica.interventions.process;

import app.dispatch.TaskRunnable;

import R.MultiCallback;

import dialogs.AlertDialogBuilder;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import fr.cytelix.alia.activity.ClickActionHandler;
import fr.cytelix.basemodule.controller.DialogClickListener;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.dao.InterventionDao;

import java.util.Date;
import java.util.function.Function;

public final class EndInterventionFunction implements Function {
   public final Intervention intervention;
   public final Activity activity;
   public final InterventionCompletionCallback callback;

   public EndInterventionFunction(Intervention intervention, FragmentActivity activity, MultiCallback callback) {
      this.intervention = intervention;
      this.activity = activity;
      this.callback = callback;
   }

   @Override
   public final Object apply(Object obj) {
      Void t = (Void)obj;
      int noStep = InterventionActivity.NO_STEP;
      Date now = new Date();
      Intervention iv = this.intervention;
      // The end time is saved before any dialog appears, so it is stored even if the dialog is
      // closed without choosing a button.
      iv.setRealEndedAt(now);
      InterventionDao.saveIntervention(iv);
      InterventionCompletionCallback completionCallback = this.callback;
      // The task is built before the branch, so the direct path and the negative button share one
      // task instance.
      TaskRunnable executeEnd = new TaskRunnable(18, iv, completionCallback);
      if (!iv.canStartReturnTravel()) {
         executeEnd.run();
      } else {
         AlertDialogBuilder builder = new AlertDialogBuilder(this.activity, 0);
         builder.setTitle(2131821909);
         builder.setMessage(2131821908);
         ClickActionHandler returnTravelHandler = new ClickActionHandler(22, iv, completionCallback);
         builder.setPositiveButton(2131822039, returnTravelHandler);
         DialogClickListener cancelHandler = new DialogClickListener(13, executeEnd);
         builder.setNegativeButton(2131821715, cancelHandler);
         builder.create();
         builder.show();
      }

      // The input is ignored and the result is always null.
      return null;
   }
}
