package fr.cytelix.solica.interventions.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.textfield.TextInputLayout;

import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.DrawerActivity;
import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.interventions.CreateInterventionActivity;
import fr.cytelix.solica.interventions.SelectOrderActivity;
import fr.cytelix.solica.utils.jobs.JobApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * Creation with an order: the planning's add button opens the creation form on its order page; it
 * asks for an order first, then the picked order, a type and its title and description create the
 * intervention on the server (the user's server id as its technician), which comes back on the
 * device with the order and opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateWithOrderTest {
    static final String ORDER = "5f1900000000000000005001";

    @Test
    public void orderIsRequiredThenTheInterventionIsCreatedWithIt() throws Exception {
        DrawerActivity main = Actions.signedInWith(StockUseTest.ID);
        main.selectMenuItem(AppMenuItem.SOLI_PLANNING);
        ShadowLooper.idleMainLooper();
        Fragment planning = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        planning.requireView().findViewById(R.id.fab).performClick();
        CreateInterventionActivity create = Robolectric.buildActivity(CreateInterventionActivity.class, SignedIn.nextStarted(main)).setup().get();
        ViewPager2 pager = create.findViewById(R.id.pager_04d3);
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 2000);
        ShadowLooper.idleMainLooper();
        assertEquals(0, pager.getCurrentItem());

        // Without an order the form stops at the order field.
        View submit = create.findViewById(R.id.button_00dc);
        submit.performClick();
        ShadowLooper.idleMainLooper();
        TextInputLayout orderInput = create.findViewById(R.id.order_input);
        assertEquals(create.getString(R.string.error_field_required), String.valueOf(orderInput.getError()));

        // Touching the order field opens the order search; the seeded order is picked there.
        EditText orderText = orderInput.getEditText();
        long t = SystemClock.uptimeMillis();
        orderText.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        orderText.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult search = shadowOf(create).getNextStartedActivityForResult();
        assertNotNull("the order search did not open", search);
        assertEquals(SelectOrderActivity.class.getName(), search.intent.getComponent().getClassName());
        SelectOrderActivity orders = Robolectric.buildActivity(SelectOrderActivity.class, search.intent).setup().get();
        orders.search("ORD-1901");
        for (int i = 0; i < 100 && orders.adapter.getItemCount() == 0; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        RecyclerView list = (RecyclerView) orders.binding.orderList;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        assertNotNull("the seeded order is not listed (" + orders.adapter.getItemCount() + " found: " + ((android.widget.TextView) orders.binding.pager).getText() + ")", list.getChildAt(0));
        list.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(orders).getResultCode());
        shadowOf(create).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(orders).getResultIntent());
        ShadowLooper.idleMainLooper();

        // The order's title and description fill the form; a type is chosen and the form sent.
        View typeInput = create.findViewById(R.id.type_input_009a);
        PauseStopTest.pick(typeInput, 0);
        submit.performClick();
        Actions.confirm();
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try (android.database.Cursor c = JobApplication.instance.getDatabase().getReadableDatabase()
                    .rawQuery("SELECT TITLE, ID_INTERVENTION FROM INTERVENTION WHERE ORDER_ID = ?", new String[]{ORDER})) {
                if (c.moveToFirst()) {
                    assertEquals("Order 1901 boiler works", c.getString(0));
                    // sent with the user's server id as its technician, it opens
                    com.google.gson.JsonObject sent = Actions.server(c.getString(1));
                    assertEquals("5f0000000000000000000a01", sent.get("technician").getAsString());
                    assertEquals("5f0000000000000000000a01", sent.getAsJsonArray("technicians").get(0).getAsString());
                    android.view.View detail = Actions.detail(c.getString(1)).getWindow().getDecorView();
                    assertNotNull(Actions.findText(detail, "Order 1901 boiler works"));
                    return;
                }
            }
            Thread.sleep(100);
        }
        fail("the intervention created with the order never came back from the server");
    }
}
