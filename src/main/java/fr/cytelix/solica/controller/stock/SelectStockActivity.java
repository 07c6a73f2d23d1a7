/*
 * Lets the user pick one stock and returns that stock's reference to the caller as the "stockId"
 * extra with RESULT_OK. onCreate checks the required views, then queries the selectable stocks
 * using the "productId" and "editedStocks" extras. A single candidate is returned at once without
 * showing the list. Otherwise the items go into a MultiViewAdapter that receives this activity,
 * whose EntitySelectionListener callback onItemSelected finishes with the same result.
 */
package fr.cytelix.solica.controller.stock;

import app.dao.DatabaseQueries;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import fr.cytelix.basemodule.controller.BaseActivity;
import fr.cytelix.fluidtech.adapter.MultiViewAdapter;
import fr.cytelix.solica.model.ParcelableItem;

import app.ui.binding.SelectStockBinding;

import java.util.ArrayList;

import kotlinx.coroutines.y_2;

import entity.EntitySelectionListener;

public class SelectStockActivity extends BaseActivity implements EntitySelectionListener {

    public SelectStockBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        View view = getLayoutInflater().inflate(2131558464, null, false);
        // missingId is moved forward before each lookup so the exception at the end names the view
        // whose lookup returned null.
        int missingId = 2131361914;
        if ((AppBarLayout) y_2.d(view, 2131361914) != null) {
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
            missingId = 2131362623;
            RecyclerView recyclerView = (RecyclerView) y_2.d(view, 2131362623);
            if (recyclerView != null) {
                missingId = 2131362998;
                MaterialToolbar toolbar = (MaterialToolbar) y_2.d(view, 2131362998);
                if (toolbar != null) {
                    binding = new SelectStockBinding(coordinatorLayout, recyclerView, toolbar, 2);

                    setContentView(coordinatorLayout);

                    setSupportActionBar(binding.toolbar);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                    String productId = getIntent().getStringExtra("productId");
                    ArrayList<String> editedStocks = getIntent().getStringArrayListExtra("editedStocks");
                    // Only a size of exactly one short-circuits; zero items still shows the screen
                    // with an empty list.
                    ArrayList<ParcelableItem> items = DatabaseQueries.findSelectableStocks(productId, editedStocks);

                    // A single candidate is returned directly without showing the list
                    if (items.size() == 1) {
                        ParcelableItem parcelableItem = items.get(0);
                        // The item's reference, not another field, is what goes back under
                        // "stockId".
                        String stockId = parcelableItem.reference;
                        // This uses the same key and result code as onItemSelected, so the
                        // caller handles the automatic and the manual pick alike.
                        Intent intent = new Intent();
                        intent.putExtra("stockId", stockId);
                        setResult(RESULT_OK, intent);
                        this.finish();
                        return;
                    }

                    // Reached for zero or two or more items.
                    MultiViewAdapter adapter = new MultiViewAdapter(items, this, this);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                    binding.recyclerView.setLayoutManager(layoutManager);
                    binding.recyclerView.setAdapter(adapter);
                    return;
                }
            }
        }
        // Reached only when a lookup returned null; missingId holds that view's id.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onItemSelected(Object item) {

        // The cast relies on the adapter reporting the ParcelableItem entries it was built with in
        // onCreate.
        ParcelableItem parcelableItem = (ParcelableItem) item;
        String stockId = parcelableItem.reference;
        Intent intent = new Intent();
        intent.putExtra("stockId", stockId);

        // The result is set before finish so it is delivered to the caller.
        setResult(RESULT_OK, intent);
        finish();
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
}
