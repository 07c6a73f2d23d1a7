/*
 * Receives picker results for InterventionFormFragment and also acts as the completion callback of
 * a submit. Each result path writes into the fragment's order, shippingEntity or
 * linkedEquipmentIds and then calls refreshViews so the form shows the new values. onFinished and
 * onComplete re-enable the submit button that InterventionClickListener disabled.
 */
package app.intervention.form;

import android.content.Intent;

import fr.cytelix.solica.utils.views.CompletionCallback;

import fr.cytelix.solica.model.Entity;
import fr.cytelix.solica.model.InterventionSummary;

import java.util.ArrayList;

public final class ResultCallback implements androidx.activity.result.ActivityResultCallback, CompletionCallback {
    public final int mode;
    public final InterventionFormFragment fragment;

    public ResultCallback(InterventionFormFragment interventionFormFragment, int i) {
        this.mode = i;
        this.fragment = interventionFormFragment;
    }

    // mode 0: picked order, mode 1: picked shipping entity, otherwise: linked equipments result
    @Override
    public final void onActivityResult(Object obj) {
        int i = this.mode;
        InterventionFormFragment interventionFormFragment = this.fragment;
        switch (i) {
            case 0:
                InterventionSummary interventionSummary = (InterventionSummary) obj;
                // A null result means the picker closed without a choice; the form is left as it
                // was.
                if (interventionSummary == null) {
                    return;
                }
                interventionFormFragment.order = interventionSummary;
                interventionFormFragment.binding.titleText.setText(interventionSummary.title);
                interventionFormFragment.binding.descriptionText.setText(interventionFormFragment.order.description);
                // Picking an order replaces the title, the description and the shipping entity,
                // and clears linked equipment so none stays linked from the previous entity.
                interventionFormFragment.shippingEntity = interventionFormFragment.order.shippingEntity;
                interventionFormFragment.linkedEquipmentIds.clear();
                interventionFormFragment.refreshViews();
                return;
            case 1:
                Entity entity = (Entity) obj;
                if (entity != null) {
                    Entity entity2 = interventionFormFragment.shippingEntity;
                    // Compared by reference: getting the same instance back keeps the equipment
                    // list, while a different instance, even an equal one, clears it.
                    if (entity != entity2) {
                        interventionFormFragment.shippingEntity = entity;
                        interventionFormFragment.linkedEquipmentIds.clear();
                        interventionFormFragment.refreshViews();
                        return;
                    }
                    return;
                }
                return;
        }
        androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) obj;
        // -1 is Activity.RESULT_OK; any other code, such as a cancel, leaves the list unchanged.
        if (result.getResultCode() != -1) {
            return;
        }
        Intent intent = result.getData();
        if (intent != null) {
            ArrayList<String> stringArrayListExtra = intent.getStringArrayListExtra("selectedIds");
            if (stringArrayListExtra != null) {
                // The returned list replaces the old one outright instead of being merged into it.
                interventionFormFragment.linkedEquipmentIds = stringArrayListExtra;
                interventionFormFragment.refreshViews();
            }
        }
    }

    public final void onFinished() {
        this.fragment.binding.submitButton.setEnabled(true);
    }

    /** Completing (CompletionCallback) ends the submission attempt as onFinished does. */
    @Override
    public final void onComplete() {
        onFinished();
    }
}
