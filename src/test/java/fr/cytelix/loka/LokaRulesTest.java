package fr.cytelix.loka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.adapter.QrScanFragment;
import app.equipment.EquipmentFormFragment;
import app.equipment.EquipmentFormFragment2;
import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.loka.controller.EquipmentNotFoundActivity;
import fr.cytelix.loka.controller.equipment.creation.EquipmentCreationActivity;
import fr.cytelix.loka.model.EquipmentType;
import fr.cytelix.solica.controller.DrawerActivity;
import fr.cytelix.solica.interventions.details.DetailSectionAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the LOKA jobs rest on: a code no equipment carries, and a required custom field left empty in the creation wizard. */
@RunWith(RobolectricTestRunner.class)
public class LokaRulesTest {

    @After
    public void closeScreens() throws Exception {
        OnLoka.closeAll();
    }

    /** A seeded QR code linked to no equipment, and a code the company doesn't know, open the not-found screen. */
    @Test
    public void unknownQrCodeOpensNotFound() throws Exception {
        DrawerActivity main = OnLoka.mainScreen();
        QrScanFragment scan = (QrScanFragment) LokaJobsTest.open(main, AppMenuItem.LOKA_QR_CODE);
        scan.getAnalyzer().resultListener.onResult("https://qr.vendor.example/LOKA0002");
        OnLoka.open(EquipmentNotFoundActivity.class, OnLoka.started(main, EquipmentNotFoundActivity.class));
        scan.getAnalyzer().resultListener.onResult("NOT-A-LOKA-CODE");
        OnLoka.started(main, EquipmentNotFoundActivity.class);
    }

    /** The type's required custom field (power) left empty: the wizard stays on the step and marks the field. */
    @Test
    public void requiredCustomFieldLeftEmptyIsMarked() throws Exception {
        DrawerActivity main = OnLoka.mainScreen();
        EquipmentCreationActivity wizard = LokaJobsTest.startCreation(main);
        EquipmentFormFragment step1 = (EquipmentFormFragment) wizard.getCurrentFragment();
        step1.getBinding().name.setText("Loka Never Created");
        step1.applySelectedType((EquipmentType) app.dao.EquipmentTypeDao.INSTANCE.findByRemoteId("5f1400000000000000000302"));
        LokaJobsTest.next(wizard);
        EquipmentFormFragment2 step2 = (EquipmentFormFragment2) wizard.getCurrentFragment();
        LokaJobsTest.next(wizard);
        assertEquals(1, wizard.getStepIndex());
        assertTrue(!wizard.isFinishing());
        DetailSectionAdapter fields = (DetailSectionAdapter) step2.adapter.sections.get(0);
        assertTrue(String.valueOf(fields.selectedKeys), fields.selectedKeys.contains("customFields.power"));
    }
}
