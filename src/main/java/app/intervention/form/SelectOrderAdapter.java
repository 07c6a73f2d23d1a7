/*
 * List adapter that runs in one of two modes, fixed by the constructor. Kind 0 shows
 * InterventionSummary rows for SelectOrderActivity, starting from an empty list. Kind 1 shows a
 * supplied list of ProductSearchItem. Every override switches on kind to pick the row layout,
 * binding, holder type, bind logic and count. Holders created in one mode therefore only fit that
 * mode's bind branch.
 */
package app.intervention.form;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.ListAdapter;
import app.adapter2.PdfViewHolder;
import app.ui.ViewStringHelpers;
import app.ui.binding.CardDiagramBinding;
import app.ui.binding.InflatedLayoutBinding;
import stock.BasketIconViewHolder;
import stock.StockClickListener;
import text.watchers.SummaryClickListener;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import fr.cytelix.solica.R;
import fr.cytelix.solica.interventions.SelectOrderActivity;
import fr.cytelix.solica.model.InterventionSummary;
import fr.cytelix.solica.model.ProductSearchItem;

import kotlinx.coroutines.y_2;

import java.util.ArrayList;
import java.util.List;

public final class SelectOrderAdapter extends ListAdapter {
    // 0 lists order summaries, 1 lists product search results
    public final int kind;
    public List items;
    public Object activity;

    public SelectOrderAdapter(SelectOrderActivity activity) {
        super();
        // This mode starts with an empty, non-null list, so the count is 0 until items is filled
        // or replaced.
        this.kind = 0;
        this.activity = activity;
        items = new ArrayList();
    }

    public SelectOrderAdapter(ArrayList<ProductSearchItem> items) {
        super();
        this.kind = 1;
        // This mode keeps the given list as is and leaves activity null.
        this.items = items;
    }

    @Override
    public PdfViewHolder onCreateViewHolder(int viewType, RecyclerView parent) {
        switch (kind) {
            case 0: {
                // Required views are checked one at a time. missingId is updated before each y_2.d
                // call, so if a result is null, the thrown exception names the resource of the ID
                // that failed.
                View view = ViewStringHelpers.inflateView(parent, R.layout.list_row_intervention_order, parent, false);
                OrderViewHolder holder = new OrderViewHolder(view);
                MaterialCardView card = (MaterialCardView) view;
                int missingId = 2131362910;
                TextView firstLine = (TextView) y_2.d(view, 2131362910);
                if (firstLine != null) {
                    missingId = 2131362911;
                    TextView secondLine = (TextView) y_2.d(view, 2131362911);
                    if (secondLine != null) {
                        holder.binding = new CardDiagramBinding((ViewGroup) card, (View) card, (View) firstLine, (View) secondLine, 0);
                        return holder;
                    }
                }
                String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
                throw new NullPointerException(message);
            }
            default: {
                // The product row needs a button and three text views, checked in the same
                // ID-tracking way. A BasketIconViewHolder is built only when all four are present.
                View view = ViewStringHelpers.inflateView(parent, R.layout.simple_text_row, parent, false);
                int missingId = 2131361964;
                MaterialButton button = (MaterialButton) y_2.d(view, 2131361964);
                if (button != null) {
                    missingId = 2131362915;
                    TextView firstText = (TextView) y_2.d(view, 2131362915);
                    if (firstText != null) {
                        missingId = 2131362920;
                        TextView secondText = (TextView) y_2.d(view, 2131362920);
                        if (secondText != null) {
                            missingId = 2131362944;
                            TextView thirdText = (TextView) y_2.d(view, 2131362944);
                            if (thirdText != null) {
                                MaterialCardView card = (MaterialCardView) view;
                                InflatedLayoutBinding binding = new InflatedLayoutBinding(card, button, firstText, secondText, thirdText, 9);
                                return new BasketIconViewHolder(binding);
                            }
                        }
                    }
                }
                String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
                throw new NullPointerException(message);
            }
        }
    }

    @Override
    public void onBindViewHolder(PdfViewHolder holder, int position) {
        switch (kind) {
            case 0: {
                OrderViewHolder holder0 = (OrderViewHolder) holder;
                // Kind 0 reads items directly, so the position must be within the list. The
                // summary's ref goes on the first line and its title on the second. Clicks go to a
                // SummaryClickListener of kind 6 that holds this adapter and the summary.
                InterventionSummary summary = (InterventionSummary) items.get(position);
                ((TextView) holder0.binding.firstLine).setText(summary.ref);
                ((TextView) holder0.binding.secondLine).setText(summary.title);
                holder0.itemView.setOnClickListener(new SummaryClickListener(6, this, summary));
                return;
            }
            default: {
                BasketIconViewHolder holder0 = (BasketIconViewHolder) holder;
                // getItem returns null for an out-of-range position. A new empty ProductSearchItem
                // is then used, so the empty-field checks below choose the fallback display.
                ProductSearchItem item = this.getItem(position);
                if (item == null) item = new ProductSearchItem();
                // A missing or empty name shows the low_stock_no_name string instead.
                if (TextUtils.isEmpty(item.productName)) {
                    ((TextView) holder0.binding.card).setText(R.string.low_stock_no_name);
                } else {
                    ((TextView) holder0.binding.card).setText(item.productName);
                }
                // The unit is shown in parentheses, so "kg" becomes "(kg)". The footer is hidden
                // when there is no unit.
                if (TextUtils.isEmpty(item.productUnit)) {
                    holder0.binding.footer.setVisibility(View.GONE);
                } else {
                    holder0.binding.footer.setText("(" + item.productUnit + ")");
                    holder0.binding.footer.setVisibility(View.VISIBLE);
                }
                // The reference view is hidden, not left blank, when there is no reference.
                if (TextUtils.isEmpty(item.productReference)) {
                    ((TextView) holder0.binding.title).setVisibility(View.GONE);
                } else {
                    ((TextView) holder0.binding.title).setVisibility(View.VISIBLE);
                    ((TextView) holder0.binding.title).setText(item.productReference);
                }
                // The whole row and its button each get a StockClickListener for the same
                // position: kind 0 for the row and kind 1 for the button.
                holder0.itemView.setOnClickListener(new StockClickListener(this, position, 0));
                ((MaterialButton) holder0.binding.content).setOnClickListener(new StockClickListener(this, position, 1));
            }
        }
    }

    /**
     * Bounds-checked lookup: with three items, positions 0 to 2 return an item, while -1, 3 or a
     * null list return null.
     */
    public ProductSearchItem getItem(int location) {
        return items != null && (location >= 0 && location < items.size()) ? (ProductSearchItem) items.get(location) : null;
    }

    @Override
    public int getItemCount() {
        switch (kind) {
            case 0: {
                // Kind 0 reports 0 for a null list; kind 1 reads the size directly and so expects
                // a non-null list.
                return items != null ? items.size() : 0;
            }
            default: {
                return items.size();
            }
        }
    }
}
