/*
 * Click handler for the intervention creation screen. Kind 0 asks the hosting
 * CreateInterventionActivity to show its create dialog. Any other kind validates the form and,
 * when the form is valid, passes the collected values to
 * CreateInterventionFragment.showSaveConfirmation.
 */
package app.intervention.form;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import fr.cytelix.solica.R;
import fr.cytelix.solica.interventions.CreateInterventionActivity;
import fr.cytelix.solica.model.Type;
import fr.cytelix.solica.utils.jobs.JobApplication;

import callbacks.CallbackListener;

import app.timeline.cluster.ActionRunnable;

public final class SubmitClickListener implements View.OnClickListener {
    public final CreateInterventionFragment fragment;
    public final int kind;

    public SubmitClickListener(CreateInterventionFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            // Assumes the fragment is attached to a CreateInterventionActivity; the cast fails
            // otherwise.
            case 0: {
                ((CreateInterventionActivity) fragment.getActivity()).showCreateDialog();
                return;
            }
            default: {
                // The submit button is disabled first so repeated taps can't start a second
                // submission. Each early return below still calls callback.onComplete().
                fragment.binding.submitButton.setEnabled(false);

                CallbackListener callback = new CallbackListener(21, fragment);

                Type type = fragment.getSelectedType();
                // With no selected type, the type field is marked required, error_select_job is
                // reported, the callback is completed and the method stops.
                if (type == null) {
                    fragment.binding.typeLayout.setError(fragment.getString(R.string.error_field_required));
                    t0_2.t(fragment.getView(), R.string.error_select_job, Snackbar.LENGTH_LONG);
                    callback.onComplete();
                    return;
                }
                // Clears a type error left over from an earlier failed attempt.
                fragment.binding.typeLayout.setError(null);

                // For on-call types, the title comes from the type's info, and contact and address
                // are null. For other types, all three are read from the inputs and trimmed, so "
                // Boiler  " becomes "Boiler".
                Pair<Boolean, String> info = type.getOnCallInfo();
                final boolean onCall = info.first;

                final String title = onCall ? info.second : ((TextInputEditText) fragment.binding.titleInput).getText().toString().trim();
                final String contact = onCall ? null : ((TextInputEditText) fragment.binding.contactInput).getText().toString().trim();
                final String addressStr = onCall ? null : ((TextInputEditText) fragment.binding.addressInput).getText().toString().trim();

                // Only types that are not on-call need a title, so a title of spaces alone fails
                // here after trimming.
                if (!onCall && TextUtils.isEmpty(title)) {
                    ((TextInputLayout) fragment.binding.titleLayout).setError(fragment.getString(R.string.error_field_required));
                    t0_2.t(fragment.getView(), R.string.error_create_intervention_title, Snackbar.LENGTH_LONG);
                    callback.onComplete();
                    return;
                }
                // The fragment's equipmentId, the callback and an ActionRunnable of kind 8 for
                // this fragment are passed along with the form values.
                CreateInterventionFragment.showSaveConfirmation(fragment.getContext(), JobApplication.currentUser, (ScrollView) fragment.binding.scrollView, type, contact, addressStr, title, fragment.equipmentId,
                    callback, new ActionRunnable(8, fragment));
            }
        }
    }
}
