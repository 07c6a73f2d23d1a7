package readview;

import android.content.Intent;

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;

import app.badge.AnalyticsTracker;
import app.compat.ErrorLogger;
import fr.cytelix.fluidtech.activity.InterventionCerfasActivity;
import fr.cytelix.solica.R;
import fr.cytelix.solica.interventions.read.InterventionReadActivity;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.Type;
import fr.cytelix.solica.model.dao.InterventionDao;
import fr.cytelix.solica.utils.helpers.ProgressDialogHelper;

/**
 * Run on the read screen's executor (kind 0, the britedex entry): loads the intervention and its
 * type off the main thread, then on the main thread closes the progress dialog and opens the
 * intervention's cerfas read-only when the type carries the "fluid" flag, or tells the user it
 * cannot.
 */
public final class InterventionTypeCheck implements Runnable {

    public final InterventionReadActivity activity;
    public final ProgressDialogHelper progress;
    public final int kind;

    public InterventionTypeCheck(InterventionReadActivity activity, ProgressDialogHelper progress, int kind) {
        this.activity = activity;
        this.progress = progress;
        this.kind = kind;
    }

    @Override
    public void run() {
        boolean fluid = false;
        try {
            Intervention intervention = InterventionDao.findInterventionByIdIntervention(activity.interventionId);
            Type type = intervention != null ? Type.forIntervention(intervention) : null;
            fluid = type != null && type.hasFlag("fluid");
        } catch (Exception e) {
            ErrorLogger.log(AnalyticsTracker.Companion, e);
        }
        final boolean openCerfas = fluid;
        activity.mainHandler.post(() -> {
            if (progress != null) {
                progress.dismiss();
            }
            if (activity.isFinishing()) {
                return;
            }
            if (openCerfas) {
                Intent intent = new Intent(activity, InterventionCerfasActivity.class);
                intent.putExtra("interventionId", activity.interventionId);
                intent.putExtra("isReadOnly", true);
                activity.startActivity(intent);
            } else {
                t0_2.t(activity.binding.root, R.string.error_something_went_wrong, -1);
            }
        });
    }
}
