/*
 * Opens the equipment creation screen from the list fragment, adding interventionId as an extra
 * only when it is non-empty.
 */
package app.equipment2;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import fr.cytelix.loka.controller.equipment.creation.EquipmentCreationActivity;

public final class CreateEquipmentClickListener implements View.OnClickListener {

    public final EquipmentListPage.EquipmentListFragment fragment;

    public CreateEquipmentClickListener(EquipmentListPage.EquipmentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        EquipmentListPage.EquipmentListFragment frg = this.fragment;
        // Does nothing when the fragment is detached, since both building the intent and starting
        // it need its activity.
        if (frg.getActivity() != null) {
            Intent i = new Intent(frg.getActivity(), EquipmentCreationActivity.class);
            if (!TextUtils.isEmpty(frg.interventionId)) {
                i.putExtra("interventionId", frg.interventionId);
            }

            frg.getActivity().startActivity(i);
        }
    }
}
