/*
 * Builds a form screen with a button, text views and toolbar in onCreate. onStart and onStop keep
 * a broadcast receiver for the QR code list update action registered only while the screen is
 * started.
 */
package fr.cytelix.loka.controller;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import app.clicks.ClickHandler;
import app.ui.ChangeReceiver;
import app.ui.ListenerHost;
import app.ui.binding.FormLayoutBinding;

import kotlinx.coroutines.y_2;

public class EquipmentNotFoundActivity extends ListenerHost {
    public FormLayoutBinding binding;
    /**
     * Matches only intents whose action is exactly this string.
     */
    public final IntentFilter intentFilter = new IntentFilter("fr.cytelix.loka.qrcodelistupdate");
    public final ChangeReceiver receiver = new ChangeReceiver(6, this);

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        View inflate = getLayoutInflater().inflate(2131558445, null, false);
        // i holds the id of the view being looked up, so when a lookup returns null the exception
        // below names that view.
        int i = 2131361840;
        Button button = (Button) y_2.d(inflate, 2131361840);
        if (button != null) {
            i = 2131361914;
            AppBarLayout appBarLayout = (AppBarLayout) y_2.d(inflate, 2131361914);
            if (appBarLayout != null) {
                // The root is itself the CoordinatorLayout, and it is passed to the binding twice,
                // once as root and once as its own field.
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) inflate;
                i = 2131362381;
                LinearLayout linearLayout = (LinearLayout) y_2.d(inflate, 2131362381);
                if (linearLayout != null) {
                    i = 2131362500;
                    TextView textView2 = (TextView) y_2.d(inflate, 2131362500);
                    if (textView2 != null) {
                        i = 2131362628;
                        LinearLayout linearLayout2 = (LinearLayout) y_2.d(inflate, 2131362628);
                        if (linearLayout2 != null) {
                            i = 2131362754;
                            TextView textView3 = (TextView) y_2.d(inflate, 2131362754);
                            if (textView3 != null) {
                                i = 2131362998;
                                MaterialToolbar materialToolbar = (MaterialToolbar) y_2.d(inflate, 2131362998);
                                if (materialToolbar != null) {
                                    // Reached only when all seven views were found, because any
                                    // null drops out of the nesting to the throw.
                                    this.binding = new FormLayoutBinding(coordinatorLayout, button, appBarLayout, coordinatorLayout, linearLayout, textView2, linearLayout2, textView3, materialToolbar);
                                    setContentView(this.binding.getRoot());
                                    this.binding.button.setOnClickListener(new ClickHandler(13, this));
                                    setSupportActionBar(this.binding.toolbar);
                                    // setSupportActionBar must run first so that
                                    // getSupportActionBar returns the bar backed by the toolbar.
                                    if (getSupportActionBar() != null) {
                                        getSupportActionBar().show();
                                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                    }
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // finish() runs for this one item id, but the call still falls through to super, whose
        // result is returned.
        if (menuItem.getItemId() == 16908332) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so updates arrive only while the screen is
        // started; the two calls must stay paired, because unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        registerReceiver(this.receiver, this.intentFilter);
    }

    @Override
    public final void onStop() {
        super.onStop();
        unregisterReceiver(this.receiver);
    }
}
