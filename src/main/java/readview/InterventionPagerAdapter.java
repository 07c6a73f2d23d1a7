package readview;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2;

import java.util.ArrayList;

import app.dao.DatabaseQueries;
import fr.cytelix.solica.interventions.read.InterventionReadActivity;
import fr.cytelix.solica.model.ResultStep;
import fr.cytelix.solica.model.StepType;
import intervention.step.FormErrorStepFragment;

/**
 * The pages of the read-only intervention screen: one per step the intervention went through (its
 * result steps, in step order), each step's fragment opened read-only. A step whose type cannot be
 * resolved shows the error step. The tabs are titled with the step's label (getTitle).
 */
public final class InterventionPagerAdapter extends FragmentStateAdapter {

    public final InterventionReadActivity activity;
    public final String interventionId;
    public final ArrayList<ResultStep> steps;

    public InterventionPagerAdapter(InterventionReadActivity activity, String interventionId) {
        super(activity);
        this.activity = activity;
        this.interventionId = interventionId;
        ArrayList<ResultStep> found = interventionId != null ? DatabaseQueries.findResultSteps(interventionId, true) : null;
        this.steps = found != null ? found : new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return steps.size();
    }

    @Override
    public Fragment createFragment(int position) {
        ResultStep step = steps.get(position);
        StepType stepType = DatabaseQueries.findStepTypeForResultStep(step);
        if (stepType != null) {
            return N5_2.c(stepType, step.getOrder(), interventionId, true);
        }
        return N5_2.b(new FormErrorStepFragment(), null, step.getOrder(), interventionId, true);
    }

    /** The tab title of a page: its step's label, or its number when the step has none. */
    public CharSequence getTitle(int position) {
        ResultStep step = steps.get(position);
        StepType stepType = DatabaseQueries.findStepTypeForResultStep(step);
        if (stepType != null && stepType.label != null && !stepType.label.isEmpty()) {
            return stepType.label;
        }
        return String.valueOf(position + 1);
    }
}
