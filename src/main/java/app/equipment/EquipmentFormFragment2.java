/*
 * Shows a list of editable custom fields for one equipment type inside EquipmentCreationActivity
 * and checks them before the user moves on. The type comes from the "equipmentType" argument in
 * onCreate, and onCreateView inflates the layout and binds its RecyclerView. refreshCustomFields,
 * run from onStart and reload, rebuilds the list from CustomFieldDao, and every field item writes
 * into the activity's JSON. isReady validates that same JSON and, on failure, hands the failing
 * keys to the list sections and redraws them. Dialogs passed to addDialog are kept so that onStop
 * can dismiss those still showing.
 */
package app.equipment;

import app.adapter.DialogHost;
import app.dao.CustomFieldDao;
import app.badge.AnalyticsTracker;
import app.compat.ErrorLogger;
import app.equipment.field.CustomFieldItem;
import section.SectionAdapter;
import section.SectionHeader;
import app.ui.binding.FormBinding2;

import android.app.Dialog;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;

import fr.cytelix.loka.controller.equipment.creation.EquipmentCreationActivity;
import fr.cytelix.loka.model.CustomField;
import fr.cytelix.loka.model.Equipment;
import fr.cytelix.solica.interventions.details.DetailSectionAdapter;

import java.util.ArrayList;
import java.util.Iterator;

import kotlinx.coroutines.y_2;

public class EquipmentFormFragment2 extends Fragment implements DialogHost, Readiness {
    public SectionAdapter adapter;
    public FormBinding2 binding;
    public String equipmentType;
    /**
     * Collects every dialog passed to addDialog; onStop walks the list and skips null entries.
     */
    public final ArrayList dialogs = new ArrayList();

    @Override
    public final void addDialog(Dialog dialog) {
        this.dialogs.add(dialog);
    }

    @Override
    public final boolean isReady() {
        Object host = getActivity();
        // Returns false outside EquipmentCreationActivity, when validation fails, or when
        // validation throws; only a true result from Equipment.validateCustomFields makes it
        // return true.
        if (!(host instanceof EquipmentCreationActivity)) {
            return false;
        }
        EquipmentCreationActivity equipmentCreationActivity = (EquipmentCreationActivity) host;
        try {
            // The same list given to validateCustomFields is then assigned as selectedKeys to
            // every DetailSectionAdapter section, so the validator and those sections share one
            // list instance.
            ArrayList arrayList = new ArrayList();
            if (Equipment.validateCustomFields(equipmentCreationActivity.getOrCreateJson(), arrayList)) {
                return true;
            }
            int i = 0;
            while (i < this.adapter.sections.size()) {
                SectionHeader sectionHeader = this.adapter.sections.get(i);
                if (sectionHeader instanceof DetailSectionAdapter) {
                    ((DetailSectionAdapter) sectionHeader).selectedKeys = arrayList;
                    i++;
                } else {
                    i++;
                }
            }
            // The refresh comes after the keys are assigned so that the shown rows pick up the new
            // selection.
            this.adapter.refresh();
            // The message calls run only while the fragment is attached, since getActivity returns
            // null once it is detached.
            if (getActivity() != null) {
                t0_2.t((CoordinatorLayout) this.binding.secondary, 2131821146, 0);
            }
        } catch (Exception e) {
            AnalyticsTracker.getInstance();
            AnalyticsTracker.logException(e);
            e.printStackTrace();
            if (getActivity() != null) {
                t0_2.t((CoordinatorLayout) this.binding.secondary, 2131821145, 0);
            }
        }
        return false;
    }

    @Override
    public final void showMessage(String str) {
        if (getActivity() != null) {
            t0_2.u((CoordinatorLayout) this.binding.secondary, str, 0);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            this.equipmentType = arguments.getString("equipmentType");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(2131558628, viewGroup, false);
        int viewId = 2131362623;
        RecyclerView recyclerView = (RecyclerView) y_2.d(inflate, 2131362623);
        if (recyclerView != null) {
            this.binding = new FormBinding2((CoordinatorLayout) inflate, (CoordinatorLayout) inflate, recyclerView, 7);
            getContext();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            FormBinding2 formBinding2 = this.binding;
            ((RecyclerView) formBinding2.primary).setLayoutManager(linearLayoutManager);
            return this.binding.getCoordinatorLayout();
        }
        // When the RecyclerView cannot be found in the inflated layout, creation fails with the
        // resource name of the missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(viewId)));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A detached fragment skips the rebuild, because the field items need the activity and its
        // JSON.
        if (getActivity() == null) {
            return;
        }
        refreshCustomFields();
    }

    @Override
    public final void reload() {
        refreshCustomFields();
    }

    @Override
    public final void onStop() {
        for (Dialog dialog : (ArrayList<Dialog>) this.dialogs) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        super.onStop();
    }

    public final void refreshCustomFields() {
        DetailSectionAdapter detailSectionAdapter;
        // A fresh adapter is made on each call, so repeated reloads replace the list instead of
        // piling up sections.
        this.adapter = new SectionAdapter();
        if (getActivity() instanceof EquipmentCreationActivity) {
            EquipmentCreationActivity equipmentCreationActivity = (EquipmentCreationActivity) getActivity();
            detailSectionAdapter = null;
            try {
                CustomFieldDao customFieldDao = CustomFieldDao.INSTANCE;
                String type = this.equipmentType;
                customFieldDao.getClass();
                ArrayList<CustomField> findByEquipmentType = CustomFieldDao.findByEquipmentType(type);
                ArrayList items = new ArrayList();
                Iterator<CustomField> it = findByEquipmentType.iterator();
                while (it.hasNext()) {
                    // Each item gets a new Equipment, this fragment, the parent fragment manager
                    // and the activity's shared JSON, so edits from any field land in the same
                    // object that isReady validates.
                    items.add(new CustomFieldItem(new Equipment(), getActivity(), getParentFragmentManager(), this, equipmentCreationActivity.getOrCreateJson(), it.next(), 0));
                }
                detailSectionAdapter = new DetailSectionAdapter(getString(2131821149), items);
            } catch (Exception e) {
                // Any failure while loading fields is reported and leaves the section null, so no
                // section is added and the list is shown empty.
                ErrorLogger.report(AnalyticsTracker.Companion, e);
            }
        } else {
            detailSectionAdapter = null;
        }
        // Needs the binding from onCreateView; reload called before the view exists would fail on
        // the null binding.
        if (detailSectionAdapter != null) {
            detailSectionAdapter.editMode = true;
            this.adapter.addSection(detailSectionAdapter);
        }
        ((RecyclerView) this.binding.primary).setAdapter(this.adapter);
    }
}
