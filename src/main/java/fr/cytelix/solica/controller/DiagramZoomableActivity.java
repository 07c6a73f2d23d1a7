/*
 * Shows the Diagram from the intent extra "diagram". If its local file exists, Glide loads it into
 * cardView; otherwise footerLayout is shown, and actionButton (DiagramClickListener action 0)
 * starts a download with listLayout visible meanwhile. Each visibility switch shows one of
 * cardView, footerLayout and listLayout and hides the other two. Zoom touch handling is attached
 * only between onResume and onPause. onStop dismisses the tracked dialogs and disposes the pending
 * download.
 */
package fr.cytelix.solica.controller;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.badge.AnalyticsTracker;
import app.support.ValueHolder;
import app.ui.binding.ListScreenBinding;

import com.google.android.gms.internal.mlkit_vision_barcode.q0_2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import fr.cytelix.solica.interventions.process.components.diagram.Diagram;

import java.util.ArrayList;
import java.util.Iterator;

import kotlinx.coroutines.y_2;
import zoom.ZoomTouchListener;

public class DiagramZoomableActivity extends app.ui.ListenerHost {
    public ListScreenBinding binding;
    public Diagram diagram;
    /**
     * Every dialog opened from this screen is collected here so that onStop can dismiss it.
     */
    public final ArrayList dialogs = new ArrayList<>();
    /**
     * Stays null until action 0 starts a download; onStop checks it before disposing.
     */
    public ValueHolder diagramTask = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and without attaching, because the root itself becomes the
        // content view below.
        View view = getLayoutInflater().inflate(2131558440, null, false);
        // Look up every required view; the id of the first missing one is reported below
        int id = 2131361914;
        // When every lookup succeeds the method returns before the throw; a null at any level
        // falls through to it with id naming that view.
        if ((AppBarLayout) y_2.d(view, 2131361914) != null) {
            id = 2131362092;
            TextView textView = (TextView) y_2.d(view, 2131362092);
            if (textView != null) {
                CoordinatorLayout layout = (CoordinatorLayout) view;
                id = 2131362311;
                ImageView imageView = (ImageView) y_2.d(view, 2131362311);
                if (imageView != null) {
                    id = 2131362597;
                    LinearProgressIndicator indicator = (LinearProgressIndicator) y_2.d(view, 2131362597);
                    if (indicator != null) {
                        id = 2131362602;
                        LinearLayout progressLayout = (LinearLayout) y_2.d(view, 2131362602);
                        if (progressLayout != null) {
                            id = 2131362632;
                            Button button = (Button) y_2.d(view, 2131362632);
                            if (button != null) {
                                id = 2131362633;
                                LinearLayout downloadLayout = (LinearLayout) y_2.d(view, 2131362633);
                                if (downloadLayout != null) {
                                    id = 2131362998;
                                    MaterialToolbar toolbar = (MaterialToolbar) y_2.d(view, 2131362998);
                                    if (toolbar != null) {
                                        // The root CoordinatorLayout fills two constructor slots.
                                        this.binding = new ListScreenBinding(layout, textView, layout, imageView, indicator,
                                                progressLayout, button, downloadLayout, toolbar);
                                        this.setContentView(layout);
                                        // If any setup step throws, the exception is logged and
                                        // the activity finishes instead of showing a partly set-up
                                        // screen.
                                        try {
                                            // Action 0 on the button starts the download; action 1
                                            // on the title text opens the comment dialog.
                                            this.binding.actionButton.setOnClickListener(new DiagramClickListener(this, 0));
                                            this.binding.titleText.setOnClickListener(new DiagramClickListener(this, 1));


                                            setSupportActionBar(this.binding.toolbar);
                                            if (getSupportActionBar() != null) {
                                                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                            }

                                            this.diagram = q0_2.p(this.getIntent(), "diagram", Diagram.class);
                                            if (this.diagram.getFile(this).exists()) {
                                                this.loadDiagramImage();
                                            } else {
                                                this.binding.cardView.setVisibility(View.GONE);
                                                this.binding.footerLayout.setVisibility(View.VISIBLE);
                                                this.binding.listLayout.setVisibility(View.GONE);
                                            }

                                            // TextUtils.isEmpty is true for both null and "", so a
                                            // diagram without a comment hides the title text.
                                            if (TextUtils.isEmpty(this.diagram.getComment())) {
                                                this.binding.titleText.setVisibility(View.GONE);
                                            } else {
                                                this.binding.titleText.setText(this.diagram.getComment());
                                                this.binding.titleText.setVisibility(View.VISIBLE);
                                            }
                                        } catch (Exception e) {
                                            AnalyticsTracker.getInstance();
                                            AnalyticsTracker.logException(e);
                                            e.printStackTrace();
                                            this.finish();
                                        }
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reports the resource name of the first view that was not found, as tracked in id.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Finishes for that one item id but still calls super, so the base class sees every item.
        if (item.getItemId() == 16908332) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Cleared on pause and recreated on resume, so the image takes no zoom gestures while
        // paused.
        this.binding.cardView.setOnTouchListener(null);
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.binding.cardView.setOnTouchListener(new ZoomTouchListener(this.binding.cardView.getContext()));
    }

    @Override
    public final void onStop() {
        // Dismisses only dialogs that are non-null and still showing, so ones already closed are
        // skipped.
        Iterator it = this.dialogs.iterator();

        while (it.hasNext()) {
            Dialog dialog = (Dialog) it.next();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        if (this.diagramTask != null) {
            // Called only if a download was ever started.
            this.diagramTask.disposePending();
        }

        super.onStop();
    }

    /**
     * Switches to the image area and loads the local file. The same drawable serves as placeholder
     * and error image, so a failed load looks the same as a pending one.
     */
    public final void loadDiagramImage() {
        this.binding.cardView.setVisibility(View.VISIBLE);
        this.binding.footerLayout.setVisibility(View.GONE);
        this.binding.listLayout.setVisibility(View.GONE);
        ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(this)
                .load(this.diagram.getFile(this))
                .placeholder(2131230839))
                .error(2131230839))
                .into(this.binding.cardView);
    }
}
