package fr.cytelix.loka.controller;

import recycler.ListItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.mlkit_common.o_2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import app.adapter.MixedListAdapter;
import fr.cytelix.basemodule.controller.BaseActivity;
import fr.cytelix.loka.model.EquipmentIntervention;
import fr.cytelix.solica.utils.jobs.JobApplication;

import app.ui.binding.SelectStockBinding;

import java.util.ArrayList;

import kotlinx.coroutines.y_2;

import selection.EntitySelectionListener;

/**
 * Lists the interventions of one equipment, given by the equipmentId extra; picking one opens it
 * through a VIEW intent.
 */
public class InterventionsActivity extends BaseActivity implements EntitySelectionListener {
    public MixedListAdapter adapter;
    public SelectStockBinding binding;

    @Override
    public final void onEntitySelected(Object obj) {
        // Items are assumed to be EquipmentIntervention; any other object throws
        // ClassCastException.
        EquipmentIntervention equipmentIntervention = (EquipmentIntervention) obj;
        Intent intent = new Intent("android.intent.action.VIEW");
        // The intervention id is appended unescaped as the last path segment.
        StringBuilder sb = new StringBuilder("https://portal.example/interventions/");
        sb.append(equipmentIntervention.interventionId);
        startActivity(intent.setData(Uri.parse(sb.toString())));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        ArrayList list;
        super.onCreate(bundle);
        LayoutInflater layoutInflater = getLayoutInflater();
        View inflate = layoutInflater.inflate(2131558454, null, false);
        int i = 2131361914;
        if (((AppBarLayout) y_2.d(inflate, 2131361914)) != null) {
            CoordinatorLayout coordinatorLayout2 = (CoordinatorLayout) inflate;
            i = 2131362623;
            RecyclerView recyclerView = (RecyclerView) y_2.d(inflate, 2131362623);
            if (recyclerView != null) {
                i = 2131362998;
                MaterialToolbar materialToolbar = (MaterialToolbar) y_2.d(inflate, 2131362998);
                if (materialToolbar != null) {
                    this.binding = new SelectStockBinding(coordinatorLayout2, recyclerView, materialToolbar, 1);
                    setContentView(coordinatorLayout2);
                    setSupportActionBar(this.binding.toolbar);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setTitle(2131821556);
                    String stringExtra = getIntent().getStringExtra("equipmentId");
                    // A missing or empty equipmentId skips the query and hands the adapter a null
                    // list.
                    if (!TextUtils.isEmpty(stringExtra)) {
                        SQLiteDatabase readableDatabase = JobApplication.instance.database.getReadableDatabase();
                        // Both the equipment id and the row cap are bound as parameters; rows come
                        // newest first by real_begin_at, at most 100.
                        StringBuilder sb = new StringBuilder("SELECT intervention.* FROM EQUIPMENT_INTERVENTION intervention JOIN EQUIPMENT_INTERVENTION_EQUIPMENT equipment_intervention ON equipment_intervention.intervention_id = intervention.intervention_id WHERE equipment_intervention.equipment_id = ? ORDER BY real_begin_at DESC LIMIT ?");
                        list = o_2.w(EquipmentIntervention.class, readableDatabase.rawQuery(sb.toString(), new String[]{stringExtra, String.valueOf(100)}));
                    } else {
                        list = null;
                    }
                    MixedListAdapter mixedListAdapter = new MixedListAdapter(list, this, 2);
                    this.adapter = mixedListAdapter;
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                    this.binding.recyclerView.addItemDecoration(new DividerItemDecoration(this, linearLayoutManager.getOrientation()));
                    this.binding.recyclerView.setLayoutManager(linearLayoutManager);
                    this.binding.recyclerView.setItemAnimator(new ListItemAnimator());
                    this.binding.recyclerView.setAdapter(this.adapter);
                    return;
                }
            }
        }
        // Names the first required view missing from the layout, as tracked by i.
        String resourceName = inflate.getResources().getResourceName(i);
        StringBuilder sb2 = new StringBuilder("Missing required view with ID: ");
        sb2.append(resourceName);
        throw new NullPointerException(sb2.toString());
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Other items go to the superclass; this one finishes the screen and is reported as
        // handled.
        if (menuItem.getItemId() != 16908332) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }
}
