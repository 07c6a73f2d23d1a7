/*
 * Runs the LOKA user flows through Robolectric against the backend, each test starting from
 * OnLoka.mainScreen. Screens are driven by calling their listeners or clicking their views
 * directly, with the main looper pumped after each step. Every activity a screen starts is built
 * here from the intent OnLoka.started reports. Changes sent to the backend are checked by polling,
 * either by fetching the equipment again or by matching text in the equipment filter answer
 * through onServer. The static helpers at the end locate screens, detail rows, adapter positions
 * and views, and LokaRulesTest reuses several of them.
 */
package fr.cytelix.loka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.card.MaterialCardView;

import app.adapter.QrScanFragment;
import app.dao.CategoryCount;
import app.equipment.EquipmentFormFragment;
import app.equipment.field.CustomFieldItem;
import app.equipment.field.LocationItem;
import app.equipment.ui.EquipmentListFragment;
import app.equipment2.EquipmentDetailFragment;
import app.equipment2.EquipmentListPage;
import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.loka.controller.EquipmentsActivity;
import fr.cytelix.loka.controller.InterventionsActivity;
import fr.cytelix.loka.controller.equipment.creation.EquipmentCreationActivity;
import fr.cytelix.loka.controller.equipment.masterdetail.EquipmentDetailActivity;
import fr.cytelix.loka.model.Equipment;
import fr.cytelix.loka.model.EquipmentIntervention;
import fr.cytelix.loka.model.EquipmentType;
import fr.cytelix.loka.view.MapEquipmentTypeFilterView;
import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.DrawerActivity;
import fr.cytelix.solica.interventions.details.DetailSectionAdapter;
import fr.cytelix.solica.interventions.details.DetailItem;
import fr.cytelix.solica.utils.jobs.JobApplication;
import mirerix.EquipmentMapFragment;
import section.SectionHeader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.google.gson.JsonObject;
import fr.cytelix.loka.model.dao.EquipmentTypeDao.EquipmentTypeInfo;
import fr.cytelix.solica.users.AppModule;
import fr.cytelix.solica.utils.service.ApiClientFactory;
import fr.cytelix.solica.utils.service.BusinessDataService;
import okhttp3.ResponseBody;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * The LOKA jobs, each from the LOKA main screen on the seeded equipment (stubs/data/loka.json):
 * the list by category and its search, the map's type filter, a scanned QR code, the detail's edit,
 * the creation wizard and an equipment's intervention history.
 */
@RunWith(RobolectricTestRunner.class)
public class LokaJobsTest {

    /**
     * JUnit runs this after every test, pass or fail, so the screens a test opened go to
     * OnLoka.closeAll before the next test.
     */
    @After
    public void closeScreens() throws Exception {
        OnLoka.closeAll();
    }

    /** The category list shows Heating; its page groups the equipment by type; the search keeps the match. */
    @Test
    public void equipmentListByCategoryAndSearch() throws Exception {
        EquipmentListPage.EquipmentListFragment list = openHeatingCategory(OnLoka.mainScreen());
        List<String> types = new ArrayList<>();
        // Only membership is asserted, so other types or a different order still pass.
        for (EquipmentTypeInfo group : list.getAdapter().getGroups()) {
            types.add(group.getEquipmentType().getType());
        }
        assertTrue(types.toString(), types.contains("Condensing boiler"));
        assertTrue(types.toString(), types.contains("Heat pump"));

        // The query is reset to empty before the listener is handed HP-7.
        list.searchQuery = "";
        // The listener is built with a null second argument and called directly instead of through
        // a search view.
        new app.equipment2.SearchQueryListener(list, null).onQueryTextChange("HP-7");
        ShadowLooper.idleMainLooper();
        List<String> names = new ArrayList<>();
        // Names are gathered across every group, so HP-7 must be the only child in all groups, not
        // just in its own.
        for (List<Equipment> children : list.getAdapter().childrenByGroup.values()) {
            for (Equipment e : children) {
                names.add(e.getName());
            }
        }
        assertEquals("[Loka Heat Pump HP-7]", names.toString());
        assertEquals("1", list.getBinding().countText.getText().toString());
        // the count is shown once: its label beside it holds the words only
        assertTrue(list.getBinding().countLabel.getText().length() > 0 && !list.getBinding().countLabel.getText().toString().contains("1"));
    }

    /** The map's filter button offers the categories, then their types; a picked type is listed, and its row's Remove takes it out of the filter. */
    @Test
    public void mapFilterPicksAnEquipmentType() throws Exception {
        DrawerActivity main = OnLoka.mainScreen();
        EquipmentMapFragment map = (EquipmentMapFragment) open(main, AppMenuItem.LOKA_EQUIPMENT_MAP);
        // Clicking the tab layout opens the filter; the latest dialog is taken to be it.
        map.getBinding().tabLayout.performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        MapEquipmentTypeFilterView filter = find(dialog.getWindow().getDecorView(), MapEquipmentTypeFilterView.class);
        AutoCompleteTextView categories = (AutoCompleteTextView) filter.binding.contentView;
        int heating = position(categories.getAdapter(), "Heating");
        // Null parent and view are passed because only the position is used; position() fails the
        // test when the label is not offered.
        categories.getOnItemClickListener().onItemClick(null, null, heating, heating);
        AutoCompleteTextView types = filter.binding.equipmentTypeInput;
        int boiler = position(types.getAdapter(), "Condensing boiler");
        types.getOnItemClickListener().onItemClick(null, null, boiler, boiler);
        assertEquals(1, filter.equipmentTypes.size());
        // The one type held is the one with the Condensing boiler id picked above.
        assertEquals("5f1400000000000000000301", ((EquipmentType) filter.equipmentTypes.get(0)).equipmentTypeId);
        // The confirm button hands this list to the map's query.
        find(filter.binding.chipList, Button.class).performClick();
        // After the first button inside chipList is clicked, both the held types and the chips are
        // empty.
        assertEquals(0, filter.equipmentTypes.size());
        assertEquals(0, filter.binding.chipList.getChildCount());
    }

    /** A scanned code of a seeded QR code opens that equipment's detail. */
    @Test
    public void scannedQrCodeOpensTheEquipment() throws Exception {
        DrawerActivity main = OnLoka.mainScreen();
        QrScanFragment scan = (QrScanFragment) open(main, AppMenuItem.LOKA_QR_CODE);
        // The decoded text goes straight to the analyzer's listener, so no camera is involved.
        scan.getAnalyzer().resultListener.onResult("https://qr.vendor.example/LOKA0001");
        // OnLoka.started returns the intent the main screen started for the detail, and
        // OnLoka.open builds the activity from it.
        Intent next = OnLoka.started(main, EquipmentDetailActivity.class);
        EquipmentDetailActivity detail = OnLoka.open(EquipmentDetailActivity.class, next);
        EquipmentDetailFragment fragment = (EquipmentDetailFragment) detail.getSupportFragmentManager().getFragments().get(0);
        assertEquals(OnLoka.BOILER, fragment.equipment.equipmentId);
    }

    /** In edit mode a custom field gets a new value, the status another one and the location (B-200 has neither lease nor warehouse) a place; saving sends the edition request, which the backend applies. */
    @Test
    public void detailEditSendsTheEditionRequest() throws Exception {
        EquipmentDetailFragment fragment = detail(OnLoka.mainScreen(), "B-200");
        // Searching B-200 must land on OnLoka.EDITED, the equipment this test changes on the
        // backend.
        assertEquals(OnLoka.EDITED, fragment.equipment.equipmentId);
        assertNotNull("location row", location(fragment));
        // The first fab click enters edit mode; the second, further down, saves and leaves it.
        fragment.getBinding().fab.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(fragment.editMode);
        CustomFieldItem power = (CustomFieldItem) item(fragment, "customFields.power");
        // The value is set on the item itself, without going through its dialog.
        power.setValue("30");
        // The status row is titled like the rows around it and opens the company's statuses; the one picked is kept for the save.
        assertEquals(fragment.getString(R.string.loka_equipment_detail_title_status), item(fragment, "wear").getTitle());
        // The row keyed wear is the status row.
        item(fragment, "wear").getEditClickListener().onClick(fragment.requireView());
        AlertDialog statuses = (AlertDialog) ShadowDialog.getLatestDialog();
        AutoCompleteTextView status = find(statuses.getWindow().getDecorView(), AutoCompleteTextView.class);
        int underRepair = position(status.getAdapter(), "Under repair");
        status.getOnItemClickListener().onItemClick(null, null, underRepair, underRepair);
        statuses.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The location row opens a place dialog whose first EditText takes the place name.
        location(fragment).getEditClickListener().onClick(fragment.requireView());
        ShadowLooper.idleMainLooper();
        AlertDialog place = (AlertDialog) ShadowDialog.getLatestDialog();
        find(place.getWindow().getDecorView(), android.widget.EditText.class).setText("Boiler room");
        place.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Edit mode ends at once while the request goes out in the background, hence the polling
        // below.
        fragment.getBinding().fab.performClick();
        assertFalse(fragment.editMode);
        Equipment remote = null;
        // Up to 100 rounds of a 200 ms settle, about 20 s, refetching until the custom fields
        // mention 30; if that never happens, the assertion below fails on the last fetch.
        for (int i = 0; i < 100; i++) {
            OnLoka.settle(200);
            remote = Equipment.Companion.fetchById(JobApplication.instance, JobApplication.currentUser.company, OnLoka.EDITED);
            if (remote.customFields.getJsonElement().toString().contains("30")) {
                break;
            }
        }
        // The exact pair "power":"30" is required here, a stricter match than the digits the loop
        // waited for.
        assertTrue(remote.customFields.getJsonElement().toString(), remote.customFields.getJsonElement().toString().contains("\"power\":\"30\""));
        // wear must hold the id of the status picked in the dialog.
        assertEquals("5f1400000000000000000202", remote.wear);
        // The place is looked for in the backend's filter answer for this equipment's name.
        assertTrue("location on the backend", onServer("Loka Boiler B-200", "Boiler room"));
    }

    /** A required custom field (HP-7's power) emptied in edit mode: the save names it and sends nothing. */
    @Test
    public void detailEditRefusesAnEmptiedRequiredField() throws Exception {
        EquipmentDetailFragment fragment = detail(OnLoka.mainScreen(), "HP-7");
        fragment.getBinding().fab.performClick();
        ShadowLooper.idleMainLooper();
        // This time the field is emptied through its own dialog, by clearing the dialog's first
        // EditText.
        item(fragment, "customFields.power").getEditClickListener().onClick(fragment.requireView());
        AlertDialog power = (AlertDialog) ShadowDialog.getLatestDialog();
        find(power.getWindow().getDecorView(), android.widget.EditText.class).setText("");
        power.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Saving with the required field empty shows a dialog whose message is the field's key.
        fragment.getBinding().fab.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog missing = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(missing.isShowing());
        assertEquals("customFields.power", ((android.widget.TextView) missing.findViewById(android.R.id.message)).getText().toString());
        assertTrue(fragment.editMode);
        // Waits 3 s so that any request sent would have reached the backend, then checks that the
        // stored power is still 12.
        OnLoka.settle(3000);
        Equipment remote = Equipment.Companion.fetchById(JobApplication.instance, JobApplication.currentUser.company, "5f1400000000000000000002");
        assertTrue(remote.customFields.getJsonElement().toString(), remote.customFields.getJsonElement().toString().contains("\"power\":\"12\""));
    }

    /** The menu's creation wizard: name and type, then the type's custom fields (kept on a step back); confirming creates the equipment on the backend. */
    @Test
    public void creationWizardCreatesTheEquipment() throws Exception {
        DrawerActivity main = OnLoka.mainScreen();
        EquipmentCreationActivity wizard = startCreation(main);
        EquipmentFormFragment step1 = (EquipmentFormFragment) wizard.getCurrentFragment();
        step1.getBinding().name.setText("Loka Created Boiler");
        step1.getBinding().serialNumber.setText("LOKA-SN-NEW");
        // The type is set from the DAO record for that remote id instead of through the type
        // picker.
        step1.applySelectedType((EquipmentType) app.dao.EquipmentTypeDao.INSTANCE.findByRemoteId("5f1400000000000000000301"));
        next(wizard);
        Fragment step2 = wizard.getCurrentFragment();
        // Step two's custom fields come from the type chosen in step one; power is found by its
        // key.
        CustomFieldItem power = (CustomFieldItem) item(((app.equipment.EquipmentFormFragment2) step2).adapter, "customFields.power");
        power.setValue("40");
        // Back to the first step and on again: the value entered is kept.
        List<Button> buttons = new ArrayList<>();
        collect(wizard.getWindow().getDecorView(), Button.class, buttons);
        // The second-to-last button in the window steps back, since the last one is next.
        buttons.get(buttons.size() - 2).performClick();
        ShadowLooper.idleMainLooper();
        // Two next presses follow: step one to step two, then step two's finish, which shows the
        // confirmation dialog.
        next(wizard);
        next(wizard);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The wizard finishes as soon as confirmation is given; creation on the backend is checked
        // afterwards.
        assertTrue(wizard.isFinishing());
        boolean created = false;
        // Up to 50 rounds of a 300 ms settle, about 15 s, until the filter answer for the name
        // contains the serial number.
        for (int i = 0; i < 50 && !created; i++) {
            OnLoka.settle(300);
            created = onServer("Loka Created Boiler", "LOKA-SN-NEW");
        }
        assertTrue("created on the backend", created);
        // The key and the quoted value are matched as two separate substrings of the same answer.
        assertTrue("its power", onServer("Loka Created Boiler", "power") && onServer("Loka Created Boiler", "\"40\""));
    }

    /** The detail's interventions row lists the seeded completed intervention. */
    @Test
    public void historyListsTheEquipmentsIntervention() throws Exception {
        EquipmentDetailFragment fragment = detail(OnLoka.mainScreen(), "B-100");
        DetailItem interventions = null;
        // The interventions row appears only after its data loads, so the adapter is searched
        // again every 100 ms, up to 100 times.
        for (int i = 0; i < 100 && interventions == null; i++) {
            OnLoka.settle(100);
            interventions = item(fragment, "interventions");
        }
        assertNotNull("interventions row", interventions);
        // The row ignores taps within a second of the screen's last one (elapsedRealtime).
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The click listener is called with a null view.
        interventions.getActionClickListener().onClick(null);
        Intent next = OnLoka.started(fragment.requireActivity(), InterventionsActivity.class);
        InterventionsActivity history = OnLoka.open(InterventionsActivity.class, next);
        // Exactly one intervention is listed, with the seeded intervention id.
        assertEquals(1, history.adapter.items.size());
        assertEquals("5f1400000000000000000801", ((EquipmentIntervention) history.adapter.items.get(0)).interventionId);
    }

    // ----- helpers

    static Fragment open(DrawerActivity main, AppMenuItem item) {
        // Selecting the entry swaps the content fragment; idling the looper lets that transaction
        // run before content_frame is read.
        main.selectMenuItem(item);
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The LOKA list's Heating category, picked: its page (EquipmentsActivity). */
    static EquipmentListPage.EquipmentListFragment openHeatingCategory(DrawerActivity main) throws Exception {
        EquipmentListFragment categories = (EquipmentListFragment) open(main, AppMenuItem.LOKA_EQUIPMENT_LIST);
        CategoryCount heating = null;
        // Every item is checked, so if two carried the Heating id the last one would be used.
        for (Object item : categories.adapter.items) {
            if ("5f1400000000000000000101".equals(((CategoryCount) item).category.categoryId)) {
                heating = (CategoryCount) item;
            }
        }
        assertNotNull("Heating category listed", heating);
        // At least three pieces of equipment are needed, because the tests search B-100, B-200 and
        // HP-7 in this category.
        assertTrue(heating.count >= 3);
        categories.onItemSelected(heating);
        Intent next = OnLoka.started(main, EquipmentsActivity.class);
        EquipmentsActivity page = OnLoka.open(EquipmentsActivity.class, next);
        ShadowLooper.idleMainLooper();
        // The page's first fragment is the EquipmentListPage host; the list is its content
        // fragment.
        EquipmentListPage host = (EquipmentListPage) page.getSupportFragmentManager().getFragments().get(0);
        return (EquipmentListPage.EquipmentListFragment) host.getContentFragment();
    }

    /** The detail screen of the equipment the Heating list's search finds, opened by tapping its row. */
    static EquipmentDetailFragment detail(DrawerActivity main, String search) throws Exception {
        EquipmentListPage.EquipmentListFragment list = openHeatingCategory(main);
        // The search must leave exactly one child in group 0, or the assertion stops the test
        // before a wrong row is opened.
        new app.equipment2.SearchQueryListener(list, null).onQueryTextChange(search);
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getChildrenCount(0));
        // The row view is built from the adapter instead of taken from the screen, and then its
        // card is clicked.
        View row = list.getAdapter().getChildView(0, 0, true, null, list.getBinding().equipmentList.getExpandableListView());
        find(row, MaterialCardView.class).performClick();
        EquipmentDetailActivity detail = OnLoka.open(EquipmentDetailActivity.class, OnLoka.started(list.requireActivity(), EquipmentDetailActivity.class));
        return (EquipmentDetailFragment) detail.getSupportFragmentManager().getFragments().get(0);
    }

    static DetailItem item(EquipmentDetailFragment fragment, String key) {
        // Looks up a row of the detail screen by its key; null when no row has that key.
        return item(fragment.getAdapter(), key);
    }

    /** The detail's location row. */
    static DetailItem location(EquipmentDetailFragment fragment) {
        // The row is matched by class, not by key.
        return item(fragment.getAdapter(), item -> item instanceof LocationItem);
    }

    static DetailItem item(section.SectionAdapter adapter, String key) {
        return item(adapter, item -> key.equals(item.getKey()));
    }

    /**
     * Searches only sections that are a DetailSectionAdapter, in order, and returns the first
     * matching item. It returns null when nothing matches, which the interventions poll relies on
     * to keep waiting.
     */
    static DetailItem item(section.SectionAdapter adapter, java.util.function.Predicate<DetailItem> which) {
        for (SectionHeader section : adapter.sections) {
            if (section instanceof DetailSectionAdapter) {
                for (DetailItem item : ((DetailSectionAdapter) section).detailItems) {
                    if (which.test(item)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    static EquipmentCreationActivity startCreation(DrawerActivity main) {
        // The wizard is reached through the menu entry, the same way a user starts it.
        main.selectMenuItem(AppMenuItem.LOKA_EQUIPMENT_CREATION);
        ShadowLooper.idleMainLooper();
        Intent next = OnLoka.started(main, EquipmentCreationActivity.class);
        EquipmentCreationActivity wizard = OnLoka.open(EquipmentCreationActivity.class, next);
        ShadowLooper.idleMainLooper();
        return wizard;
    }

    /** Presses the wizard's next (or finish) button, the second button under the step. */
    static void next(EquipmentCreationActivity wizard) {
        List<Button> buttons = new ArrayList<>();
        collect(wizard.getWindow().getDecorView(), Button.class, buttons);
        // The last button found in the window's view tree is the one pressed.
        buttons.get(buttons.size() - 1).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Whether the backend's equipment of that name holds the text (POST /parkour/equipment/filters, as the equipment download asks). */
    private static boolean onServer(String name, String text) throws Exception {
        // The body is {"conditions":{"name":name}}, matching what the equipment download sends.
        JsonObject conditions = new JsonObject();
        conditions.addProperty("name", name);
        JsonObject body = new JsonObject();
        body.add("conditions", conditions);
        // The request uses the current company's LOKA session.
        BusinessDataService api = ApiClientFactory.createApiWithSession(JobApplication.instance,
                JobApplication.currentUser.company.getSession(AppModule.LOKA));
        Response<ResponseBody> answer = api.filterEquipment(body).execute();
        // An unsuccessful answer counts as false, so the polling loops simply try again.
        return answer.isSuccessful() && answer.body().string().contains(text);
    }

    static int position(ListAdapter adapter, String label) {
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are compared through String.valueOf, so the adapter's items must print as
            // their labels.
            if (label.equals(String.valueOf(adapter.getItem(i)))) {
                return i;
            }
        }
        // A label that is absent fails the test here instead of returning an index that could be
        // misused.
        throw new AssertionError(label + " not offered");
    }

    static <T> T find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(view, type, found);
        // Returns the first match in depth-first order, with a view checked before its children;
        // null when nothing matches.
        return found.isEmpty() ? null : found.get(0);
    }

    static <T> void collect(View view, Class<T> type, List<T> into) {
        // A matching ViewGroup is added and its children are still searched, so nested matches are
        // collected too.
        if (type.isInstance(view)) {
            into.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }
}
