/*
 * Handles clicks for several controls of InterventionFormFragment, with the mode given at
 * construction picking the action. Mode 0 asks the host activity for its create dialog, mode 1
 * launches the entity picker, mode 2 opens LinkEquipmentsActivity, and any other mode submits the
 * form. A submit disables the button and creates a ResultCallback whose onFinished enables it
 * again; each failing check calls onFinished before returning. Checks run in this order: order,
 * type, title, description, the schedule fields when the switch is on, then an overlap check that
 * either shows a warning dialog or goes straight to showConfirmDialog.
 */
package app.intervention.form;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import dialogs.AlertDialogBuilder;

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;

import fr.cytelix.basemodule.controller.entity.RootedEntityDialog;
import fr.cytelix.solica.R;
import fr.cytelix.solica.interventions.CreateInterventionActivity;
import fr.cytelix.solica.interventions.LinkEquipmentsActivity;
import fr.cytelix.solica.model.Entity;
import fr.cytelix.solica.model.InterventionSummary;
import fr.cytelix.solica.model.Type;
import fr.cytelix.solica.model.dao.InterventionDao;
import fr.cytelix.solica.model.dao.TypeDao;
import fr.cytelix.solica.users.AppModule;
import fr.cytelix.solica.utils.jobs.JobApplication;

import java.util.Calendar;

public final class InterventionClickListener implements View.OnClickListener {
	public final int mode;
	public final InterventionFormFragment fragment;

	public InterventionClickListener(InterventionFormFragment interventionFormFragment, int i) {
		this.mode = i;
		this.fragment = interventionFormFragment;
	}

	@Override
	public final void onClick(View view) {
		int i = this.mode;
		InterventionFormFragment interventionFormFragment = this.fragment;
		switch (i) {
			case 0:
				// The cast needs the fragment to be hosted by CreateInterventionActivity.
				CreateInterventionActivity activity = (CreateInterventionActivity) interventionFormFragment.getActivity();
				activity.showCreateDialog();
				return;
			case 1:
				Entity entity = interventionFormFragment.shippingEntity;
				// Until a shipping entity is chosen, the click does nothing.
				if (entity != null) {
					// Passes the order's shipping entity, the currently chosen entity and a hint
					// string to the launcher.
					interventionFormFragment.scanLauncher.launch(new RootedEntityDialog(interventionFormFragment.order.shippingEntity, entity, AppModule.SOLI, interventionFormFragment.getString(R.string.create_demand_hint_partners)));
					return;
				}
				return;
			case 2:
				// The current selection is sent under "selectedIds", the same key ResultCallback
				// reads back from the picker's result.
				Intent intent = new Intent(interventionFormFragment.requireContext(), LinkEquipmentsActivity.class);
				intent.putExtra("shippingEntityId", interventionFormFragment.shippingEntity.getEntityId());
				intent.putStringArrayListExtra("selectedIds", interventionFormFragment.linkedEquipmentIds);
				interventionFormFragment.pickFileLauncher.launch(intent);
				return;
			default:
				// Disabled first so a second tap cannot start another submit; every exit must
				// re-enable it through resultCallback, either directly or through the dialog
				// listeners.
				interventionFormFragment.binding.submitButton.setEnabled(false);
				ResultCallback resultCallback = new ResultCallback(interventionFormFragment, 3);
				InterventionSummary interventionSummary = interventionFormFragment.order;
				// The order is checked first; a missing order marks orderLayout and stops before
				// any later field is looked at.
				if (interventionSummary == null) {
					interventionFormFragment.binding.orderLayout.setError(interventionFormFragment.getString(R.string.error_field_required));
					t0_2.t(interventionFormFragment.getView(), R.string.create_demand_error_dialog_order_required, 0);
					resultCallback.onFinished();
					return;
				}
				// Each passing check clears its own error so messages from an earlier attempt
				// disappear.
				interventionFormFragment.binding.orderLayout.setError(null);
				Type type = null;
				// Same rule as getSelectedType: a null or non-positive id means no type and no DAO
				// lookup.
				if (interventionFormFragment.typeId != null && interventionFormFragment.typeId.longValue() > 0) {
					type = TypeDao.instance.findById(interventionFormFragment.typeId);
				}
				if (type == null) {
					interventionFormFragment.binding.typeLayout.setError(interventionFormFragment.getString(R.string.error_field_required));
					t0_2.t(interventionFormFragment.getView(), R.string.create_demand_error_type_not_found, 0);
					resultCallback.onFinished();
					return;
				}
				interventionFormFragment.binding.typeLayout.setError(null);
				// Trimmed, so a title of only spaces, such as "   ", counts as empty and fails.
				String trim = interventionFormFragment.binding.titleText.getText().toString().trim();
				if (TextUtils.isEmpty(trim)) {
					interventionFormFragment.binding.titleLayout.setError(interventionFormFragment.getString(R.string.error_field_required));
					t0_2.t(interventionFormFragment.getView(), R.string.create_demand_error_dialog_address_required, 0);
					resultCallback.onFinished();
					return;
				}
				interventionFormFragment.binding.titleLayout.setError(null);
				String trim2 = interventionFormFragment.binding.descriptionText.getText().toString().trim();
				if (TextUtils.isEmpty(trim2)) {
					interventionFormFragment.binding.descriptionLayout.setError(interventionFormFragment.getString(R.string.error_field_required));
					t0_2.t(interventionFormFragment.getView(), R.string.create_demand_error_field_title_required, 0);
					resultCallback.onFinished();
					return;
				}
				interventionFormFragment.binding.descriptionLayout.setError(null);
				// With the switch off, no schedule field is required, but if both dates are set
				// the overlap check still runs.
				if (!interventionFormFragment.binding.scheduleSwitch.isChecked()) {
					Calendar calendar = interventionFormFragment.beginAt;
					// Counts the current user's interventions overlapping the begin to end span;
					// any count above zero asks for confirmation instead of saving directly.
					if (calendar != null && interventionFormFragment.endedAt != null && InterventionDao.countOverlappingInterventions(JobApplication.currentUser.id, calendar.getTime(), interventionFormFragment.endedAt.getTime(), null) > 0) {
						AlertDialogBuilder builder = new AlertDialogBuilder(interventionFormFragment.getContext(), 0);
						builder.setMessage(R.string.dialog_confirm_schedule_message);
						// OK continues with the already validated type, title and description;
						// cancel and dismissal both get resultCallback so the button comes back.
						builder.setPositiveButton(R.string.button_label_ok, new fr.cytelix.fluidtech.activity.ConfirmClickListener(interventionFormFragment, type, trim, trim2, resultCallback, 1));
						builder.setNegativeButton(R.string.button_cancel_label, new ConfirmClickListener(resultCallback, 1));
						builder.setOnCancelListener(new CancelClickListener(resultCallback, 1));
						builder.show();
						return;
					}
					interventionFormFragment.showConfirmDialog(interventionSummary, type, trim, trim2, interventionFormFragment.shippingEntity, interventionFormFragment.beginAt, interventionFormFragment.endedAt, resultCallback);
					return;
				}
				// All four field errors are set before stopping, so every missing date or time is
				// marked at once rather than one per attempt.
				interventionFormFragment.binding.beginDateLayout.setError(interventionFormFragment.binding.beginDateLayout.getDateInMillis() != null ? null : interventionFormFragment.getString(R.string.error_field_required));
				interventionFormFragment.binding.beginTimeLayout.setError(interventionFormFragment.binding.beginTimeLayout.isComplete() ? null : interventionFormFragment.getString(R.string.error_field_required));
				interventionFormFragment.binding.endDateLayout.setError(interventionFormFragment.binding.endDateLayout.getDateInMillis() != null ? null : interventionFormFragment.getString(R.string.error_field_required));
				interventionFormFragment.binding.endTimeLayout.setError(interventionFormFragment.binding.endTimeLayout.isComplete() ? null : interventionFormFragment.getString(R.string.error_field_required));
				if (interventionFormFragment.beginAt == null || interventionFormFragment.endedAt == null) {
					t0_2.t(interventionFormFragment.getView(), R.string.create_demand_error_field_schedule_required_message, 0);
					resultCallback.onFinished();
					return;
				} else if (interventionFormFragment.beginAt.before(Calendar.getInstance())) {
					t0_2.t(interventionFormFragment.getView(), R.string.intervention_form_error_begin_in_past, 0);
					resultCallback.onFinished();
					return;
				} else if (interventionFormFragment.endedAt.before(interventionFormFragment.beginAt) || interventionFormFragment.endedAt.equals(interventionFormFragment.beginAt)) {
					t0_2.t(interventionFormFragment.getView(), R.string.intervention_form_error_end_before_begin, 0);
					resultCallback.onFinished();
					return;
				} else {
					Calendar calendar2 = interventionFormFragment.beginAt;
					// Same overlap check and dialog as the switch-off branch; here both times are
					// known to be set.
					if (calendar2 != null && interventionFormFragment.endedAt != null && InterventionDao.countOverlappingInterventions(JobApplication.currentUser.id, calendar2.getTime(), interventionFormFragment.endedAt.getTime(), null) > 0) {
						AlertDialogBuilder builder = new AlertDialogBuilder(interventionFormFragment.getContext(), 0);
						builder.setMessage(R.string.dialog_confirm_schedule_message);
						builder.setPositiveButton(R.string.button_label_ok, new fr.cytelix.fluidtech.activity.ConfirmClickListener(interventionFormFragment, type, trim, trim2, resultCallback, 1));
						builder.setNegativeButton(R.string.button_cancel_label, new ConfirmClickListener(resultCallback, 1));
						builder.setOnCancelListener(new CancelClickListener(resultCallback, 1));
						builder.show();
						return;
					}
					interventionFormFragment.showConfirmDialog(interventionSummary, type, trim, trim2, interventionFormFragment.shippingEntity, interventionFormFragment.beginAt, interventionFormFragment.endedAt, resultCallback);
					return;
				}
		}
	}
}
