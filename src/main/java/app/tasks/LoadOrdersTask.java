package app.tasks;

import android.os.Handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.badge.AnalyticsTracker;
import fr.cytelix.solica.R;
import fr.cytelix.solica.interventions.SelectOrderActivity;
import fr.cytelix.solica.model.InterventionSummary;
import fr.cytelix.solica.users.AppModule;
import fr.cytelix.solica.utils.jobs.JobApplication;
import fr.cytelix.solica.utils.service.ApiClientFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Runs on an executor thread; kind 5 loads one page of the orders whose title or reference
 * matches the activity's query. The result is handed back through the handler, so the activity
 * is only touched on the handler's thread. Exactly one follow-up is posted per run.
 */
public final class LoadOrdersTask implements Runnable {
    /** Orders per page: page n asks for the orders n * PAGE_SIZE to (n + 1) * PAGE_SIZE - 1. */
    public static final int PAGE_SIZE = 20;

    public final SelectOrderActivity activity;
    public final int page;
    public final Handler handler;
    public final int kind;

    public LoadOrdersTask(SelectOrderActivity activity, int page, Handler handler, int kind) {
        this.activity = activity;
        this.page = page;
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public final void run() {
        final String query = activity.query;
        try {
            // Case-insensitive match on the title or the reference. Pattern.quote makes the text
            // literal, so "a.b" does not treat the dot as a wildcard.
            JsonObject regex = new JsonObject();
            regex.addProperty("$regex", Pattern.quote(query));
            regex.addProperty("$options", "i");
            JsonArray or = new JsonArray();
            JsonObject byTitle = new JsonObject();
            byTitle.add("title", regex);
            or.add(byTitle);
            JsonObject byRef = new JsonObject();
            byRef.add("ref", regex.deepCopy());
            or.add(byRef);
            JsonObject body = new JsonObject();
            body.add("$or", or);
            body.addProperty("limit", PAGE_SIZE);
            body.addProperty("skip", page * PAGE_SIZE);

            Response<ResponseBody> response = ApiClientFactory.createApiWithSession(activity,
                    JobApplication.currentUser.company.getSession(AppModule.SOLI)).filterOrders(body).execute();
            if (!response.isSuccessful()) {
                throw new IllegalStateException("Orders search failed with HTTP " + response.code());
            }
            final List<InterventionSummary> orders = new ArrayList<>();
            for (JsonElement element : JsonParser.parseString(response.body().string()).getAsJsonArray()) {
                orders.add(InterventionSummary.fromJson(element.getAsJsonObject()));
            }
            handler.post(() -> onLoaded(query, orders));
        } catch (Exception e) {
            AnalyticsTracker.getInstance();
            AnalyticsTracker.logException(e);
            handler.post(() -> onFailed(query));
        }
    }

    /**
     * A result for a query that is no longer the activity's (the user searched again meanwhile) is
     * dropped. Page 0 with no order shows the no-result message.
     */
    private void onLoaded(String query, List<InterventionSummary> orders) {
        if (!query.equals(activity.query)) {
            return;
        }
        activity.loading = false;
        activity.page = page;
        // A short page is the last one: no further page is requested on scroll.
        if (orders.size() < PAGE_SIZE) {
            activity.searchRequested = false;
        }
        if (page == 0 && orders.isEmpty()) {
            activity.showMessage(activity.getString(R.string.noResult));
            return;
        }
        int start = activity.adapter.items.size();
        activity.adapter.items.addAll(orders);
        activity.adapter.notifyItemRangeInserted(start, orders.size());
        activity.showResultsList();
    }

    private void onFailed(String query) {
        if (!query.equals(activity.query)) {
            return;
        }
        activity.loading = false;
        if (page == 0) {
            activity.showMessage(activity.getString(R.string.errorOccurred));
        }
    }
}
