/*
 * Runs the form for creating an intervention. onCreateView inflates the layout, turns each
 * required child view into an ActivityTaskBinding, wires the type dropdown and the two submit
 * listeners, then fills the form from saved state and arguments. The chosen type is kept only as
 * selectedTypeId and re-read from TypeDao by getSelectedType, which updateTypeSectionVisibility
 * uses. The equipment id can come from saved state or from the arguments, and it decides whether
 * the equipment card is shown. onSaveInstanceState writes the type id and the three text fields
 * under the keys that onCreateView reads back.
 */
package app.intervention.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import callbacks.CallbackListener;
import dialogs.AlertDialogBuilder;
import app.timeline.cluster.ActionRunnable;
import app.ui.binding.ActivityTaskBinding;

import fr.cytelix.basemodule.controller.entity.ItemSelectionListener;
import fr.cytelix.loka.model.Equipment;
import fr.cytelix.loka.model.dao.EquipmentDao;
import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.intervention.timeline.InterventionTimelineRunnable;
import fr.cytelix.solica.interventions.CreateInterventionActivity;
import fr.cytelix.solica.model.CurrentUser;
import fr.cytelix.solica.model.Type;
import fr.cytelix.solica.model.dao.TypeDao;

public class CreateInterventionFragment extends androidx.fragment.app.Fragment {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Assigned in onCreateView and null until then, so updateTypeSectionVisibility and
     * onSaveInstanceState rely on the view having been created first.
     */
    public ActivityTaskBinding binding;

    /**
     * Null means no type is chosen; a restored value of zero or less is turned back into null, so
     * a non-null id is always positive after a restore.
     */
    public Long selectedTypeId = null;
    public String equipmentId = null;

    /**
     * Skips the DAO when the id is null or not positive, so an id of 0 gives null with no lookup;
     * for a positive id it returns whatever TypeDao finds, which may still be null.
     */
    public final Type getSelectedType() {
        Type selectedType = null;
        if (selectedTypeId != null && selectedTypeId > 0) {
            selectedType = TypeDao.instance.findById(selectedTypeId);
        }
        return selectedType;
    }

    /**
     * Static, so it needs no fragment instance and gets every form value as a parameter; the
     * positive button carries them all to OnCallClickListener.
     */
    public static void showSaveConfirmation(Context context, CurrentUser user, ViewGroup rootLayout,
                                            Type selectedType, String title, String address,
                                            String tenant, String equipments,
                                            CallbackListener callback,
                                            ActionRunnable onSuccess) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context, 0);
        builder.setTitle(R.string.dialog_confirm_title);
        builder.setMessage(R.string.dialog_confirm_create_intervention_message);

        builder.setPositiveButton(R.string.button_confirm_label, new OnCallClickListener(context, user, rootLayout, selectedType, title, address, tenant, equipments, callback, onSuccess));

        // The negative button and a cancel (back or outside tap) both get the same callback with
        // mode 0, so the caller is reached on either way of leaving the dialog.
        builder.setNegativeButton(R.string.button_cancel_label, new ConfirmClickListener(callback, 0));

        builder.setOnCancelListener(new CancelClickListener(callback, 0));

        builder.show();
    }


    /**
     * Visible only when a type resolves and the first element of its on-call pair is false; with
     * no type selected, or an on-call type, the section is GONE.
     */
    public final void updateTypeSectionVisibility() {
        Type selectedType = getSelectedType();
        binding.typeSection.setVisibility(
                selectedType != null && !selectedType.getOnCallInfo().first
                        ? View.VISIBLE : View.GONE);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and its container attaches
        // it.
        View view = inflater.inflate(R.layout.activity_task, container, false);
        int id;
        MaterialAutoCompleteTextView typeAutoComplete;
        Button confirmButton;
        MaterialCardView equipmentCard;
        TextInputEditText titleText;
        TextInputEditText addressText;
        TextInputEditText tenantText;
        LinearLayout equipmentList;
        LinearLayout typeSection;
        TextInputLayout typeInputLayout;
        TextInputLayout addressInputLayout;
        TextInputLayout tenantInputLayout;
        TextInputLayout titleInputLayout;
        TextView quantityTitle;
        // Every required child is looked up in turn; id holds the first one that is missing
        if ((typeAutoComplete = (MaterialAutoCompleteTextView) kotlinx.coroutines.y_2.d(view, id = 2131361946)) != null &&
                (confirmButton = (Button) kotlinx.coroutines.y_2.d(view, id = 2131362012)) != null &&
                (equipmentCard = (MaterialCardView) kotlinx.coroutines.y_2.d(view, id = 2131362038)) != null &&
                (titleText = (TextInputEditText) kotlinx.coroutines.y_2.d(view, id = 2131362155)) != null &&
                (addressText = (TextInputEditText) kotlinx.coroutines.y_2.d(view, id = 2131362195)) != null &&
                (tenantText = (TextInputEditText) kotlinx.coroutines.y_2.d(view, id = 2131362196)) != null &&
                (equipmentList = (LinearLayout) kotlinx.coroutines.y_2.d(view, id = 2131362399)) != null &&
                (typeSection = (LinearLayout) kotlinx.coroutines.y_2.d(view, id = 2131362420)) != null &&
                (typeInputLayout = (TextInputLayout) kotlinx.coroutines.y_2.d(view, id = 2131362772)) != null &&
                (addressInputLayout = (TextInputLayout) kotlinx.coroutines.y_2.d(view, id = 2131362835)) != null &&
                (tenantInputLayout = (TextInputLayout) kotlinx.coroutines.y_2.d(view, id = 2131362836)) != null &&
                (titleInputLayout = (TextInputLayout) kotlinx.coroutines.y_2.d(view, id = 2131362838)) != null &&
                (quantityTitle = (TextView) kotlinx.coroutines.y_2.d(view, id = 2131362905)) != null) {
            binding = new ActivityTaskBinding((ScrollView) view,
                    typeAutoComplete,
                    confirmButton,
                    equipmentCard,
                    titleText,
                    addressText,
                    tenantText,
                    equipmentList,
                    typeSection,
                    typeInputLayout,
                    addressInputLayout,
                    tenantInputLayout,
                    titleInputLayout,
                    quantityTitle);
        } else {
            // getResourceName turns the id of the first missing view into a readable name for the
            // message; throwing stops view creation outright.
            String resourceName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // The adapter belongs to the hosting activity, so this fragment must be hosted by
        // CreateInterventionActivity or the cast fails.
        binding.typeAutoComplete.setAdapter(((CreateInterventionActivity) getActivity()).typeAdapter);

        binding.typeAutoComplete.setOnItemClickListener(
                new ItemSelectionListener(6, this));

        ((TextInputLayout) binding.startIconLayout).setStartIconOnClickListener(
                new SubmitClickListener(this, 0));

        ((Button) binding.confirmButton).setOnClickListener(
                new SubmitClickListener(this, 1));


        if (savedInstanceState != null) {
            // -1 is the default when the key is absent, and it matches what onSaveInstanceState
            // writes for no type; both map to null below.
            selectedTypeId = savedInstanceState.getLong("typeId", -1L);
            if (selectedTypeId <= 0) {
                selectedTypeId = null;
            }

            // Null when the key is missing, which leaves the card hidden unless the arguments
            // supply an id.
            equipmentId = savedInstanceState.getString("equipmentId", null);
            ((TextInputEditText) binding.titleText).setText(savedInstanceState.getString("title"));
            ((TextInputEditText) binding.addressText).setText(savedInstanceState.getString("address"));
            ((TextInputEditText) binding.tenantText).setText(savedInstanceState.getString("tenant"));
        }

        // Read after saved state, so an equipmentId in the arguments overrides a restored one.
        Bundle args = getArguments();
        if (args != null && args.containsKey("equipmentId")) {
            equipmentId = args.getString("equipmentId");
        }

        // The on-call widget's tap names its type (the type's remote id): it is chosen as the
        // dropdown's list would pick it.
        if (savedInstanceState == null && args != null && args.containsKey("createInterventionTypeId")) {
            // Only on first creation, so a restore does not apply the preselection again. The loop
            // has no break, so if several types share the id, the last match is the one applied.
            java.util.List<Object> types = ((CreateInterventionActivity) getActivity()).typeAdapter.getItems();
            for (int i = 0; i < types.size(); i++) {
                if (args.getString("createInterventionTypeId").equals(((Type) types.get(i)).typeId)) {
                    // Passing false to setText keeps the dropdown from filtering and popping up
                    // while the label is filled in.
                    binding.typeAutoComplete.setText(((Type) types.get(i)).label, false);
                    // A throwaway ListView stands in for the parent, and the list position is
                    // passed as both position and id, so the listener receives the same arguments
                    // as for a real tap.
                    new ItemSelectionListener(6, this).onItemClick(new android.widget.ListView(getContext()), (View) binding.typeAutoComplete, i, i);
                }
            }
        }

        // Runs after the restore and the preselection so it sees the resulting selectedTypeId.
        updateTypeSectionVisibility();

        // A null or empty id hides the card; an id that EquipmentDao cannot find hides it too.
        if (TextUtils.isEmpty(equipmentId)) {
            ((MaterialCardView) binding.equipmentCard).setVisibility(View.GONE);
        } else {
            Equipment equipment = EquipmentDao.INSTANCE
                    .findEquipmentById(equipmentId);
            if (equipment == null) {
                ((MaterialCardView) binding.equipmentCard).setVisibility(View.GONE);
            } else {
                // Exactly one card is added below, so 1 is passed both as the plural selector and
                // as the format argument.
                String text = getResources().getQuantityString(R.plurals.create_demand_equipments_total, 1, 1);
                ((TextView) binding.quantityTitle).setText(text);
                // Clearing first keeps a re-created view from stacking a second card.
                binding.equipmentList.removeAllViews();
                binding.equipmentList.addView(
                        CreateInterventionActivity.createEquipmentCard(getLayoutInflater(), binding.equipmentList, equipment));
                ((MaterialCardView) binding.equipmentCard).setVisibility(View.VISIBLE);
            }

        }

        ((ScrollView) binding.root).post(new InterventionTimelineRunnable(9, this));

        return (ScrollView) binding.root;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Writes -1 when there is no type because a Bundle long cannot hold null; the restore maps
        // -1 back to null.
        outState.putLong("typeId", (selectedTypeId != null) ? selectedTypeId : -1L);
        outState.putString("title",
                ((TextInputEditText) binding.titleText).getText().toString());
        outState.putString("address",
                ((TextInputEditText) binding.addressText).getText().toString());
        outState.putString("tenant",
                ((TextInputEditText) binding.tenantText).getText().toString());
    }

}
