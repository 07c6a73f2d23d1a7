/*
 * Edits the list of stocks and quantities attached to one intervention. With an "errorSync" extra,
 * onCreate only enqueues a stock download and finishes. Otherwise it checks the layout, takes
 * interventionId and readOnly from saved state or the intent, and finishes if the intervention is
 * not found. On each resume, onPostResume rebuilds one StockItemView per stored entry through
 * addStockRow, which loads the stock from SQLite; entries that fail are held in unloadedStocks.
 * onPause writes every row's stock id and quantity, plus the held entries, back into the
 * intervention and saves it, so rows and unloadedStocks must be rebuilt together on resume.
 */
package fr.cytelix.solica.controller.stock;

import app.compat.ErrorLogger;

import stock.ExitListener;
import stock.StockItemView;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.internal.mlkit_common.o_2;
import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fr.cytelix.basemodule.controller.BaseActivity;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.Stock;
import fr.cytelix.solica.model.dao.InterventionDao;
import fr.cytelix.solica.utils.jobs.JobApplication;
import fr.cytelix.solica.utils.views.ViewQuantity;
import fr.cytelix.utils.JsonValue;
import fr.cytelix.utils.CytelixWorkManager;

import app.ui.binding.ToolbarPagerBinding;
import app.ui.binding.ToolbarPagerBinding2;

import app.badge.AnalyticsTracker;

import java.util.ArrayList;

import kotlinx.coroutines.y_2;

public class StockActivity extends BaseActivity implements stock.ExitListener {

    /**
     * Id of the edited intervention; kept across recreation through onSaveInstanceState.
     */
    public String interventionId;
    /**
     * Applied to every row built in addStockRow; kept across recreation with interventionId.
     */
    public boolean readOnly;

    public ToolbarPagerBinding2 binding;

    /**
     * onStop casts each entry to Dialog, so only Dialog objects may be added; null entries are
     * skipped.
     */
    public final ArrayList dialogs = new ArrayList();
    /**
     * Rows currently shown; cleared and rebuilt on each resume and read on pause to build the
     * saved list.
     */
    public final ArrayList stockRows = new ArrayList();
    /**
     * Stored entries whose stock could not be loaded; they are saved back unchanged so a failed
     * lookup does not remove them from the intervention.
     */
    private JsonArray unloadedStocks = new JsonArray();

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // After a failed sync, only relaunch the stock download and leave
        if (getIntent() != null && getIntent().getBooleanExtra("errorSync", false)) {
            CytelixWorkManager appManager = JobApplication.instance.appManager;
            // The download request is built for the current user's company.
            appManager.getWorkManager().enqueue(appManager.buildDownloadStocksRequest(JobApplication.currentUser.company));
            finish();
            return;
        }

        View view = getLayoutInflater().inflate(2131558469, null, false);
        // missingId is moved forward before each lookup so the exception at the end names the view
        // whose lookup returned null.
        int missingId = 2131361914;
        AppBarLayout appBarLayout = (AppBarLayout) y_2.d(view, 2131361914);
        if (appBarLayout != null) {
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
            missingId = 2131362445;
            LinearLayout firstLayout = (LinearLayout) y_2.d(view, 2131362445);
            if (firstLayout != null) {
                missingId = 2131362467;
                LinearLayout secondLayout = (LinearLayout) y_2.d(view, 2131362467);
                if (secondLayout != null) {
                    missingId = 2131362660;
                    ScrollView scrollView = (ScrollView) y_2.d(view, 2131362660);
                    if (scrollView != null) {
                        missingId = 2131362998;
                        MaterialToolbar materialToolbar = (MaterialToolbar) y_2.d(view, 2131362998);
                        if (materialToolbar != null) {
                            binding = new ToolbarPagerBinding2(coordinatorLayout, appBarLayout, coordinatorLayout,
                                    firstLayout, secondLayout, scrollView, materialToolbar, 3);

                            setContentView(binding.getCoordinatorLayout());

                            // Saved state takes precedence over the intent. If the saved state has
                            // no "interventionId" key, the current value is kept. With neither
                            // source, interventionId stays null and the check below finishes the
                            // activity.
                            if (savedInstanceState != null) {
                                interventionId = savedInstanceState.getString("interventionId", interventionId);
                                readOnly = savedInstanceState.getBoolean("isReadOnly", false);
                            } else if (getIntent().hasExtra("interventionId")) {
                                interventionId = getIntent().getStringExtra("interventionId");
                                readOnly = getIntent().getBooleanExtra("isReadOnly", false);
                            }

                            Intervention intervention = null;

                            // The lookup is skipped for an empty id, so onCreate never queries
                            // with one.
                            if (!TextUtils.isEmpty(interventionId)) {
                                intervention = InterventionDao.findInterventionByIdIntervention(interventionId);
                            }

                            // Without a valid intervention, the activity finishes before the
                            // toolbar is set up.
                            if (TextUtils.isEmpty(interventionId) || intervention == null) {
                                t0_2.t(binding.getCoordinatorLayout(), 2131821540, 0);
                                finish();
                                return;
                            }

                            setSupportActionBar((MaterialToolbar) binding.toolbar);
                            if (getSupportActionBar() != null) {
                                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                            }
                            // No rows are built here; onPostResume builds them on every resume,
                            // including the first one after creation.
                            return;
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // After finish the method still falls through to super, so the item is not reported as
            // handled here.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {

        try {
            // Runs on every pause, including when the activity finishes, so edits are saved
            // without any explicit save step.
            Intervention intervention = InterventionDao.findInterventionByIdIntervention(interventionId);
            // If the intervention cannot be found, nothing is written and only super.onPause runs.
            if (intervention == null) {
                super.onPause();
                return;
            }

            JsonArray relatedStocks = new JsonArray();
            // Rows registered in stockRows are saved, and addStockRow registers every row it
            // adds. Entries that could not be loaded are kept as they were stored.
            for (StockItemView stockItemView : (ArrayList<StockItemView>) stockRows) {
                JsonObject item = new JsonObject();
                item.addProperty("stock", stockItemView.getStock().getStockId());
                // The quantity is stored as a JSON number, read back with getAsDouble in
                // onPostResume.
                item.addProperty("quantity", Double.valueOf(stockItemView.getQuantity()));
                relatedStocks.add(item);
            }
            // Held entries are appended after the loaded rows, so the order can change. For
            // example, stored [A, X, B] with X unloadable is saved as [A, B, X].
            relatedStocks.addAll(unloadedStocks);
            intervention.setRelatedStocks(new JsonValue(relatedStocks));
            InterventionDao.saveIntervention(intervention);

        } catch (Exception e) {
            // A failed save is logged, and super.onPause still runs after the catch, as Android
            // requires of every onPause.
            ErrorLogger.log(AnalyticsTracker.Companion, e);
            t0_2.t(binding.getCoordinatorLayout(), 2131821937, 0);
        }
        super.onPause();
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();

        try {
            Intervention intervention = InterventionDao.findInterventionByIdIntervention(interventionId);

            // The same check as onCreate, repeated on every resume; without an intervention, the
            // activity finishes before rows are built.
            if (TextUtils.isEmpty(interventionId) || intervention == null) {
                t0_2.t(binding.getCoordinatorLayout(), 2131821540, 0);
                finish();
                return;
            }
            // Clearing the rows, held entries and container first keeps repeated resumes from
            // duplicating rows or held entries, which onPause would otherwise save twice.
            stockRows.clear();
            unloadedStocks = new JsonArray();
            binding.rowsContainer.removeAllViews();

            JsonArray relatedStocks = null;
            if (intervention.getRelatedStocks() != null) {
                try {
                    // A stored value that is not a JSON array is logged, and the list is then
                    // treated as empty.
                    relatedStocks = intervention.getRelatedStocks().getJsonElement().getAsJsonArray();
                } catch (Exception e) {
                    AnalyticsTracker.getInstance();
                    AnalyticsTracker.logException(e);
                    e.printStackTrace();
                }
            }

            if (relatedStocks == null) {
                relatedStocks = new JsonArray();
            }
            int i = 0;
            while (i < relatedStocks.size()) {
                // A non-object element throws here, outside the inner try, so the outer catch ends
                // the rebuild and later entries are neither shown nor held.
                JsonObject item = relatedStocks.get(i).getAsJsonObject();
                // An entry whose stock cannot be loaded is logged and kept aside, and the loop
                // goes on with later entries.
                try {
                    addStockRow(item.get("stock").getAsString(), item.get("quantity").getAsDouble());
                } catch (Exception e) {
                    ErrorLogger.log(AnalyticsTracker.Companion, e);
                    // A missing "stock" or "quantity" key also ends up here, because get returns
                    // null and the call on it throws.
                    unloadedStocks.add(item);
                }
                ++i;
            }

            // With no rows, the view held in binding.fab is shown and the scroll view hidden; with
            // any row, the reverse.
            if (binding.rowsContainer.getChildCount() == 0) {
                ((LinearLayout) binding.fab).setVisibility(View.VISIBLE);
                binding.scrollView.setVisibility(View.GONE);
            } else {
                ((LinearLayout) binding.fab).setVisibility(View.GONE);
                binding.scrollView.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // Failures outside the per-entry try are logged, and the screen keeps whatever rows
            // were added before the failure.
            ErrorLogger.log(AnalyticsTracker.Companion, e);
            t0_2.t((CoordinatorLayout) binding.contentView, 2131821935, 0);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate when the activity is recreated.
        outState.putString("interventionId", interventionId);
        outState.putBoolean("isReadOnly", readOnly);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStop() {
        // Each dialog that is still showing is dismissed when the activity stops.
        for (Object dialog : dialogs) {
            if (dialog != null && ((Dialog) dialog).isShowing()) {
                ((Dialog) dialog).dismiss();
            }
        }
        super.onStop();
    }

    /**
     * Loads one stock by id for the current user's company and appends a StockItemView for it. It
     * throws if the query fails or finds no row, which onPostResume treats as an unloadable entry.
     * On success, the row is added to the container and registered in stockRows, so onPause saves
     * it.
     */
    public final void addStockRow(String stockId, double quantity) throws Exception {
        Stock stock = null;
        String company = JobApplication.currentUser.companyId;
        SQLiteDatabase readableDatabase = JobApplication.instance.database.getReadableDatabase();
        try {
            // Company and stock id are bound as parameters; the LEFT JOIN keeps warehouses that
            // have no address row.
            Cursor cursor = readableDatabase.rawQuery("SELECT stock.stock_id, stock.quantity, product.reference, product.label, product.unit, warehouse.name, warehouse.mobile, address.full_address FROM stock JOIN warehouse ON warehouse.warehouse_id = stock.warehouse_id JOIN product ON product.product_id = stock.product_id LEFT JOIN address ON warehouse.location = address.address_id WHERE stock.company = ? AND stock.stock_id = ?", new String[]{
                    company, stockId
            });
            try {
                // Only the first matching row is read; with none, stock stays null and the check
                // after the query throws.
                if (cursor.moveToFirst()) {
                    stock = new Stock();
                    stock.setStockId(o_2.u(cursor, cursor.getColumnIndex("STOCK_ID")));
                    // This is the stock's own quantity from the table; the quantity this
                    // intervention uses is the argument, set on the row view below.
                    stock.setQuantity(o_2.l(cursor, cursor.getColumnIndex("QUANTITY")));
                    o_2.u(cursor, cursor.getColumnIndex("REFERENCE"));
                    // The product label is kept as the stock's remark and the unit as its tag.
                    stock.setRemark(o_2.u(cursor, cursor.getColumnIndex("LABEL")));
                    stock.setTag(o_2.u(cursor, cursor.getColumnIndex("UNIT")));
                    o_2.u(cursor, cursor.getColumnIndex("NAME"));
                    o_2.m(cursor, cursor.getColumnIndex("MOBILE"));
                    o_2.u(cursor, cursor.getColumnIndex("FULL_ADDRESS"));
                }

            } catch (Throwable throwable) {
                // On any failure while reading, the cursor is closed, any close error is kept as
                // suppressed, and the original error is rethrown.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable throwable2) {
                        throwable.addSuppressed(throwable2);
                    }
                }
                throw throwable;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            // Query failures are logged here and rethrown, so onPostResume also catches them and
            // holds the entry.
            ErrorLogger.log(AnalyticsTracker.Companion, e);
            throw e;
        }
        // For example, an id that no longer exists for this company ends up here.
        if (stock == null) throw new Exception("cannot get stock with id " + stockId);
        StockItemView itemView = new StockItemView(this);
        itemView.exitListener = null;
        View view = LayoutInflater.from(itemView.getContext()).inflate(2131558773, itemView, false);
        itemView.addView(view);
        // The same null-check chain for the row layout: missingId names the first lookup that
        // returned null.
        int missingId = 2131361984;
        MaterialButton button = (MaterialButton) y_2.d(view, 2131361984);
        if (button != null) {
            missingId = 2131362855;
            TextView firstTextView = (TextView) y_2.d(view, 2131362855);
            if (firstTextView != null) {
                missingId = 2131362915;
                TextView secondTextView = (TextView) y_2.d(view, 2131362915);
                if (secondTextView != null) {
                    missingId = 2131362944;
                    TextView thirdTextView = (TextView) y_2.d(view, 2131362944);
                    if (thirdTextView != null) {
                        missingId = 2131363028;
                        ViewQuantity quantityView = (ViewQuantity) y_2.d(view, 2131363028);
                        if (quantityView != null) {
                            itemView.binding = new ToolbarPagerBinding((MaterialCardView) view, button, firstTextView,
                                    secondTextView, thirdTextView, quantityView, 12);
                            // After updateViews, the quantity field accepts values above its
                            // maximum while showing a warning text, and is bounded below at 0. The
                            // row view itself listens to its button.
                            itemView.updateViews();
                            ((ViewQuantity) itemView.binding.quantityView).setAboveMaxAllowed(true);
                            ((ViewQuantity) itemView.binding.quantityView).setWarningAboveMax(itemView.getContext().getString(2131821931));
                            ((ViewQuantity) itemView.binding.quantityView).setMin(0.0);
                            ((MaterialButton) itemView.binding.content).setOnClickListener(itemView);
                            // readOnly is applied before the stock and quantity are set on the
                            // row.
                            itemView.setReadOnly(readOnly);
                            itemView.setStock(stock);
                            itemView.setQuantity(quantity);
                            // The activity becomes the row's exit listener, replacing the null set
                            // just after construction.
                            itemView.setExitListener(this);
                            binding.rowsContainer.addView(itemView);
                            // Registering the row in stockRows is what makes onPause save it.
                            stockRows.add(itemView);
                            return;
                        }
                    }
                }
            }
        }
        // Reached only when a row lookup returned null; missingId holds that view's id.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
