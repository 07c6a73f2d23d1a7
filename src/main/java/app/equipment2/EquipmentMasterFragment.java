/*
 * Abstract container over Equipment items that, for a given item, either builds an embedded
 * EquipmentDetailFragment or starts EquipmentDetailActivity. Both paths send itemId, then
 * interventionId when it is set, then the caller's arguments. creationMode, interventionId and
 * categoryId are first read from the fragment arguments in onCreate. They may then be replaced
 * from saved state in onCreateView, and they are written back in onSaveInstanceState.
 */
package app.equipment2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.ui.base.BaseContainerFragment;
import fr.cytelix.loka.controller.equipment.masterdetail.EquipmentDetailActivity;
import fr.cytelix.loka.model.Equipment;

public abstract class EquipmentMasterFragment<T extends Fragment> extends BaseContainerFragment<T, Equipment> {
    public String categoryId;
    public boolean creationMode = false;
    public String interventionId;

    @Override
    public final Fragment createFragment(Bundle arguments, Equipment item) {
        Bundle args = new Bundle();
        args.putString("itemId", item.equipmentId);

        if (!TextUtils.isEmpty(this.interventionId)) {
            args.putString("interventionId", this.interventionId);
        }

        if (arguments != null) {
            // putAll runs last, so a caller key such as itemId overrides the value set above.
            args.putAll(arguments);
        }

        Fragment fragment = new EquipmentDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void loadContent(Bundle arguments, Equipment item) {
        Intent i = new Intent(getContext(), EquipmentDetailActivity.class);
        i.putExtra("itemId", item.equipmentId);
        if (!TextUtils.isEmpty(this.interventionId)) {
            i.putExtra("interventionId", this.interventionId);
        }

        if (arguments != null) {
            // As in createFragment, extras from arguments are added after itemId and win on a key
            // clash.
            i.putExtras(arguments);
        }

        startActivity(i);
    }

    @Override
    public final String getFragmentTag() {
        return "equipmentDetails";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("creation")) {
                this.creationMode = bundle.getBoolean("creation");
            }

            if (bundle.containsKey("interventionId")) {
                this.interventionId = bundle.getString("interventionId");
            }

            // categoryId is taken from the arguments only when no equipmentIds key is present.
            if (bundle.containsKey("equipmentIds")) {
                bundle.getStringArrayList("equipmentIds");
            } else {
                this.categoryId = bundle.getString("categoryId");
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        // Saved state wins over the arguments. categoryId and interventionId become null when they
        // are absent from it, while creationMode keeps its current value.
        if (bundle != null) {
            this.categoryId = bundle.getString("categoryId");
            this.creationMode = bundle.getBoolean("creation", this.creationMode);
            this.interventionId = bundle.getString("interventionId", null);
        }

        return view;
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        bundle.putString("categoryId", this.categoryId);
        bundle.putBoolean("creation", this.creationMode);
        bundle.putString("interventionId", this.interventionId);
    }
}
