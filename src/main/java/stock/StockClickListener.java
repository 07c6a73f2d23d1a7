/*
 * Click handler for one position in a stock search list. It is built with an action code that
 * selects one of two behaviours. Action 0 opens StockDetailActivity for the clicked product. Any
 * other action tries to add the product to the current intervention. Both paths cast the host
 * adapter's activity to StockSearchActivity. On any exception they log it and pass the
 * cannot_find_product_information_due_error string with the activity's root view to t0_2.t.
 */
package stock;

import app.badge.AnalyticsTracker;

import app.compat.ErrorLogger;

import app.json.ApiDataHelper;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.google.android.gms.internal.mlkit_vision_barcode.t0_2;

import app.dao.DatabaseQueries;

import fr.cytelix.solica.controller.stock.StockDetailActivity;
import fr.cytelix.solica.controller.stock.StockSearchActivity;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.dao.InterventionDao;
import fr.cytelix.solica.model.ParcelableItem;
import fr.cytelix.solica.model.ProductSearchItem;

import app.intervention.form.SelectOrderAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public final class StockClickListener implements View.OnClickListener {
  public final int action;
  public final SelectOrderAdapter host;
  public final int position;

  /**
   * Argument order is adapter, position, action, which differs from the field order.
   */
  public StockClickListener(SelectOrderAdapter selectOrderAdapter, int position, int action) {
    this.action = action;
    this.host = selectOrderAdapter;
    this.position = position;
  }

  @Override
  public final void onClick(View view) {
    // The Companion is only used as the first argument when logging errors.
    AnalyticsTracker.Companion ApiDataHelper = AnalyticsTracker.Companion;
    int action = this.action;
    SelectOrderAdapter selectOrderAdapter = this.host;
    int position = this.position;
    switch (action) {
      case 0:
        // A null activity ignores the click. A non-null one must be a StockSearchActivity, because
        // the cast sits outside the try block and a failure would propagate.
        StockListener JPaintView = (StockListener) selectOrderAdapter.activity;
        if (JPaintView != null) {
          StockSearchActivity StockSearchActivity = (StockSearchActivity) JPaintView;
          try {
            ProductSearchItem item = StockSearchActivity.adapter.getItem(position);
            // A null item ends the click without any message.
            if (item != null) {
              Intent intent = new Intent(StockSearchActivity, StockDetailActivity.class);
              // Only the product id is handed over, under the productId extra key.
              intent.putExtra("productId", item.productId);
              StockSearchActivity.startActivity(intent);
              return;
            }
            return;
          } catch (Exception e) {
            ErrorLogger.log(ApiDataHelper, e);
            t0_2.t(StockSearchActivity.binding.root, fr.cytelix.solica.R.string.cannot_find_product_information_due_error, 0);
            return;
          }
        }
        return;
      default:
        StockListener JPaintView2 = (StockListener) selectOrderAdapter.activity;
        if (JPaintView2 != null) {
          StockSearchActivity StockSearchActivity2 = (StockSearchActivity) JPaintView2;
          try {
            ProductSearchItem item2 = StockSearchActivity2.adapter.getItem(position);
            Intervention findInterventionByIdIntervention = InterventionDao.findInterventionByIdIntervention(StockSearchActivity2.interventionId);
            // A missing product or a missing intervention ends the click silently.
            if (item2 != null && findInterventionByIdIntervention != null) {
              // The intervention's consumed stock ids are copied into a mutable list, which goes
              // both to the stock query and, unchanged, to the launcher.
              ArrayList asList = new ArrayList(Arrays.asList(findInterventionByIdIntervention.getConsummedStockIds()));
              ArrayList<ParcelableItem> findStocksForProduct = DatabaseQueries.findSelectableStocks(item2.productId, asList);
              // Exactly one non-null stock with a non-empty reference adds the product directly by
              // that reference. Zero stocks, several stocks, a null entry or an empty reference
              // all go through intentLauncher. For example, two matching stocks launch it even
              // when both have references.
              if (findStocksForProduct.size() != 1 || findStocksForProduct.get(0) == null || TextUtils.isEmpty(findStocksForProduct.get(0).reference)) {
                StockSearchActivity2.intentLauncher.launch(new Pair<>(item2.productId, asList));
                return;
              } else {
                StockSearchActivity2.onAddProductWithRef(findStocksForProduct.get(0).reference);
                return;
              }
            }
            return;
          } catch (Exception e2) {
            ErrorLogger.log(ApiDataHelper, e2);
            t0_2.t(StockSearchActivity2.binding.root, fr.cytelix.solica.R.string.cannot_find_product_information_due_error, 0);
            return;
          }
        }
        return;
    }
  }
}
