/*
 * Walks the on-call widget from placement to the creation form. After the signed-in setup and the
 * finished interventions download, a widget is created on the shadow AppWidgetManager, and its
 * configure activity is built with that widget id. A user and the on-call type are picked through
 * the dropdowns' click listeners, then the action button is clicked. The test then checks the
 * configured widget's text, taps it, and builds each screen from the intent the previous one
 * started: DrawerActivity, then CreateInterventionActivity. The on-call type id is matched at each
 * step, from the type list to the tap intent's extra.
 */
package fr.cytelix.solica.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.model.Type;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

/** The "create on-call intervention" widget is set up (account, on-call type) and a tap opens the SOLI main screen, which opens the on-call creation page with its type chosen. */
@RunWith(RobolectricTestRunner.class)
public class OnCallWidgetTest {

    @Test
    public void widgetIsConfiguredAndTapped() throws Exception {
        // Called for its signed-in setup only; the intent it returns is not used here.
        SignedIn.mainScreen();
        // The on-call type comes with the SOLI downloads (the seeded on-call intervention's type).
        SignedIn.finishedWork("downloadInterventions");
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget returns the new widget's id, which is used later both to configure the
        // widget and to fetch its view with getViewFor.
        int widgetId = widgets.createWidget(CreateOnCallInterventionWidgetProvider.class, fr.cytelix.solica.R.layout.widget_on_call);

        CreateOnCallInterventionConfigureActivity configure = Robolectric.buildActivity(CreateOnCallInterventionConfigureActivity.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
        pick(configure.binding.userField, 0);
        List<?> types = configure.users;
        // Position of the type row whose id matches the seeded on-call type; that same id must
        // later reach the tap intent.
        int onCall = -1;
        for (int i = 0; i < types.size(); i++) {
            if ("5f1700000000000000000301".equals(((Type) types.get(i)).typeId)) {
                onCall = i;
            }
        }
        pick(configure.binding.typeField, onCall);
        configure.binding.actionButton.performClick();

        assertTrue(configure.isFinishing());
        // RESULT_OK is the result the widget host reads as a finished configuration.
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        View widget = widgets.getViewFor(widgetId);
        assertEquals("Platform call-out", ((TextView) widget.findViewById(fr.cytelix.solica.R.id.types_text)).getText().toString());

        widget.findViewById(fr.cytelix.solica.R.id.widget_container).performClick();
        ShadowLooper.idleMainLooper();
        // The tap's start is recorded on the application's shadow, not on an activity's.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("widget tap opens the app", opened);
        assertEquals("fr.cytelix.solica.controller.DrawerActivity", opened.getComponent().getClassName());
        assertEquals("5f1700000000000000000301", opened.getStringExtra("createInterventionTypeId"));
        // The main screen then opens the creation screen on its on-call page.
        Activity main = Robolectric.buildActivity(fr.cytelix.solica.controller.DrawerActivity.class, opened).setup().get();
        Intent create = SignedIn.nextStarted(main);
        assertEquals("fr.cytelix.solica.interventions.CreateInterventionActivity", create.getComponent().getClassName());
        assertEquals("OnCall", create.getStringExtra("defaultView"));
        // ... with the widget's type chosen in its Type field
        Activity form = Robolectric.buildActivity(fr.cytelix.solica.interventions.CreateInterventionActivity.class, create).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(SignedIn.hasText(form.getWindow().getDecorView(), "Platform call-out"));
    }

    private static void pick(Object field, int position) {
        // The user taps the dropdown's row at that position.
        android.widget.AutoCompleteTextView dropdown = (android.widget.AutoCompleteTextView) field;
        // Calls the listener directly instead of opening the popup: a fresh ListView is passed as
        // the parent, and the position is passed as the row id too.
        dropdown.getOnItemClickListener().onItemClick(new android.widget.ListView(dropdown.getContext()), dropdown, position, position);
    }
}
