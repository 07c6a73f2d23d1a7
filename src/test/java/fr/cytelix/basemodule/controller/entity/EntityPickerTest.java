/*
 * Robolectric tests of the client picker. Both tests first get a FLUIDTECH token through
 * AccountAuthenticatorCall, then open SelectEntityActivity with openPicker. The first test
 * searches, polls the laid-out list until two entity cards appear, and taps one, which must finish
 * the picker with that entity. The second test opens CreateEntityActivity from the done menu item,
 * checks that an empty save is refused, fills the form, and confirms the dialog. It then passes
 * the form's result back to the picker, which must finish with the new entity.
 */
package fr.cytelix.basemodule.controller.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.intents.ActivityContract;

import fr.cytelix.authenticator.users.AccountAuthenticatorCall;
import fr.cytelix.solica.R;
import fr.cytelix.solica.users.AppModule;
import fr.cytelix.solica.utils.jobs.JobApplication;
import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.model.Entity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The clients a search matches are listed (GET /crm/entities) and one is picked; one is created (POST /crm/entities) and comes back as the pick. */
@RunWith(RobolectricTestRunner.class)
public class EntityPickerTest {

    @Test
    public void clientIsSearchedAndPicked() throws Exception {
        SignedIn.mainScreen();
        // The picker searches with the FLUIDTECH session, whose token the app's authenticator gets.
        AccountAuthenticatorCall.getAuthToken(JobApplication.currentUser.credentials.getAuth(AppModule.FLUIDTECH));
        SelectEntityActivity select = openPicker();
        EntitySearchFragment search = (EntitySearchFragment) select.getSupportFragmentManager().findFragmentById(R.id.content_frame);

        // Both clients the search matches are listed.
        search.search("Platform Bakery");
        View row = null;
        View other = null;
        // Search results arrive asynchronously. Each pass sleeps 100 ms, runs the main looper, and
        // measures and lays out the list again so that new rows become views. The loop stops once
        // both cards are found or after 100 passes.
        for (int i = 0; i < 100 && (row == null || other == null); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            RecyclerView list = search.getBinding().recyclerView;
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            row = rowWith(list, "Platform Bakery");
            other = rowWith(list, "Platform Bakery Annex");
        }
        assertNotNull("client found", row);
        assertNotNull("other client found", other);
        // Tapping a card must finish the picker with RESULT_OK and the chosen Entity as the
        // "entity" parcelable extra.
        row.performClick();

        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Entity picked = shadowOf(select).getResultIntent().getParcelableExtra("entity");
        assertEquals("5f1700000000000000000201", picked.getEntityId());
    }

    @Test
    public void clientIsCreatedOnceItsRequiredFieldsAreGiven() throws Exception {
        SignedIn.mainScreen();
        // The picker searches with the FLUIDTECH session, whose token the app's authenticator gets.
        AccountAuthenticatorCall.getAuthToken(JobApplication.currentUser.credentials.getAuth(AppModule.FLUIDTECH));
        SelectEntityActivity select = openPicker();
        EntitySearchFragment search = (EntitySearchFragment) select.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The done menu item starts the creation form. The form is built from that started intent
        // so that it receives the extras the picker put in it.
        shadowOf(select).clickMenuItem(R.id.done);
        Intent create = shadowOf(select).getNextStartedActivity();
        CreateEntityActivity form = Robolectric.buildActivity(CreateEntityActivity.class, create).setup().get();

        // Nothing given: the type and the name are required.
        form.getBinding().saveButton.performClick();
        assertNotNull(form.getBinding().textInputLayoutType.getError());

        // The position of ORGANIZATION in the adapter's filtered items is passed to the item click
        // listener directly, the same way a tap on that entry in the dropdown would pass it.
        int organization = form.getEntityAdapter().getFilteredItems().indexOf(Entity.EntityType.ORGANIZATION);
        form.getBinding().autoCompleteField.getOnItemClickListener().onItemClick(null, null, organization, organization);
        form.getBinding().editTextLabel.setText("Platform Dairy");
        form.getBinding().editTextAddressLine1.setText("9 quai du Lait");
        form.getBinding().editTextCity.setText("Lyon");
        form.getBinding().editTextCountry.setText("FR");
        // This save goes past validation and shows a dialog, and its positive button triggers the
        // creation.
        form.getBinding().saveButton.performClick();
        ShadowLooper.idleMainLooper();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Creation runs off the main thread. This loop polls up to 100 times at 100 ms each until
        // the form finishes.
        for (int i = 0; i < 100 && !form.isFinishing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("created", form.isFinishing());

        // Robolectric does not pass the form's result to the picker by itself, so the result code
        // and intent are handed over by hand.
        shadowOf(select).receiveResult(create, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertTrue(select.isFinishing());
        Entity picked = shadowOf(select).getResultIntent().getParcelableExtra("entity");
        assertEquals("Platform Dairy", picked.getLabel());
        // An id of 24 characters shows that the picked entity carries the id that came back from
        // creation, not an empty value.
        assertEquals(24, picked.getEntityId().length());
    }

    private static SelectEntityActivity openPicker() {
        // ActivityContract builds the picker intent from a FluidtechEntity with no id and the
        // label "Client".
        Intent pick = new ActivityContract(11).createIntent(RuntimeEnvironment.getApplication(), new FluidtechEntity(null, "Client"));
        return Robolectric.buildActivity(SelectEntityActivity.class, pick).setup().get();
    }

    /** The entity card showing that text. */
    private static View rowWith(View view, String text) {
        // The search is depth first. It returns the first EntityView that shows the text, and null
        // when there is none, which keeps the polling loop going.
        if (view instanceof fr.cytelix.basemodule.view.EntityView && SignedIn.hasText(view, text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowWith(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
