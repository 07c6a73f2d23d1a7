/*
 * Searches orders by text and lists the results. onCreate builds the view binding, attaches a
 * SelectOrderAdapter to the RecyclerView and installs a SearchView, created in code, as the
 * toolbar's custom view. search resets the list and, for a query of at least three characters,
 * calls loadOrders, which runs a LoadOrdersTask for the requested page on a new background thread
 * with a main-looper Handler. showMessage and showResultsList choose which of the message text,
 * the list and the progress layout is visible. The loaded list survives recreation through the
 * "orders" bundle entry.
 */
package fr.cytelix.solica.interventions;

import listeners.SearchQueryListener;
import androidx.recyclerview.widget.DividerItemDecoration;
import app.adapter2.ScrollListener;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.mlkit_vision_barcode.q0_2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import fr.cytelix.basemodule.controller.BaseActivity;
import fr.cytelix.solica.R;
import fr.cytelix.solica.model.InterventionSummary;

import app.ui.binding.ToolbarPagerBinding;

import app.intervention.form.SelectOrderAdapter;

import app.adapters.TypeDispatcher;

import app.tasks.LoadOrdersTask;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlinx.coroutines.y_2;

public class SelectOrderActivity extends BaseActivity {

    public static final int DEFAULT_FILTER = 0;

    public SelectOrderAdapter adapter;

    /**
     * The last query passed to search. loadOrders reads it and refuses anything shorter than three
     * characters.
     */
    public String query;
    /**
     * Set to true by loadOrders when a load starts.
     */
    public boolean loading;
    /**
     * Set by every search call, including the one with a null query.
     */
    public boolean searchRequested;
    /**
     * Not changed by loadOrders, whose page parameter shadows this field.
     */
    public int page = 0;

    public ToolbarPagerBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = getLayoutInflater().inflate(2131558463, null, false);

        // id of the view being looked up, reported when it is missing
        int viewId = 2131361914;
        // viewId tracks the view being looked up. A null from any lookup skips the remaining ones
        // and reaches the exception below.
        AppBarLayout appBarLayout = (AppBarLayout) y_2.d(rootView, 2131361914);
        if (appBarLayout != null) {
            // The root view is the CoordinatorLayout, and it is passed to the binding twice.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
            viewId = 2131362449;
            RelativeLayout relativeLayout = (RelativeLayout) y_2.d(rootView, 2131362449);
            if (relativeLayout != null) {
                viewId = 2131362623;
                RecyclerView recyclerView = (RecyclerView) y_2.d(rootView, 2131362623);
                if (recyclerView != null) {
                    viewId = 2131362957;
                    TextView textView = (TextView) y_2.d(rootView, 2131362957);
                    if (textView != null) {
                        viewId = 2131362998;
                        MaterialToolbar toolbar = (MaterialToolbar) y_2.d(rootView, 2131362998);
                        if (toolbar != null) {
                            binding = new ToolbarPagerBinding(coordinatorLayout, appBarLayout, coordinatorLayout, relativeLayout, recyclerView, textView, toolbar, 1);
                            setContentView(coordinatorLayout);
                            setSupportActionBar((MaterialToolbar) binding.toolbar);

                            adapter = new SelectOrderAdapter(this);
                            binding.orderList.setAdapter(adapter);
                            // 1 is DividerItemDecoration.VERTICAL, which draws a divider between
                            // rows.
                            binding.orderList.addItemDecoration(new DividerItemDecoration(this, 1));
                            binding.orderList.addOnScrollListener(new ScrollListener(3, this));

                            // setup query input (aka SearchView)
                            // we can generate the whole widget programmatically here
                            final SearchView searchView = new SearchView(((MaterialToolbar) binding.toolbar).getContext());
                            // The widget fills the action bar, starts expanded through
                            // setIconified(false) and requests focus, so typing can begin at once.
                            searchView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            searchView.setQueryHint(getString(R.string.search_order));
                            searchView.setFocusable(true);
                            searchView.setIconified(false);
                            searchView.requestFocusFromTouch();
                            // The custom view shows only because setDisplayShowCustomEnabled(true)
                            // follows. getSupportActionBar() is non-null here because
                            // setSupportActionBar was called above.
                            this.getSupportActionBar().setCustomView(searchView);
                            this.getSupportActionBar().setDisplayShowCustomEnabled(true);
                            searchView.setOnQueryTextListener(new SearchQueryListener(this, searchView, 2));
                            searchView.setOnCloseListener(new TypeDispatcher(28));
                            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                            // On a fresh start, search(null) shows the three-character hint. After
                            // recreation, adapter.items is taken from the saved bundle's "orders"
                            // key, which onSaveInstanceState fills, and it is shown without a new
                            // request.
                            if (savedInstanceState == null) {
                                search(null);
                            } else {
                                adapter.items = q0_2.n(savedInstanceState, "orders", InterventionSummary.class);
                                showResultsList();
                            }
                            return;
                        }
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Only the Up arrow is handled, by going back. Other items return false without calling
        // super.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return false;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // adapter.items must be an ArrayList here and in search, or the cast throws
        // ClassCastException.
        outState.putParcelableArrayList("orders", (ArrayList) adapter.items);
    }

    /**
     * Search orders
     *
     * @param query string text to look for.
     */
    public final void search(String query) {

        // The old results are cleared and redrawn before anything else, so they never show under a
        // new query. showMessage(null) also hides the list and the progress view.
        showMessage(null);
        ((ArrayList) adapter.items).clear();
        adapter.notifyDataSetChanged();

        this.query = query;
        this.searchRequested = true;

        // Example: "ab" shows the hint formatted with 3, while "abc" loads page 0; a null query
        // counts as too short.
        if (query != null && query.length() >= 3) {
            loadOrders(0);
            return;
        }

        this.showMessage(String.format(this.getString(R.string.customer_search_sup_char_message), 3));
    }

    /**
     * binding.pager serves as the message TextView. A null message leaves it visible but empty.
     */
    public final void showMessage(String message) {
        ((TextView) binding.pager).setText(message);
        ((TextView) binding.pager).setVisibility(View.VISIBLE);
        binding.orderList.setVisibility(View.GONE);
        binding.progressLayout.setVisibility(View.GONE);
    }

    /**
     * Called after restoring saved results; it leaves only the list visible.
     */
    public final void showResultsList() {
        ((TextView) binding.pager).setVisibility(View.GONE);
        binding.orderList.setVisibility(View.VISIBLE);
        binding.progressLayout.setVisibility(View.GONE);
    }

    /**
     * Load a page of orders in a separate thread
     *
     * @param page int paginate the result
     */
    public final void loadOrders(int page) {

        String query = this.query;
        // Repeats the three-character rule of search, so a request for a further page does nothing
        // while the current query is too short.
        if (query == null || query.length() < 3) {
            return;
        }

        this.loading = true;

        // first page: only the progress view is shown
        if (page == 0) {
            ((TextView) binding.pager).setVisibility(View.GONE);
            binding.orderList.setVisibility(View.GONE);
            binding.progressLayout.setVisibility(View.VISIBLE);
        }

        // Each call creates its own single-thread executor. Calling shutdown() right after execute
        // lets the submitted task finish and then ends the thread, so no executor is kept between
        // calls.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler mainLooperHandler = new Handler(Looper.getMainLooper());

        // The task receives the activity, the page and a Handler bound to the main looper.
        executor.execute(new LoadOrdersTask(this, page, mainLooperHandler, 5));
        executor.shutdown();

    }
}
