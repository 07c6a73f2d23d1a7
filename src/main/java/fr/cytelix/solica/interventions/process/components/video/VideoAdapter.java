/*
 * Fills a recycler list with a header row, one row per stored video id, and a footer row. The
 * header shows the label, and the footer shows the pluralised video count with the min/max range.
 * Each video row is rebuilt from the database on bind, with its duration, file preview, comment
 * and three buttons. The buttons route through VideoItemClickListener to the host fragment. Row
 * positions are offset by one because of the header.
 */
package fr.cytelix.solica.interventions.process.components.video;

import app.adapter2.ListAdapter;
import app.adapter2.PdfViewHolder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import compat.ThemeColors;
import app.dao.DatabaseQueries;
import app.ui.binding.FormLayoutBinding;
import app.json.ApiDataHelper;
import factories.RangeLabelsHelper;
import fr.cytelix.basemodule.view.TintedIconDrawable;
import fr.cytelix.solica.R;
import fr.cytelix.solica.utils.Tools;
import intervention.step.RangeLabelsController;
import intervention.step.HeaderViewHolder;
import app.ui.ViewStringHelpers;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import fr.cytelix.solica.model.Video;
import fr.cytelix.solica.utils.views.ViewSquareImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class VideoAdapter extends ListAdapter {


    /**
     * Text shown in the header row.
     */
    public final String label;
    /**
     * Passed with maxCount to the footer's range labels. Either may be null.
     */
    public final Integer minCount;
    public final Integer maxCount;
    /**
     * Set by the owning screen. The click listeners do nothing while it is null.
     */
    public VideoItemHost host;

    /**
     * Video ids in display order. The owner replaces or edits this list and must refresh the
     * adapter itself.
     */
    public List<Long> videos = new ArrayList<>();


    public VideoAdapter(String label, Integer minCount, Integer maxCount) {
        this.label = label;
        this.minCount = minCount;
        this.maxCount = maxCount;
    }


    @Override
    public final int getItemCount() {
        // Two extra rows for the header and footer, so an empty list still shows 2 rows.
        return videos.size() + 2;
    }

    @Override
    public final long getItemId(int position) {
        // Ids follow position, not the video, so a row keeps its id when the list changes.
        return (long) position;
    }

    @Override
    public final int getItemViewType(int position) {
        // Example with 3 videos: count is 5, so position 0 is the header (1), 1 to 3 are videos
        // (2), and 4 is the footer (3).
        if (position == 0) {
            return 1;
        } else if (position == getItemCount() - 1) {
            return 3;
        }
        return 2;
    }

    @Override
    public final void onBindViewHolder(PdfViewHolder holder, int position) {

        Context context = holder.itemView.getContext();
        final boolean isHeader = holder instanceof HeaderViewHolder;


        if (isHeader) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.binding.secondaryView.setText(label);
        } else if (holder instanceof RangeLabelsController) {
            RangeLabelsController footerHolder = (RangeLabelsController) holder;
            // The size is used both to pick the plural form and as the number formatted into it.
            String pluralizedContent = context.getResources().getQuantityString(R.plurals.videos_pluralized, videos.size(), videos.size());
            footerHolder.binding.secondaryView.setText(pluralizedContent);
            footerHolder.setRangeLabels(minCount, maxCount);
        } else if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoHolder = (VideoViewHolder) holder;
            //This needs to be done due to the header row
            Long videoId = videos.get(position - 1);

            // Each bind reads the video from the database again, so edits appear after the row is
            // rebound.
            Video video = DatabaseQueries.findVideoById(videoId);
            // If the record is gone, the recycled row is emptied and its listeners removed.
            if (video == null) {
                videoHolder.binding.durationView.setVisibility(View.GONE);
                ((ViewSquareImage) videoHolder.binding.thumbnailView).setVisibility(View.INVISIBLE);
                videoHolder.binding.placeholderLayout.setVisibility(View.VISIBLE);
                ((TextView) videoHolder.binding.headerView).setText(null);
                ((TextView) videoHolder.binding.headerView).setVisibility(View.GONE);
                ((MaterialCardView) videoHolder.binding.secondaryView).setOnClickListener(null);
                ((MaterialButton) videoHolder.binding.rootView).setOnClickListener(null);
                ((MaterialButton) videoHolder.binding.titleView).setOnClickListener(null);
                return;
            }

            // Duration is treated as seconds, and whole hours are dropped. 125 gives 02:05, and
            // 3725 also gives 02:05 because 62 minutes wraps to 2.
            if (video.duration != null) {
                videoHolder.binding.durationView.setText(String.format(Locale.getDefault(), "%02d:%02d",
                        (video.duration / 60) % 60, video.duration % 60));
                videoHolder.binding.durationView.setVisibility(View.VISIBLE);
            } else {
                videoHolder.binding.durationView.setVisibility(View.GONE);
            }
            // No file, or a file missing from disk, shows the placeholder layout instead of the
            // preview.
            File thumbnailFile = video.getFile(context);

            if (thumbnailFile != null && thumbnailFile.exists()) {
                // The same tinted alert icon serves as both the loading placeholder and the error
                // image.
                TintedIconDrawable errorDrawable = new TintedIconDrawable(context, CommunityMaterial.Icon.cmd_alert_circle);
                errorDrawable.setTintColor(ThemeColors.getColor(context, 2131100131));

                ((ViewSquareImage) videoHolder.binding.thumbnailView).setVisibility(View.VISIBLE);
                // RESOURCE disk caching keeps the decoded result, so scrolling back does not
                // decode the file again.
                com.bumptech.glide.RequestBuilder request = com.bumptech.glide.Glide.with(context).asDrawable();
                // load() stores the model and marks it as set.
                request.load(Uri.fromFile(thumbnailFile));

                ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) request.diskCacheStrategy(DiskCacheStrategy.RESOURCE)).placeholder(errorDrawable))
                        .error(errorDrawable)).into((ViewSquareImage) videoHolder.binding.thumbnailView);
                videoHolder.binding.placeholderLayout.setVisibility(View.INVISIBLE);
            } else {
                ((ViewSquareImage) videoHolder.binding.thumbnailView).setVisibility(View.INVISIBLE);
                videoHolder.binding.placeholderLayout.setVisibility(View.VISIBLE);
            }

            // Empty or null comments hide the text view so it takes no space.
            if (TextUtils.isEmpty(video.comment)) {
                ((TextView) videoHolder.binding.headerView).setText(null);
                ((TextView) videoHolder.binding.headerView).setVisibility(View.GONE);
            } else {
                ((TextView) videoHolder.binding.headerView).setText(video.comment);
                ((TextView) videoHolder.binding.headerView).setVisibility(View.VISIBLE);
            }

            ((MaterialCardView) videoHolder.binding.secondaryView).setOnClickListener(new VideoItemClickListener(this, videoId, position, 0));
            ((MaterialButton) videoHolder.binding.rootView).setOnClickListener(new VideoItemClickListener(this, videoId, position, 1));
            ((MaterialButton) videoHolder.binding.titleView).setOnClickListener(new VideoItemClickListener(this, videoId, position, 2));

        }
    }

    @Override
    public final PdfViewHolder onCreateViewHolder(int viewType, RecyclerView parent) {
        final boolean isHeader = viewType == 1;
        final boolean isFooter = viewType == 3;

        if (isHeader) {
            return RangeLabelsHelper.createHeaderViewHolder(parent);
        } else if (isFooter) {
            return RangeLabelsHelper.createViewHolder(parent);
        }

        View view = ViewStringHelpers.inflateView(parent, 2131558508, parent, false);
        // i always holds the id being looked up, so the exception below names the first view that
        // was not found.
        int i = 2131361983;
        MaterialButton commentBtn = (MaterialButton) kotlinx.coroutines.y_2.d(view, 2131361983);
        if (commentBtn != null) {
            i = 2131361984;
            MaterialButton deleteBtn = (MaterialButton) kotlinx.coroutines.y_2.d(view, 2131361984);
            if (deleteBtn != null) {
                i = 2131362031;
                MaterialCardView cardView = (MaterialCardView) kotlinx.coroutines.y_2.d(view, 2131362031);
                if (cardView != null) {
                    i = 2131362317;
                    ViewSquareImage thumbnailImageView = (ViewSquareImage) kotlinx.coroutines.y_2.d(view, 2131362317);
                    if (thumbnailImageView != null) {
                        i = 2131362387;
                        LinearLayout placeholderLayout = (LinearLayout) kotlinx.coroutines.y_2.d(view, 2131362387);
                        if (placeholderLayout != null) {
                            i = 2131362401;
                            LinearLayout emptyLayout = (LinearLayout) kotlinx.coroutines.y_2.d(view, 2131362401);
                            if (emptyLayout != null) {
                                i = 2131362859;
                                TextView durationTextView = (TextView) kotlinx.coroutines.y_2.d(view, 2131362859);

                                if (durationTextView != null) {
                                    i = 2131362875;
                                    TextView descriptionTextView = (TextView) kotlinx.coroutines.y_2.d(view, 2131362875);
                                    if (descriptionTextView != null) {
                                        LinearLayout rootView = (LinearLayout) view;

                                        // The constructor takes views in this order. Its field
                                        // names do not match the view roles, which is why
                                        // onBindViewHolder casts binding.rootView and
                                        // binding.titleView to buttons.
                                        FormLayoutBinding binding = new FormLayoutBinding(rootView, commentBtn, deleteBtn, cardView, thumbnailImageView, placeholderLayout, emptyLayout, durationTextView, descriptionTextView);
                                        PdfViewHolder holder = new VideoViewHolder(binding.getFormLayout());
                                        ((VideoViewHolder) holder).binding = binding;


                                        // Apply styles
                                        TintedIconDrawable commentIcon = new TintedIconDrawable(commentBtn.getContext(), CommunityMaterial.Icon.cmd_comment_text, false);
                                        commentIcon.setIconPadding(4);
                                        commentIcon.setIconSize(24);

                                        commentIcon.setTintResource(R.color.text_dark_grey);
                                        commentBtn.setIcon(commentIcon);

                                        TintedIconDrawable deleteIcon = new TintedIconDrawable(commentBtn.getContext(), CommunityMaterial.Icon.cmd_delete, false);
                                        deleteIcon.setIconPadding(4);
                                        deleteIcon.setIconSize(24);
                                        deleteIcon.setTintColor(Tools.getThemeColor(deleteBtn.getContext(), R.attr.colorError));
                                        deleteBtn.setIcon(deleteIcon);

                                        return holder;

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when a required child view is missing from the inflated layout.
        String missingId = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


}
