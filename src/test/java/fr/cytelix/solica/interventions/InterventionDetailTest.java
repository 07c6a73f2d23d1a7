package fr.cytelix.solica.interventions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.DrawerActivity;
import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.controller.intervention.timeline.InterventionDetailActivity;
import fr.cytelix.solica.controller.intervention.timeline.contact.ContactListActivity;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.InterventionHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A tap on an intervention of the planned list opens its detail screen, which shows the
 * intervention with its description, contacts, attachments and equipment sections, each row's
 * label above its value; the contacts' "See more" lists them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class InterventionDetailTest {

    @Test
    public void aListTapOpensTheDetailWithItsSections() throws Exception {
        DrawerActivity main = OnSoli.mainScreen();
        View planned = OnSoli.open(main, AppMenuItem.SOLI_PLANNED).getView();
        RecyclerView list = planned.findViewById(R.id.recycler_view);
        InterventionListsTest.search(planned, R.id.action_search, "oven yearly");

        card(list, "Oven yearly check").performClick();

        Intent detail = SignedIn.nextStarted(main);
        assertEquals(InterventionDetailActivity.class.getName(), detail.getComponent().getClassName());
        InterventionDetailActivity screen = Robolectric.buildActivity(InterventionDetailActivity.class, detail).setup().get();
        OnSoli.settle();
        View content = screen.getWindow().getDecorView();
        assertTrue(OnSoli.shown(content, "Oven yearly check"));
        assertTrue(OnSoli.shows(content, "Check the oven burners and the extraction hood."));
        // contacts: the site's contact and its phone; attachments: the file; equipment: its procedure
        android.content.res.Resources res = screen.getResources();
        assertTrue(OnSoli.shows(content, res.getQuantityString(R.plurals.recipipents, 2, 2)));
        assertTrue(OnSoli.shows(content, res.getQuantityString(R.plurals.files_count, 1, 1)));
        assertTrue(OnSoli.shows(content, res.getQuantityString(R.plurals.procedure_count, 1, 1)));
        // each row's label stands above its value: the visit date under its label
        View dateLabel = label(content, screen.getString(R.string.helpers));
        View date = ((View) dateLabel.getParent().getParent()).findViewById(R.id.textViewContent);
        int[] labelAt = new int[2], dateAt = new int[2];
        dateLabel.getLocationInWindow(labelAt);
        date.getLocationInWindow(dateAt);
        assertTrue(labelAt[1] + dateLabel.getHeight() <= dateAt[1]);

        // the contacts' "See more" lists them
        View recipients = label(content, res.getQuantityString(R.plurals.recipipents, 2, 2));
        View card = (View) recipients.getParent();
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        Intent contacts = SignedIn.nextStarted(screen);
        assertEquals(ContactListActivity.class.getName(), contacts.getComponent().getClassName());
        ContactListActivity contactList = Robolectric.buildActivity(ContactListActivity.class, contacts).setup().get();
        OnSoli.settle();
        assertTrue(OnSoli.shown(contactList.getWindow().getDecorView(), "Claire Baker"));
    }

    /**
     * A site that is itself a contact is one of the on-site contacts, under its label; a field
     * definition the company gives without a model is passed over, and the others still give the
     * intervention's attachments.
     */
    @Test
    public void theServersInterventionKeepsItsContactSiteAndAttachments() {
        Intervention intervention = new Intervention();
        InterventionHelper.INSTANCE.updateFromJson(intervention, JsonParser.parseString("{\"_id\":\"5f1200000000000000009901\","
                + "\"customFields\":{\"photos\":[{\"_id\":\"5f1200000000000000009902\"}]},"
                + "\"shippingEntity\":{\"__t\":\"Contact\",\"label\":\"Ann Lee\",\"phones\":[\"0601020304\"]}}").getAsJsonObject(),
                JsonParser.parseString("[{\"key\":\"notes\",\"type\":\"Text\"},"
                        + "{\"key\":\"photos\",\"model\":\"Intervention\",\"type\":\"File\",\"options\":{\"mobile\":true}}]").getAsJsonArray());
        JsonArray contacts = intervention.getOnSiteContacts().getJsonElement().getAsJsonArray();
        assertEquals(2, contacts.size());
        assertEquals("Ann Lee", contacts.get(1).getAsJsonObject().get("fullname").getAsString());
        assertEquals("0601020304", contacts.get(1).getAsJsonObject().getAsJsonArray("phones").get(0).getAsString());
        assertEquals(1, intervention.getAttachments().getJsonElement().getAsJsonArray().size());
    }

    /** The shown text view under view that says exactly that. */
    private static View label(View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown() && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = label(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list's card that shows that title. */
    private static View card(RecyclerView list, String title) throws InterruptedException {
        assertTrue(OnSoli.shown(list, title));
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (OnSoli.shows(child, title)) {
                return child.findViewById(R.id.card);
            }
        }
        throw new AssertionError("no card " + title);
    }
}
