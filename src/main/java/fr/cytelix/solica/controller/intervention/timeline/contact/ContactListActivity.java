/*
 * Shows a list of contacts passed in as a JSON string extra. onCreate checks each required view,
 * parses the "jsonContacts" extra into a JsonArray and sets a plural count as the toolbar title.
 * It then calls loadContacts, which turns each element into a Contact in the shared contacts list.
 * Only after that list is filled is it given to an expandable-list adapter, so loadContacts must
 * run before the adapter is built. A list with a single contact has its group expanded at once,
 * and the toolbar's home button goes back.
 */
package fr.cytelix.solica.controller.intervention.timeline.contact;

import callbacks.CallbackListener;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2;
import androidx.appcompat.app.ActionBar;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import app.intents.ActivityContract;

import fr.cytelix.basemodule.controller.BaseActivity;
import fr.cytelix.solica.model.Contact;

import app.ui.binding.InflatedLayoutBinding;

import java.util.ArrayList;

import kotlinx.coroutines.y_2;

import app.contact.ContactExpandableAdapter;
import app.dispatch.ActivityHost;
import app.badge.AnalyticsTracker;
import app.compat.ErrorLogger;

public class ContactListActivity extends BaseActivity {

    /**
     * Group index expanded when exactly one contact loaded; with a single group, index 0 is that
     * group.
     */
    public static final int DEFAULT_POSITION = 0;

    public InflatedLayoutBinding binding;

    public JsonArray jsonContacts;

    public String interventionId;

    /**
     * Filled by loadContacts and shared with the adapter built in onCreate; it holds only the
     * elements that converted into a Contact.
     */
    public final ArrayList contacts = new ArrayList();
    public final ActivityResultLauncher contactPicker = registerForActivityResult(new ActivityContract(3), new CallbackListener(18, this));

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        View view = getLayoutInflater().inflate(2131558435, null, false);
        // missingId is moved forward before each lookup so that, if a lookup gives null, the
        // exception at the end names the id that failed.
        int missingId = 2131361914;
        AppBarLayout appBarLayout = (AppBarLayout) y_2.d(view, 2131361914);
        if (appBarLayout != null) {
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
            missingId = 2131362225;
            ExpandableListView listView = (ExpandableListView) y_2.d(view, 2131362225);
            if (listView != null) {
                missingId = 2131362998;
                MaterialToolbar materialToolbar = (MaterialToolbar) y_2.d(view, 2131362998);
                if (materialToolbar != null) {
                    binding = new InflatedLayoutBinding(coordinatorLayout, appBarLayout, coordinatorLayout, listView, materialToolbar, 0);

                    setContentView(binding.getCoordinatorLayout());

                    try {
                        Intent intent = getIntent();
                        String jsonString = intent.getStringExtra("jsonContacts");
                        // The extra is parsed only when non-empty; an absent or empty extra leaves
                        // jsonContacts null, and onCreate returns before setting the title, action
                        // bar or adapter.
                        if (!TextUtils.isEmpty(jsonString)) {
                            jsonContacts = N5_2.u(jsonString).getAsJsonArray();
                        }

                        if (jsonContacts == null) return;

                        int nbContacts = jsonContacts.size();

                        Toolbar toolbar = findViewById(2131362998);
                        // The count both selects the plural form and fills its format argument. It
                        // counts JSON elements, including any that loadContacts skips, so the
                        // title can exceed the rows shown (e.g. 3 elements with 1 bad one gives a
                        // title for 3 and 2 rows).
                        toolbar.setTitle(getResources().getQuantityString(2131689486, nbContacts, nbContacts));
                        setSupportActionBar(toolbar);
                        ActionBar actionBar = getSupportActionBar();
                        if (actionBar != null) {
                            actionBar.setDisplayHomeAsUpEnabled(true);
                        }

                        loadContacts();

                    } catch (Exception e) {
                        // Any failure while reading the extra or loading contacts is logged, and
                        // onCreate returns without an adapter.
                        e.printStackTrace();
                        AnalyticsTracker.getInstance();
                        AnalyticsTracker.logException(e);
                        return;
                    }

                    // Reached only if the block above completed, so contacts is already filled.
                    try {
                        ContactExpandableAdapter adapter = new ContactExpandableAdapter(this, contacts);
                        adapter.host = new ActivityHost(this);
                        ((ExpandableListView) binding.title).setAdapter(adapter);
                        // Auto-expands only when exactly one contact loaded; with zero or several,
                        // all groups start collapsed.
                        if (contacts.size() == 1) {
                            ((ExpandableListView) binding.title).expandGroup(ContactListActivity.DEFAULT_POSITION);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AnalyticsTracker.getInstance();
                        AnalyticsTracker.logException(e);
                    }
                    return;
                }
            }
        }
        // Reached only when a lookup returned null; missingId then holds that view's id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Appends to contacts without clearing it first, so each call adds the elements again;
     * jsonContacts must be non-null.
     */
    public final void loadContacts() {

        for (JsonElement jsonContact : jsonContacts) {
            try {
                Contact contact = Contact.fromJson(jsonContact.getAsJsonObject());
                contacts.add(contact);
            } catch (Exception e) {
                ErrorLogger.log(AnalyticsTracker.Companion, e);
            }
        }
    }
}
