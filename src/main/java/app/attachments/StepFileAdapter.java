/*
 * Adapts a list of StepFile records to a RecyclerView with a title header at the top and a footer
 * at the bottom showing the file count and the allowed range. Positions map to three view types: 0
 * is the header (type 1), the last position is the footer (type 3), and every position between is
 * a file row (type 2) that reads files[position - 1]. onCreateViewHolder builds the matching
 * holder for each type, and onBindViewHolder dispatches on the holder class to fill it. files is
 * replaced from outside, so callers must notify the adapter after assigning it.
 */
package app.attachments;

import app.adapter2.ListAdapter;
import app.adapter2.PdfViewHolder;
import app.icons.IconBitmaps;
import app.interventions.ui.InterventionClickListener;
import app.json.ApiDataHelper;
import app.ui.ViewStringHelpers;
import app.ui.binding.InflatedLayoutBinding;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import fr.cytelix.solica.model.StepFile;
import fr.cytelix.solica.utils.Tools;
import fr.cytelix.utils.AttachmentAdapter;

import intervention.step.RangeLabelsController;
import intervention.step.HeaderViewHolder;
import factories.RangeLabelsHelper;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.y_2;

public final class StepFileAdapter extends ListAdapter {

    public final String title;
    public final Integer min;
    /**
     * Minimum and maximum are only shown in the footer here; enforcement happens outside this
     * adapter.
     */
    public final Integer max;
    /**
     * Assigned by the fragment on reload; the adapter does not copy it.
     */
    public List files = new ArrayList<>();
    public StepFileListener listener;

    public StepFileAdapter(String title, Integer min, Integer max) {
        this.title = title;
        this.min = min;
        this.max = max;
    }

    // One header row and one footer row around the files
    @Override
    public int getItemCount() {
        // For example 3 files give 5 items: header at 0, files at 1 to 3, footer at 4; an empty
        // list still shows header and footer.
        return files.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so with an empty list position 1 is the footer rather than
        // a file.
        if (position == 0) {
            return 1;
        } else if (position == getItemCount() - 1) {
            return 3;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(PdfViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).binding.label.setText(title);
        } else if (holder instanceof RangeLabelsController) {
            RangeLabelsController controller = (RangeLabelsController) holder;
            // The footer text uses a plural resource chosen and formatted with the current file
            // count.
            String message = context.getResources().getQuantityString(2131689515, files.size(), files.size());
            controller.binding.label.setText(message);
            controller.setRangeLabels(min, max);
        } else if (holder instanceof StepFileViewHolder) {
            // The offset of one skips the header row.
            StepFile attachment = (StepFile) files.get(position - 1);
            StepFileViewHolder viewHolder = ((StepFileViewHolder) holder);
            InflatedLayoutBinding binding = viewHolder.binding;
            binding.icon.setImageBitmap(IconBitmaps.loadIconBitmap(context, AttachmentAdapter.iconFor(context, attachment.type)));
            // An empty or missing size clears the text instead of showing a formatted zero.
            if (!TextUtils.isEmpty(attachment.size)) {
                binding.size.setText(Tools.formatBytes(Long.parseLong(attachment.size)));
            } else {
                binding.size.setText(null);
            }
            binding.name.setText(attachment.originalName);

            // The comment line is hidden when empty so rows without comments stay compact.
            if (TextUtils.isEmpty(attachment.comment)) {
                binding.comment.setVisibility(View.GONE);
            } else {
                binding.comment.setText(attachment.comment);
                binding.comment.setVisibility(View.VISIBLE);
            }
            // A new listener is attached on every bind, so it carries the record and position of
            // the current binding.
            viewHolder.itemView.setOnClickListener(new InterventionClickListener(this, attachment, position, 2));
        }
    }

    @Override
    public PdfViewHolder onCreateViewHolder(int viewType, RecyclerView parent) {
        if (viewType == 1) {
            return RangeLabelsHelper.createHeaderViewHolder(parent);
        } else if (viewType == 3) {
            return RangeLabelsHelper.createViewHolder(parent);
        } else if (viewType == 2) {
            // Each required child view is looked up in turn; missingId tracks the id being looked
            // up so a missing view produces an exception naming it.
            View itemView = ViewStringHelpers.inflateView(parent, 2131558505, parent, false);
            int missingId = 2131362339;
            ImageView icon = (ImageView) y_2.d(itemView, 2131362339);
            if (icon != null) {
                missingId = 2131362859;
                TextView comment = (TextView) y_2.d(itemView, 2131362859);
                if (comment != null) {
                    missingId = 2131362927;
                    TextView size = (TextView) y_2.d(itemView, 2131362927);
                    if (size != null) {
                        missingId = 2131362933;
                        TextView name = (TextView) y_2.d(itemView, 2131362933);
                        if (name != null) {
                            // The root of the inflated item must be the card itself, since it is
                            // cast and used as the binding root.
                            MaterialCardView card = (MaterialCardView) itemView;
                            InflatedLayoutBinding binding = new InflatedLayoutBinding(card, icon, comment, size, name, 11);
                            return new StepFileViewHolder(binding);
                        }
                    }
                }
            }
            throw new NullPointerException("Missing required view with ID: ".concat(itemView.getResources().getResourceName(missingId)));
        }
        // Reached only for view types other than 1, 2 and 3, which getItemViewType never returns.
        return null;
    }

}
