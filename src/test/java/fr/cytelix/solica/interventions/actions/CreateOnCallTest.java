package fr.cytelix.solica.interventions.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.textfield.TextInputLayout;

import fr.cytelix.authenticator.controller.drawer.AppMenuItem;
import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.DrawerActivity;
import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.interventions.CreateInterventionActivity;
import fr.cytelix.solica.interventions.process.InterventionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The on-call list's create action opens the creation form, with its tutorial the first
 * time; without a type it shows the required error, with the on-call type it creates the on-call
 * intervention and opens its process on the type's step; the step filled and the process ended, the
 * intervention and its step's value reach the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateOnCallTest {

    @Test
    public void onCallNeedsATypeThenStarts() throws Exception {
        // The reference data (types) comes with the interventions' download.
        DrawerActivity main = Actions.signedInWith("5f120000000000000000000a");
        main.selectMenuItem(AppMenuItem.SOLI_ONCALL);
        ShadowLooper.idleMainLooper();
        Fragment list = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        list.requireView().findViewById(R.id.action).performClick();
        Intent next = SignedIn.nextStarted(main);
        CreateInterventionActivity create = Robolectric.buildActivity(CreateInterventionActivity.class, next).setup().get();
        ViewPager2 pager = create.findViewById(R.id.pager_04d3);
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        ShadowLooper.idleMainLooper();
        // The first time, the form's tutorial shows over it, pointing at the type; a tap takes it away.
        android.view.ViewGroup decor = (android.view.ViewGroup) create.getWindow().getDecorView();
        View tutorial = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(tutorial instanceof fr.cytelix.materialintromodule.MaterialIntroView);
        long t = android.os.SystemClock.uptimeMillis();
        tutorial.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        tutorial.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(null, tutorial.getParent());
        View confirm = create.findViewById(R.id.button_00dc);
        confirm.performClick();
        assertEquals(create.getString(R.string.error_field_required),
                String.valueOf(((TextInputLayout) create.findViewById(R.id.text_input_layout_03d4)).getError()));

        // The company's on-call types are offered, also one that no intervention uses.
        android.widget.ListAdapter types = ((android.widget.AutoCompleteTextView) create.findViewById(R.id.type_input_009a)).getAdapter();
        StringBuilder offered = new StringBuilder();
        for (int i = 0; i < types.getCount(); i++) {
            offered.append(types.getItem(i)).append(';');
        }
        assertTrue(offered.toString(), offered.toString().contains("Order works;"));
        PauseStopTest.pick(create.findViewById(R.id.type_input_009a), 0);
        ((android.widget.EditText) create.findViewById(R.id.text_input_edit_text_016b)).setText("Boiler stopped");
        confirm.performClick();
        Actions.confirm();
        Intent process = SignedIn.nextStarted(create);
        assertEquals(InterventionActivity.class.getName(), process.getComponent().getClassName());
        InterventionActivity steps = Robolectric.buildActivity(InterventionActivity.class, process).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(steps.getCurrentFragment() instanceof fr.cytelix.solica.interventions.process.FormStepFragment);
        String id = steps.getInterventionId();
        assertTrue(id.startsWith("ON_CALL_"));
        // The step is filled and the process ended: the finish sends the new intervention and its step's value.
        fr.cytelix.solica.interventions.process.FormStepFragment form =
                (fr.cytelix.solica.interventions.process.FormStepFragment) steps.getCurrentFragment();
        ((fr.cytelix.solica.interventions.process.components.commentary.CommentaryComponentView) form.getFields().get(0))
                .binding.input.setText("Pump restarted");
        fr.cytelix.solica.interventions.process.ProcessRunTest.next(steps);
        Actions.confirm();
        SignedIn.finishedWork(id);
        com.google.gson.JsonObject sent = Actions.server(id);
        assertTrue(sent.get("result").toString(), sent.get("result").toString().contains("Pump restarted"));
    }
}
