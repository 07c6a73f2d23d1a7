/*
 * Robolectric tests of the FLUIDTECH CERFA flow, starting from FluidtechMain.open. A click on the
 * intervention CERFA screen creates a FluidBritedex record, and its wizard is then driven step by
 * step. nextButton, next and sign find their views through the content view tree. Work that
 * completes off the main thread is awaited with FluidtechMain.settle or SignedIn.finishedWork. The
 * server side is checked through serverCerfas. The three tests cover refusing an empty first step,
 * the full wizard through upload and e-mail, and signing two CERFAs at once from the list of open
 * CERFAs.
 */
package fr.cytelix.fluidtech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.britedex.list.CerfasListFragment;
import app.ui.binding.BritedexBinding;
import fluid.dao.FluidBritedexDao;
import fluid.dao.FluidBritedexManipulationDao;
import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.fluidtech.activity.BritedexActivity;
import fr.cytelix.fluidtech.activity.BritedexDetailActivity;
import fr.cytelix.fluidtech.activity.BritedexSignsActivity;
import fr.cytelix.fluidtech.adapter.BritedexViewHolder;
import fr.cytelix.fluidtech.activity.InterventionCerfasActivity;
import fr.cytelix.fluidtech.activity.LeakFormActivity;
import fr.cytelix.fluidtech.activity.ManipulationFormActivity;
import fr.cytelix.fluidtech.fragment.step.FluidStepFragment;
import fr.cytelix.fluidtech.fragment.step.LeaksFragment;
import fr.cytelix.fluidtech.fragment.step.ManipulationStepFragment;
import fr.cytelix.fluidtech.fragment.step.Step;
import fr.cytelix.solica.utils.views.DrawView;
import fr.cytelix.solica.utils.views.SignatureComponentView;
import fr.cytelix.solica.utils.views.ViewSignature;
import fr.cytelix.fluidtech.model.FluidBritedex;
import fr.cytelix.solica.controller.DrawerActivity;
import fr.cytelix.solica.controller.SignedIn;

import com.google.android.material.textfield.TextInputLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start of a CERFA: the intervention's CERFA screen creates a CERFA in progress for the
 * intervention and opens its wizard; the first step left empty keeps the wizard there with the
 * missing fields' errors; the new CERFA is in the open CERFAs list.
 */
@RunWith(RobolectricTestRunner.class)
public class CerfaStepsTest {
    /**
     * The intervention that the first test creates its CERFA for and expects on the created
     * record.
     */
    private static final String INTERVENTION = "5f1600000000000000000501";

    @Test
    public void aCerfaIsCreatedForTheInterventionAndItsEmptyFirstStepIsRefused() throws Exception {
        DrawerActivity main = FluidtechMain.open();
        // The intervention screen's CERFA action opens the intervention's CERFAs.
        InterventionCerfasActivity cerfas = cerfasOf(main, INTERVENTION);
        // This click on the CERFA screen saves a new record and starts the wizard. The record's
        // row id travels as the "britedexId" extra, which is -1 when the extra is missing, so
        // loadRecord would find nothing.
        cerfas.findViewById(2131362227).performClick();
        Intent wizardIntent = SignedIn.nextStarted(cerfas);
        long britedexId = wizardIntent.getLongExtra("britedexId", -1L);
        FluidBritedex created = (FluidBritedex) FluidBritedexDao.instance.loadRecord(britedexId);
        assertNotNull(created);
        assertEquals(INTERVENTION, created.getInterventionId());
        assertEquals(FluidBritedex.FluidBritedexStatus.InProgress, created.getStatus());

        BritedexActivity wizard = Robolectric.buildActivity(BritedexActivity.class, wizardIntent).setup().get();
        FluidStepFragment first = (FluidStepFragment) wizard.getCurrentFragment();
        // The wizard's bar is the last child of the content view's root, and its second child is
        // clicked as the next button, the same path that nextButton uses.
        ViewGroup root = (ViewGroup) ((ViewGroup) wizard.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup bar = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        bar.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        // Because the step is still a FluidStepFragment, the empty step was refused. The type,
        // nature and total weight fields must each show an error.
        assertTrue(wizard.getCurrentFragment() instanceof FluidStepFragment);
        assertNotNull(first.binding.installationTypeLayout.getError());
        assertNotNull(first.binding.natureLayout.getError());
        assertNotNull(((TextInputLayout) first.requireView().findViewById(fr.cytelix.fluidtech.R.id.textInputTotalWeight)).getError());

        CerfasListFragment open = (CerfasListFragment) FluidtechMain.show(main, AppMenuItem.FLUIDTECH_CERFAS);
        boolean listed = false;
        // The open CERFAs list must contain a row whose row id equals the new record's. Rows with
        // a null row id cannot match.
        for (FluidBritedex b : open.adapter.getCerfas()) {
            listed |= b.getBritedexRowId() != null && b.getBritedexRowId().longValue() == britedexId;
        }
        assertTrue(listed);
    }

    /**
     * From the intervention's CERFA screen, a CERFA filled through every wizard step (a leak
     * through the leak form, a charge through the manipulation form), both signatures drawn,
     * finished and uploaded as one document; listed on that screen after a later sync (still one
     * document), its detail opens from the list and e-mails it (the stand-in answers the request).
     */
    @Test
    public void aCerfaGoesThroughItsStepsIsSignedAndUploaded() throws Exception {
        DrawerActivity main = FluidtechMain.open();
        InterventionCerfasActivity cerfas = cerfasOf(main, "5f1800000000000000000501");
        cerfas.findViewById(2131362227).performClick();
        Intent wizardIntent = SignedIn.nextStarted(cerfas);
        long britedexId = wizardIntent.getLongExtra("britedexId", -1L);
        BritedexActivity wizard = Robolectric.buildActivity(BritedexActivity.class, wizardIntent).setup().get();

        // Equipment: 3 kg of R-410A (equivalent 6.3 t CO2: control and owner signature required).
        FluidStepFragment fluid = (FluidStepFragment) wizard.getCurrentFragment();
        ((EditText) fluid.binding.installationTypeInput).setText("Climatiseur");
        fluid.binding.natureInput.setText("R-410A", false);
        ((EditText) fluid.binding.contentLayout).setText("3");
        // 3 kg at GWP 2088: 6.264 t CO2, read with two decimals here and on the frequency step.
        assertTrue(fluid.binding.totalWeightResult.getText().toString().endsWith(": 6.26"));
        // Each call to next clicks the next button and asserts that the wizard's step index equals
        // the given Step's ordinal, so a refused step fails here.
        next(wizard, Step.INTERVENTION_TYPE);
        // Intervention type: the first one offered.
        LinearLayout types = wizard.getCurrentFragment().getView().findViewById(fr.cytelix.fluidtech.R.id.layoutCheckboxes);
        ((fr.cytelix.solica.utils.views.ViewCheckbox) types.getChildAt(0)).setChecked(true);
        next(wizard, Step.FREQUENCY);
        android.widget.TextView equivalent = wizard.getCurrentFragment().getView().findViewById(fr.cytelix.fluidtech.R.id.textViewEquivalentWeight);
        assertTrue(equivalent.getText().toString(), equivalent.getText().toString().endsWith(": 6.26"));
        next(wizard, Step.LEAKS);
        // Leaks: one found, added through the leak form.
        LeaksFragment leaks = (LeaksFragment) wizard.getCurrentFragment();
        leaks.binding.leaksSwitch.setChecked(true);
        leaks.getView().findViewById(fr.cytelix.fluidtech.R.id.buttonAddLeak).performClick();
        // The leak form is started for a result. It is built from that intent, saved, and its
        // result is passed back to the wizard by hand, after which the leaks list has one row.
        ShadowActivity.IntentForResult addLeak = shadowOf(wizard).getNextStartedActivityForResult();
        LeakFormActivity leakForm = Robolectric.buildActivity(LeakFormActivity.class, addLeak.intent).setup().get();
        ((EditText) leakForm.binding.notesEdit).setText("Raccord de la vanne");
        leakForm.binding.actionButton.performClick();
        assertTrue(leakForm.isFinishing());
        shadowOf(wizard).receiveResult(addLeak.intent, shadowOf(leakForm).getResultCode(), shadowOf(leakForm).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(1, leaks.binding.layoutLeaksList.getChildCount());
        next(wizard, Step.MANIPULATION);
        // Manipulations: 1.5 kg of new fluid charged from the CERFA's container, through the manipulation form.
        ManipulationStepFragment manipulations = (ManipulationStepFragment) wizard.getCurrentFragment();
        manipulations.binding.addNew.performClick();
        ShadowActivity.IntentForResult addCharge = shadowOf(wizard).getNextStartedActivityForResult();
        ManipulationFormActivity chargeForm = Robolectric.buildActivity(ManipulationFormActivity.class, addCharge.intent).setup().get();
        // Saved with no container, then with no quantity, then with more than the container holds: refused, with a message under the field.
        TextInputLayout containerField = chargeForm.findViewById(fr.cytelix.fluidtech.R.id.text_input_layout_container);
        TextInputLayout quantityField = chargeForm.findViewById(fr.cytelix.fluidtech.R.id.text_input_layout_quantity);
        // A save with no container must set the container error.
        chargeForm.binding.submitBt.performClick();
        assertNotNull(containerField.getError());
        // This keeps the index of the last container with that id, or -1 if there is none.
        int bottle = -1;
        for (int i = 0; i < chargeForm.adapter.getContainers().size(); i++) {
            if ("5f1800000000000000000201".equals(chargeForm.adapter.getContainers().get(i).getContainerId())) {
                bottle = i;
            }
        }
        // The click listener is called directly with new throwaway views and the container's
        // position, in place of a real tap in the dropdown.
        chargeForm.binding.autoCompleteTextViewContainer.getOnItemClickListener().onItemClick(new android.widget.ListView(chargeForm), new android.view.View(chargeForm), bottle, bottle);
        chargeForm.binding.submitBt.performClick();
        assertNull(containerField.getError());
        // With a container chosen, a missing quantity gives the fluidtech_input_mandatory message.
        // A quantity of 9999 gets an error and the form stays open. A quantity of 1.5 is accepted.
        assertEquals(chargeForm.getString(fr.cytelix.fluidtech.R.string.fluidtech_input_mandatory), String.valueOf(quantityField.getError()));
        chargeForm.binding.textInputEditTextQuantity.setText("9999");
        chargeForm.binding.submitBt.performClick();
        assertNotNull(quantityField.getError());
        assertFalse(chargeForm.isFinishing());
        chargeForm.binding.textInputEditTextQuantity.setText("1.5");
        chargeForm.binding.submitBt.performClick();
        assertTrue(chargeForm.isFinishing());
        shadowOf(wizard).receiveResult(addCharge.intent, shadowOf(chargeForm).getResultCode(), shadowOf(chargeForm).getResultIntent());
        ShadowLooper.idleMainLooper();
        // One manipulation stored for the CERFA shows that the charge was saved against this
        // record.
        assertEquals(1, FluidBritedexManipulationDao.listByBritedex(britedexId).size());
        next(wizard, Step.ADR_RID);
        next(wizard, Step.OBSERVATION);
        next(wizard, Step.OPERATOR_SIGN);
        // Each signature step needs a name, a position and a drawn signature, filled by sign
        // before moving on.
        sign(wizard, "Thomas Tech", "Technicien");
        next(wizard, Step.OWNER_SIGN);
        sign(wizard, "Olivier Owner", "Gérant");
        // The next button on the last step shows a dialog, and its positive button finishes the
        // wizard and starts the upload.
        nextButton(wizard).performClick();
        ShadowLooper.idleMainLooper();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(wizard.isFinishing());
        // The wait continues until the status is no longer Uploading, and the status that follows
        // must be Completed.
        FluidtechMain.settle(() -> ((FluidBritedex) FluidBritedexDao.instance.loadRecord(britedexId)).getStatus() != FluidBritedex.FluidBritedexStatus.Uploading);
        FluidBritedex sent = (FluidBritedex) FluidBritedexDao.instance.loadRecord(britedexId);
        assertEquals(FluidBritedex.FluidBritedexStatus.Completed, sent.getStatus());

        // One finish gave one CERFA document on the stand-in.
        String date = serverCerfas("{\"_id\":\"" + sent.getBritedexId() + "\"}").get(0).getAsJsonObject().get("date").getAsString();
        String sameFinish = "{\"intervention\":\"5f1800000000000000000501\",\"date\":\"" + date + "\"}";
        assertEquals(1, serverCerfas(sameFinish).size());

        // The intervention's CERFA screen (its opening syncs FLUIDTECH again) lists it; a tap opens
        // its detail, whose e-mail button sends the PDF to an address typed in the dialog.
        cerfasOf(main, "5f1800000000000000000501");
        // The screen is opened once, the "downloadFluidtech" work is allowed to finish, and then
        // the screen is opened again so that its list reflects the sync.
        SignedIn.finishedWork("downloadFluidtech");
        cerfas = cerfasOf(main, "5f1800000000000000000501");
        java.util.List<BritedexBinding> listed = rows((CerfasListFragment) cerfas.getSupportFragmentManager().findFragmentByTag("cerfas"));
        assertEquals(1, listed.size());
        listed.get(0).card.performClick();
        BritedexDetailActivity detail = Robolectric.buildActivity(BritedexDetailActivity.class, SignedIn.nextStarted(cerfas)).setup().get();
        assertEquals(britedexId, detail.getIntent().getLongExtra("britedexId", -1L));
        // The sync and the opening of the detail must not add a second document for the same
        // finish.
        assertEquals(1, serverCerfas(sameFinish).size());
        // This click opens the e-mail dialog. After the address is confirmed, a second dialog's
        // positive button sends the request, and the test waits for the email_success text to
        // appear.
        detail.binding.formLayout.performClick();
        androidx.appcompat.app.AlertDialog emailDialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) emailDialog.findViewById(fr.cytelix.solica.R.id.text_input_edit_text_email)).setText("owner@example.com");
        emailDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        String success = detail.getString(fr.cytelix.solica.R.string.email_success);
        FluidtechMain.settle(() -> shown(detail, success));
        assertTrue(shown(detail, success));
    }

    /**
     * Two CERFAs added on the intervention's CERFA screen, next to the two the stand-in already
     * holds for it (stubs/data/fluid-cerfas.json), are listed there and on the open CERFAs page;
     * that page's selection signs both at once, and they reach the stand-in with both signatures.
     */
    @Test
    public void twoCerfasSelectedOnTheListAreSignedAtOnceAndSent() throws Exception {
        DrawerActivity main = FluidtechMain.open();
        InterventionCerfasActivity cerfas = cerfasOf(main, "5f2500000000000000000501");
        // The server already holds two CERFAs for this intervention. Two clicks add two more, and
        // reopening the screen lists 4.
        assertEquals(2, rows((CerfasListFragment) cerfas.getSupportFragmentManager().findFragmentByTag("cerfas")).size());
        cerfas.findViewById(2131362227).performClick();
        cerfas.findViewById(2131362227).performClick();
        cerfas = cerfasOf(main, "5f2500000000000000000501");
        assertEquals(4, rows((CerfasListFragment) cerfas.getSupportFragmentManager().findFragmentByTag("cerfas")).size());

        CerfasListFragment open = (CerfasListFragment) FluidtechMain.show(main, AppMenuItem.FLUIDTECH_CERFAS);
        // The open CERFAs page shows 2 rows, and its delete menu item is what starts the selection
        // mode that the test uses.
        assertEquals(2, rows(open).size());
        assertTrue(shadowOf(main).getOptionsMenu().findItem(fr.cytelix.solica.R.id.delete).isVisible());
        shadowOf(main).clickMenuItem(fr.cytelix.solica.R.id.delete);
        java.util.List<BritedexBinding> rows = rows(open);
        rows.get(0).card.performClick();
        rows.get(1).card.performClick();
        // The selected ids are copied before sending, because the loop at the end reads each
        // record by these ids.
        java.util.List<Long> chosen = new java.util.ArrayList<>(open.getSelectedIds());
        assertEquals(2, chosen.size());
        androidx.appcompat.view.menu.MenuBuilder actions = (androidx.appcompat.view.menu.MenuBuilder) open.getActionMode().getMenu();
        // The action mode's send item starts the signature activity for a result. It is signed
        // twice and then confirmed through two dialogs.
        actions.performItemAction(actions.findItem(fr.cytelix.solica.R.id.send), 0);
        ShadowActivity.IntentForResult toSign = shadowOf(main).getNextStartedActivityForResult();
        BritedexSignsActivity signs = Robolectric.buildActivity(BritedexSignsActivity.class, toSign.intent).setup().get();
        sign(signs, "Thomas Tech", "Technicien");
        nextButton(signs).performClick();
        ShadowLooper.idleMainLooper();
        sign(signs, "Olivier Owner", "Gérant");
        nextButton(signs).performClick();
        ShadowLooper.idleMainLooper();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(signs.isFinishing());

        // For each chosen record, the test waits until it leaves Uploading. It must then be
        // Completed, and the server document must carry the owner's name and both signatures.
        for (Long id : chosen) {
            FluidtechMain.settle(() -> ((FluidBritedex) FluidBritedexDao.instance.loadRecord(id)).getStatus() != FluidBritedex.FluidBritedexStatus.Uploading);
            FluidBritedex sent = (FluidBritedex) FluidBritedexDao.instance.loadRecord(id);
            assertEquals(FluidBritedex.FluidBritedexStatus.Completed, sent.getStatus());
            com.google.gson.JsonObject doc = serverCerfas("{\"_id\":\"" + sent.getBritedexId() + "\"}").get(0).getAsJsonObject();
            assertEquals("Olivier Owner", doc.getAsJsonObject("owner").get("name").getAsString());
            assertTrue(doc.getAsJsonObject("owner").has("signature") && doc.getAsJsonObject("operator").has("signature"));
        }
    }

    /** The intervention's CERFA screen (the intervention screen's CERFA action opens it). */
    private static InterventionCerfasActivity cerfasOf(DrawerActivity main, String intervention) {
        // Each call builds a new activity with the "interventionId" extra, so the CERFA screen
        // reloads every time.
        return Robolectric.buildActivity(InterventionCerfasActivity.class,
                new Intent(main, InterventionCerfasActivity.class).putExtra("interventionId", intervention)).setup().get();
    }

    /** The list's rows: it lays out its first on screen; each row as the list binds it. */
    private static java.util.List<BritedexBinding> rows(CerfasListFragment list) {
        // The list is laid out once to check that it has children exactly when the adapter has
        // items. Then a separate holder is created and bound for every position, so rows that
        // would be off screen are returned too.
        ShadowLooper.idleMainLooper();
        androidx.recyclerview.widget.RecyclerView view = (androidx.recyclerview.widget.RecyclerView) list.binding.appBar;
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        assertEquals(list.adapter.getItemCount() > 0, view.getChildCount() > 0);
        java.util.List<BritedexBinding> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.adapter.getItemCount(); i++) {
            BritedexViewHolder row = list.adapter.createViewHolder(view, list.adapter.getItemViewType(i));
            list.adapter.bindViewHolder(row, i);
            rows.add(row.getBinding());
        }
        return rows;
    }

    /** The stand-in's CERFA documents matching the conditions, read with the app's own FLUIDTECH client. */
    private static com.google.gson.JsonArray serverCerfas(String conditions) throws Exception {
        com.google.gson.JsonObject query = new com.google.gson.JsonObject();
        query.add("conditions", com.google.gson.JsonParser.parseString(conditions));
        return com.google.gson.JsonParser.parseString(fr.cytelix.solica.utils.service.ApiClientFactory
                .createApiWithSession(org.robolectric.RuntimeEnvironment.getApplication(),
                        fr.cytelix.solica.utils.jobs.JobApplication.currentUser.company.sessionFor(fr.cytelix.solica.users.AppModule.FLUIDTECH))
                .filterFluids(query).execute().body().string()).getAsJsonArray();
    }

    /**
     * The bar is the last child of the content root, and its second child is the next button.
     */
    private static android.view.View nextButton(fr.cytelix.basemodule.controller.BaseStepsActivity wizard) {
        ViewGroup root = (ViewGroup) ((ViewGroup) wizard.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup bar = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        return bar.getChildAt(1);
    }

    private static void next(BritedexActivity wizard, Step expected) {
        nextButton(wizard).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(expected.ordinal(), wizard.getStepIndex());
    }

    /**
     * The first two EditTexts of the step get the name and the position. The first signature view
     * gets one stroke from (10,10) to (80,40) on a 100 by 50 drawing.
     */
    private static void sign(fr.cytelix.basemodule.controller.BaseStepsActivity wizard, String name, String position) {
        android.view.View step = wizard.getCurrentFragment().getView();
        java.util.List<EditText> fields = all(step, EditText.class, new java.util.ArrayList<>());
        fields.get(0).setText(name);
        fields.get(1).setText(position);
        SignatureComponentView signature = all(step, SignatureComponentView.class, new java.util.ArrayList<>()).get(0);
        java.util.List<DrawView.Point> line = java.util.Arrays.asList(new DrawView.Point(10, 10), new DrawView.Point(80, 40));
        signature.setSignature(ViewSignature.Signature.fromDraw(new ViewSignature.Draw(100, 50, java.util.Collections.singletonList(line))));
    }

    /** Every view of that class in the tree, depth first. */
    private static <T> java.util.List<T> all(android.view.View view, Class<T> type, java.util.List<T> found) {
        // This collects views depth first into the given list, in pre-order, and returns that same
        // list.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /**
     * This is true when any TextView in the window shows exactly that text.
     */
    private static boolean shown(android.app.Activity activity, String text) {
        return all(activity.getWindow().getDecorView(), android.widget.TextView.class, new java.util.ArrayList<>()).stream()
                .anyMatch(v -> text.contentEquals(v.getText()));
    }
}
