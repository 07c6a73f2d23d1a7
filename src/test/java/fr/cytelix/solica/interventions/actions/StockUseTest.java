/*
 * Signs in for one intervention, polls the local database until the seeded product appears, then
 * opens the process screen's stock menu to reach the stock search screen and taps the add button
 * on the product's row. It then checks that the intervention records exactly the one stock id, and
 * that the cart screen shows one row with the product's name and its available quantity. Each
 * screen is built from the Intent the screen before it started, so the steps must run in this
 * order.
 */
package fr.cytelix.solica.interventions.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.controller.stock.StockActivity;
import fr.cytelix.solica.controller.stock.StockSearchActivity;
import fr.cytelix.solica.interventions.process.InterventionActivity;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.utils.jobs.JobApplication;

import app.dao.DatabaseQueries;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/** Stock used on an intervention, picked from the process screen's stock menu. */
@RunWith(RobolectricTestRunner.class)
public class StockUseTest {
    /**
     * The intervention used for sign-in, for the "interventionId" extra and for polling the stored
     * consumed stock ids.
     */
    static final String ID = "5f1900000000000000000001";
    /**
     * The only stock id the intervention should hold once the product's add button is tapped.
     */
    static final String STOCK = "5f1900000000000000004001";

    @Test
    public void pickedStockIsStoredOnTheInterventionAndListedInItsCart() throws Exception {
        Actions.signedInWith(ID);
        // The warehouses and their stocks are downloaded after sign-in.
        for (int i = 0; i < 200 && DatabaseQueries.searchProducts(JobApplication.currentUser.companyId, "VALVE-19", null).isEmpty(); i++) {
            // Each round advances the main looper by 100 ms and also sleeps 100 ms of real time,
            // so the download has up to 200 rounds (about 20 s) before the assertion below.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        // Exactly one product must match "VALVE-19". If the download never finished, the test
        // fails here with 0 rather than later on an empty list.
        assertEquals(1, DatabaseQueries.searchProducts(JobApplication.currentUser.companyId, "VALVE-19", null).size());

        Intent start = new Intent(RuntimeEnvironment.getApplication(), InterventionActivity.class);
        start.putExtra("interventionId", ID);
        InterventionActivity process = Robolectric.buildActivity(InterventionActivity.class, start).setup().get();
        // The openStock item only starts the next screen; nextStarted returns that Intent, and its
        // target is checked before the screen is built from it.
        process.onOptionsItemSelected(new RoboMenuItem(R.id.openStock));
        Intent next = SignedIn.nextStarted(process);
        assertEquals(StockSearchActivity.class.getName(), next.getComponent().getClassName());
        StockSearchActivity search = Robolectric.buildActivity(StockSearchActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();

        // The product's add button: its only stock is taken at once.
        RecyclerView list = search.findViewById(R.id.list);
        // A RecyclerView creates no row views until it is measured and laid out, so findText would
        // find nothing without this fixed 480x2000 pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        View row = Actions.findText(list, "Stock valve 19");
        assertNotNull("the seeded product is not listed", row);
        // findText can return a view nested inside the row, so this climbs to the list's direct
        // child, which lets findButton search the whole row.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        MaterialButton add = findButton(row);
        assertNotNull(add);
        add.performClick();
        ShadowLooper.idleMainLooper();
        // Polls the stored intervention until its consumed stock ids are non-null and non-empty,
        // because the add is saved after the click.
        Intervention intervention = Actions.waitFor(ID, i -> i.getConsummedStockIds() != null && i.getConsummedStockIds().length > 0);
        // Comparing as lists checks both the count and the value: one id, equal to STOCK.
        assertEquals(Arrays.asList(STOCK), Arrays.asList(intervention.getConsummedStockIds()));

        // The cart lists it.
        search.onOptionsItemSelected(new RoboMenuItem(R.id.action_cart));
        Intent cart = SignedIn.nextStarted(search);
        StockActivity stock = Robolectric.buildActivity(StockActivity.class, cart).setup().get();
        assertEquals(1, ((LinearLayout) stock.binding.rowsContainer).getChildCount());
        assertTrue(Actions.findText(stock.binding.rowsContainer, "Stock valve 19") != null);
        // The quantity is rendered as a decimal, so 12 reads "12.0".
        assertNotNull("the row reads the quantity available", Actions.findText(stock.binding.rowsContainer, "Available before: 12.0"));
    }

    /**
     * Depth-first, in child order, checking the view itself first. Returns the first
     * MaterialButton found, or null when the subtree holds none.
     */
    private static MaterialButton findButton(View view) {
        if (view instanceof MaterialButton) {
            return (MaterialButton) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                MaterialButton found = findButton(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
