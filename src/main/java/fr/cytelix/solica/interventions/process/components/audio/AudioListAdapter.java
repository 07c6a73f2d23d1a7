/*
 * Feeds a RecyclerView with recorded audios framed by one header row and one footer row, so
 * getItemCount is always audios.size() + 2 and audio i sits at adapter position i + 1.
 * getItemViewType gives type 1 to position 0, type 3 to the last position and type 2 to every row
 * between; onCreateViewHolder builds the matching holder and onBindViewHolder fills it by its
 * runtime class. Each audio row derives a status from downloadProgress and from whether its file
 * exists, and that status picks the action icon, its click listener and whether the progress bar
 * shows. updateDownloadProgress edits downloadProgress and redraws one row.
 */
package fr.cytelix.solica.interventions.process.components.audio;

import app.compat.ErrorLogger;

import app.adapter2.ListAdapter;
import app.adapter2.PdfViewHolder;

import app.json.ApiDataHelper;
import factories.RangeLabelsHelper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.mlkit_vision_barcode.q0_2;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import app.badge.AnalyticsTracker;

import app.icons.IconBitmaps;

import app.interventions.ui.AudioListListener;
import app.interventions.ui.AudioSyncClickListener;
import app.interventions.ui.InterventionClickListener;
import app.interventions.ui.StepViewHolder;

import app.ui.ViewStringHelpers;
import app.ui.binding.ToolbarPagerBinding;

import fr.cytelix.solica.R;
import fr.cytelix.solica.model.Audio;

import fr.cytelix.solica.utils.Tools;

import intervention.step.HeaderViewHolder;
import intervention.step.RangeLabelsController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kotlinx.coroutines.y_2;

import compat.ThemeColors;

import upload.StatusIcon;

public final class AudioListAdapter extends ListAdapter {

    /**
     * Read as Audio at position - 1 in onBindViewHolder, so every element must be an Audio; after
     * replacing or changing it the adapter must be notified for rows to refresh.
     */
    public List audios = new ArrayList();

    public final String headerTitle;
    /**
     * Both bounds are handed unchanged to the footer's setRangeLabels and may be null.
     */
    public final Integer minCount;
    public final Integer maxCount;

    public AudioListListener listener;

    /**
     * Keyed by audio id; the mere presence of a key marks that row as downloading, and the mapped
     * value is the progress shown on its indicator.
     */
    public final HashMap downloadProgress = new HashMap();

    public AudioListAdapter(String headerTitle, Integer minCount, Integer maxCount) {
        this.headerTitle = headerTitle;
        this.minCount = minCount;
        this.maxCount = maxCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is tested first, so with an empty list (count 2) position 0 is the header and
        // position 1 the footer.
        if (position == 0) {
            return 1;
        }
        if (position == getItemCount() - 1) {
            return 3;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(PdfViewHolder holder, int position) {
        String defaultFilterValue = "-";
        Context context = holder.itemView.getContext();

        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).binding.titleView.setText(this.headerTitle);
        } else if (holder instanceof RangeLabelsController) {
            RangeLabelsController rangeHolder = (RangeLabelsController) holder;
            // The list size both selects the plural form and fills the format argument, so 3
            // audios yield the plural form with 3 in it.
            String quantityString = context.getResources()
                    .getQuantityString(2131689480, this.audios.size(), Integer.valueOf(this.audios.size()));
            rangeHolder.binding.titleView.setText(quantityString);
            rangeHolder.setRangeLabels(this.minCount, this.maxCount);
        } else if (holder instanceof StepViewHolder) {
            // Subtracts one for the header row, so adapter position 1 shows audios.get(0).
            Audio model = (Audio) this.audios.get(position - 1);
            StepViewHolder holder2 = (StepViewHolder) holder;
            ToolbarPagerBinding binding = holder2.binding;

            // Holders are recycled across audios, so the previous row's listener and progress bar
            // are cleared before the new status applies them again.
            binding.actionButton.setOnClickListener(null);
            binding.progressIndicator.setVisibility(View.GONE);

            AudioAdapter$AudioFileStatus fileStatus;
            // A download in progress takes priority, so the file-existence check runs only when
            // the id is absent from downloadProgress.
            if (this.downloadProgress.containsKey(model.id)) {
                fileStatus = AudioAdapter$AudioFileStatus.DOWNLOADING;
            } else {
                if (Audio.fileExists(context, model)) {
                    fileStatus = AudioAdapter$AudioFileStatus.FILE_EXISTS;
                } else {
                    fileStatus = AudioAdapter$AudioFileStatus.FILE_NOT_EXISTS;
                }
            }
            int statusOrdinal = fileStatus.ordinal();
            View actionView = binding.actionButton;

            // Ordinal 0 gets a play-mode listener, ordinal 1 a sync listener that also receives
            // the holder, and ordinal 2 no listener but a visible progress bar.
            if (statusOrdinal == 0) {
                ((ImageView) actionView).setOnClickListener(new InterventionClickListener(this, model, position, 0));
            } else if (statusOrdinal != 1) {
                if (statusOrdinal == 2) {
                    binding.progressIndicator.setVisibility(View.VISIBLE);
                    int progress = 0;
                    if (this.downloadProgress.containsKey(model.id)) {
                        progress = ((Integer) this.downloadProgress.get(model.id));
                    }

                    // Progress stays 0 when the id has no entry; the true flag animates the
                    // change.
                    binding.progressIndicator.setProgressCompat(progress, true);
                }
            } else {
                ((ImageView) actionView).setOnClickListener(new AudioSyncClickListener(this, model, position, holder2));
            }

            StatusIcon statusIcon;
            int iOrdinal = fileStatus.ordinal();

            if (iOrdinal == 0) {
                CommunityMaterial.Icon3 cmdIcon = CommunityMaterial.Icon3.cmd_play;
                int colorPrimary = Tools.getThemeColor(context, fr.cytelix.solica.R.attr.stroke_color);

                statusIcon = new StatusIcon(cmdIcon, -1, colorPrimary);
            } else if (iOrdinal == 1) {

                statusIcon = new StatusIcon(CommunityMaterial.Icon.cmd_cloud_download, -1, ThemeColors.getColor(context, 2131100134));
            } else {
                if (iOrdinal == 2) {
                    statusIcon = new StatusIcon(CommunityMaterial.Icon3.cmd_progress_download, -1, ThemeColors.getColor(context, 2131100202));
                } else {
                    // Any ordinal beyond the three handled ones fails hard rather than leaving the
                    // icon unset.
                    throw new RuntimeException();
                }
            }
            binding.actionButton.setImageBitmap(IconBitmaps.loadIconBitmap(context, statusIcon));

            // A null or empty comment falls back to a string resource as the row name.
            if (!TextUtils.isEmpty(model.comment)) {
                binding.nameView.setText(model.comment);
            } else {
                binding.nameView.setText(context.getResources().getString(2131821733));
            }

            String dateTime;
            try {
                // If formatting fails, the row shows "-" and the exception is logged instead of
                // breaking the bind.
                dateTime = q0_2.e(model.dateTime, "dd/MM' - 'HH:mm");
            } catch (Exception th) {
                dateTime = defaultFilterValue;
                ErrorLogger.logError(AnalyticsTracker.Companion, th);
            }
            binding.dateView.setText(dateTime);

            // Minutes wrap at 60 and hours are dropped: 3725 seconds gives 3725 / 60 % 60 = 2 and
            // 3725 % 60 = 5, so "02:05"; a zero or negative duration keeps "-".
            if (model.duration > 0) {
                int seconds = model.duration;
                defaultFilterValue = String.format(Locale.getDefault(), "%02d:%02d", Integer.valueOf(seconds / 60 % 60), Integer.valueOf(seconds % 60));
            }
            binding.durationView.setText(defaultFilterValue);

            // The whole row uses mode 1 while the action button in the first status uses mode 0,
            // so the two taps reach the listener differently.
            holder2.itemView.setOnClickListener(new InterventionClickListener(this, model, position, 1));
        }
    }

    @Override
    public PdfViewHolder onCreateViewHolder(int i, RecyclerView recyclerView) {
        // Type 1 builds the header holder, type 3 the footer holder and type 2 an inflated audio
        // row; any other type returns null.
        if (i == 1) {
            return RangeLabelsHelper.createHeaderViewHolder(recyclerView);
        }
        if (i != 2) {
            if (i == 3) {
                return RangeLabelsHelper.createViewHolder(recyclerView);
            }
            return null;
        }
        View iterateViewView = ViewStringHelpers.inflateView(recyclerView, 2131558477, recyclerView, false);

        // viewId always holds the id being looked up, so when a lookup returns null the exception
        // below names exactly that missing view.
        int viewId = R.id.bt_action;
        ImageView imageView = (ImageView) y_2.d(iterateViewView, R.id.bt_action);
        if (imageView != null) {
            viewId = R.id.bt_progress;
            LinearProgressIndicator progressIndicator = (LinearProgressIndicator) y_2.d(iterateViewView, R.id.bt_progress);
            if (progressIndicator != null) {
                viewId = R.id.sound_date;
                TextView textView = (TextView) y_2.d(iterateViewView, R.id.sound_date);
                if (textView != null) {
                    viewId = R.id.sound_duration;
                    TextView textView2 = (TextView) y_2.d(iterateViewView, R.id.sound_duration);
                    if (textView2 != null) {
                        viewId = R.id.sound_name;
                        TextView textView3 = (TextView) y_2.d(iterateViewView, R.id.sound_name);
                        if (textView3 != null) {
                            MaterialCardView materialCardView = (MaterialCardView) iterateViewView;
                            ToolbarPagerBinding binding = new ToolbarPagerBinding(materialCardView, imageView, progressIndicator, textView, textView2, textView3, 4);

                            return new StepViewHolder(binding);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(iterateViewView.getResources().getResourceName(viewId)));
    }

    /**
     * position is an adapter position (audio index + 1), because notifyItemChanged redraws only
     * that row; starting a download resets progress to 0 and stopping removes the entry.
     */
    public final void updateDownloadProgress(Long l, boolean isDownloading, int position) {
        if (isDownloading) {
            this.downloadProgress.put(l, 0);
        } else {
            this.downloadProgress.remove(l);
        }
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return this.audios.size() + 2;
    }
}
