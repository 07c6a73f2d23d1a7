/*
 * Row view for one stock entry, showing its remark, available quantity, an optional tag and a
 * quantity input capped at the stock quantity. setStock stores the stock and refreshes the views
 * through updateViews. setReadOnly hides the content button and the available-quantity text and
 * locks the quantity input. A click asks the exit listener, which must be a StockActivity, to
 * confirm removing this row. binding is a public field that must be set before updateViews,
 * setStock, getQuantity, setQuantity or setReadOnly run.
 */
package stock;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import dialogs.AlertDialogBuilder;

import fr.cytelix.alia.activity.ClickActionHandler;
import fr.cytelix.solica.R;
import fr.cytelix.solica.controller.stock.StockActivity;
import fr.cytelix.solica.model.Stock;
import fr.cytelix.solica.utils.views.ViewQuantity;

import app.ui.binding.ToolbarPagerBinding;

import java.util.ArrayList;

public final class StockItemView extends LinearLayout implements View.OnClickListener {
  public Stock stock;
  public ExitListener exitListener;
  public ToolbarPagerBinding binding;

  public final void updateViews() {
    Stock stock = this.stock;
    // A null stock leaves every view as it was.
    if (stock != null) {
      ((TextView) this.binding.tabLayout).setText(stock.getRemark());
      TextView textView = (TextView) this.binding.appBar;
      Context context = getContext();
      int i = R.string.available_before;
      Stock stock2 = this.stock;
      // available_before is a format string filled with the quantity as a Double, for example 3.5.
      textView.setText(context.getString(i, Double.valueOf(stock2.getQuantity())));
      // TextUtils.isEmpty also covers null. A tag like A12 shows as (A12), and an empty tag hides
      // the view and clears its text.
      if (!TextUtils.isEmpty(stock2.getTag())) {
        ((TextView) this.binding.pager).setText("(" + this.stock.getTag() + ")");
        ((TextView) this.binding.pager).setVisibility(View.VISIBLE);
      } else {
        ((TextView) this.binding.pager).setVisibility(View.GONE);
        ((TextView) this.binding.pager).setText(null);
      }
      ((ViewQuantity) this.binding.quantityView).setMax(this.stock.getQuantity());
    }
  }

  public double getQuantity() {
    return ((ViewQuantity) this.binding.quantityView).getQuantity();
  }

  public Stock getStock() {
    return this.stock;
  }

  @Override
  public final void onClick(View view) {
    ExitListener exitListener = this.exitListener;
    if (exitListener != null) {
      StockActivity stockSearchActivity = (StockActivity) exitListener;
      // Only rows the activity still lists in stockRows get a dialog, so a click on a row already
      // removed does nothing.
      if (stockSearchActivity.stockRows.contains(this)) {
        ArrayList arrayList = stockSearchActivity.dialogs;
        AlertDialogBuilder builder = new AlertDialogBuilder(stockSearchActivity, R.style.MyAlertDialogStyle);
        builder.setTitle(R.string.remove_stock_reservation);
        builder.setMessage(R.string.remove_stock_reservation_confirmation);
        // The removal handler receives both the activity and this row.
        builder.setPositiveButton(R.string.remove, new ClickActionHandler(17, stockSearchActivity, this));
        builder.setNegativeButton(R.string.cancel, null);
        // Whatever show returns is kept in the activity's dialogs list.
        arrayList.add(builder.show());
      }
    }
  }

  public void setExitListener(ExitListener onExitListener) {
    this.exitListener = onExitListener;
  }

  public void setQuantity(double quantity) {
    ((ViewQuantity) this.binding.quantityView).setQuantity(quantity);
  }

  public void setReadOnly(boolean readOnly) {
    // 8 is View.GONE; i becomes 0, View.VISIBLE, when editable, so the available-quantity text
    // always matches the content button's visibility.
    int i = 8;
    ((MaterialButton) this.binding.content).setVisibility(readOnly ? View.GONE : View.VISIBLE);
    TextView textView = (TextView) this.binding.appBar;
    if (!readOnly)
      i = 0;
    textView.setVisibility(i);
    ((ViewQuantity) this.binding.quantityView).setReadOnly(readOnly);
  }

  public void setStock(Stock stock) {
    this.stock = stock;
    // The refresh runs straight away, so the quantity input's maximum always follows the new
    // stock.
    updateViews();
  }

  public StockItemView(Context context) {
    super(context);
  }
}
