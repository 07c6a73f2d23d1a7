/*
 * Hosts an EquipmentListPage fragment in the activity's container, passing the launching intent's
 * extras to it as arguments.
 */
package fr.cytelix.loka.controller;

import app.equipment2.EquipmentListPage;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.ListenerHost;

public class EquipmentsActivity extends ListenerHost {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131558448);
        EquipmentListPage equipmentListPage = new EquipmentListPage();
        // Arguments are set before the transaction is committed, and a null extras bundle is
        // passed through as it is.
        equipmentListPage.setArguments(getIntent().getExtras());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(2131362268, equipmentListPage, (String) null);
        transaction.commit();
    }
}
