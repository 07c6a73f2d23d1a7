package fr.cytelix.loka.controller;

import app.equipment2.EquipmentListPage;

import android.os.Bundle;

import androidx.fragment.app.L_2;
import androidx.fragment.app.a_2;

import app.ui.ListenerHost;

public class EquipmentsActivity extends ListenerHost {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131558448);
        // A new list page is built on every onCreate, with the launching intent's extras passed to
        // it.
        EquipmentListPage equipmentListPage = new EquipmentListPage();
        equipmentListPage.t0(getIntent().getExtras());
        L_2 fragmentManager = FragmentHost.getFragmentManager();
        a_2 transaction = new a_2(fragmentManager);
        transaction.k(2131362268, equipmentListPage, (String) null);
        transaction.e(false);
    }
}
