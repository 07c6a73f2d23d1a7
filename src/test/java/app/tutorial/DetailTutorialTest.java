/*
 * Follows the first opening of an intervention. The drawer is set up and asked to open an
 * intervention, and the detail activity is built from the captured intent. The window is laid out,
 * and the tutorial offer must appear as the latest dialog. Accepting it must put a visible
 * MaterialIntroView somewhere in the window.
 */
package app.tutorial;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import fr.cytelix.materialintromodule.MaterialIntroView;
import fr.cytelix.solica.controller.DrawerActivity;
import fr.cytelix.solica.controller.SignedIn;
import fr.cytelix.solica.controller.intervention.timeline.InterventionDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The first opening of an intervention offers its tutorial, which then highlights the screen's parts. */
@RunWith(RobolectricTestRunner.class)
public class DetailTutorialTest {

    @Test
    public void firstDetailOpeningShowsTheTutorial() throws Exception {
        Intent main = SignedIn.mainScreen();
        // The download work is reported finished before the drawer is created.
        SignedIn.finishedWork("downloadInterventions");
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class, main).setup().get();
        drawer.openIntervention("5f1700000000000000000001", null);
        // openIntervention starts the detail screen through an intent, which is captured here
        // rather than launched.
        Intent detailIntent = shadowOf(drawer).getNextStartedActivity();
        InterventionDetailActivity detail = Robolectric.buildActivity(InterventionDetailActivity.class, detailIntent).setup().get();
        ShadowLooper.idleMainLooper();
        View root = detail.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Gives the window real sizes before the tutorial's steps are placed.
        root.layout(0, 0, 480, 800);

        // The tutorial offer is expected to be the most recently shown dialog.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("tutorial offered", offer);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The intro view is searched for from the decor view because it may be attached anywhere
        // in the window.
        MaterialIntroView intro = find(root);
        assertNotNull("tutorial step shown", intro);
        assertTrue(intro.getVisibility() == View.VISIBLE);
    }

    /**
     * Depth-first search that returns the first MaterialIntroView met, or null when there is none.
     */
    private static MaterialIntroView find(View view) {
        if (view instanceof MaterialIntroView) {
            return (MaterialIntroView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MaterialIntroView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
