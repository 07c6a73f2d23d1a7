/*
 * Shows a screen whose views are checked one by one after inflation and then held in an
 * InflatedLayoutBinding. onCreate attaches EndDemoClickListener instances with codes 0 and 1 to
 * two of those views. onOkButtonClick closes the activity, and onContactUsButtonClick opens the
 * support_email resource as a URI, reporting any failure through AnalyticsTracker. A missing view
 * stops onCreate with a NullPointerException that names it.
 */
package fr.cytelix.solica.interventions;

import app.badge.AnalyticsTracker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;

import app.ui.ListenerHost;

import app.ui.binding.InflatedLayoutBinding;

import app.intervention.form.EndDemoClickListener;

import fr.cytelix.solica.R;

import kotlinx.coroutines.y_2;

public class EndDemoActivity extends ListenerHost {

    /**
     * Assigned in onCreate only after every required view is found, and used by the failure path
     * of onContactUsButtonClick.
     */
    public InflatedLayoutBinding binding;

    public void onOkButtonClick(View v) {
        finish();
    }

    public void onContactUsButtonClick(View v) {
        try {
            // The support_email string is parsed as a URI for any app that handles ACTION_VIEW. If
            // no app can handle it, startActivity throws ActivityNotFoundException, which lands in
            // the catch below.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.support_email)));
            startActivity(intent);
        } catch (Exception e) {
            // binding.coordinatorLayout and the email_not_found string go to t0_2.t, and the
            // exception is then logged through AnalyticsTracker. Nothing is rethrown, so the
            // activity stays open.
            t0_2.t(binding.coordinatorLayout, R.string.email_not_found, 0);
            AnalyticsTracker.getInstance();
            AnalyticsTracker.logException(e);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = getLayoutInflater().inflate(2131558443, null, false);

        // id of the view being looked up, reported when it is missing
        int viewId = 2131362015;
        // viewId is updated before each lookup. If any lookup returns null, control drops out of
        // the nested ifs to the exception below, which names the view that was last looked up.
        LinearLayout linearLayout = (LinearLayout) y_2.d(rootView, 2131362015);
        if (linearLayout != null) {
            viewId = 2131362096;
            Button button = (Button) y_2.d(rootView, 2131362096);
            if (button != null) {
                // The root view itself is the CoordinatorLayout, and it is passed to the binding
                // twice.
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
                viewId = 2131362565;
                TextView textView = (TextView) y_2.d(rootView, 2131362565);
                if (textView != null) {
                    binding = new InflatedLayoutBinding(coordinatorLayout, linearLayout, button, coordinatorLayout, textView);
                    setContentView(binding.getCoordinatorLayout());

                    // listeners
                    ((Button) binding.title).setOnClickListener(new EndDemoClickListener(this, 0));
                    binding.footer.setOnClickListener(new EndDemoClickListener(this, 1));
                    // Returning here skips the exception, which is reached only when some lookup
                    // returned null.
                    return;
                }
            }
        }
        // getResourceName turns viewId into a package:type/entry name for the message. It throws
        // Resources.NotFoundException for an unknown id.
        String resourceName = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
