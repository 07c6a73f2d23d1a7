/*
 * Feeds a RecyclerView with a header row, one cell per photo id and a footer row that shows the
 * photo count. On bind, each photo cell looks up its Photo in the database and starts
 * PhotoImageLoader with the holder as callback. It also wires the cell's buttons to
 * PhotoItemClickListener in four modes, which reach the fragment through the listener field. The
 * readOnly and canDraw flags only change which buttons are shown. Cells are created from one
 * layout whose children must all be present, or creation throws.
 */
package app.photo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import app.adapter2.ListAdapter;
import app.adapter2.PdfViewHolder;
import app.dao.DatabaseQueries;
import factories.RangeLabelsHelper;
import app.json.ApiDataHelper;
import app.photos.loading.PhotoImageLoader;
import app.ui.ViewStringHelpers;
import app.ui.binding.FormLayoutBinding;
import fr.cytelix.basemodule.view.TintedIconDrawable;
import fr.cytelix.solica.model.Photo;
import fr.cytelix.solica.utils.Tools;
import fr.cytelix.solica.utils.views.ViewSquareImage;
import intervention.step.HeaderViewHolder;
import intervention.step.RangeLabelsController;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.y_2;

public final class PhotoGridAdapter extends ListAdapter {
        /**
         * Set from outside after construction; while it is null, every cell tap is ignored by
         * PhotoItemClickListener.
         */
        public DeleteConfirmListener listener;
        public final String headerText;
        public final Integer firstHeaderRes;
        public final Integer secondHeaderRes;
        public final boolean readOnly;
        public final boolean canDraw;
        /**
         * Photo ids as Long; the cell at adapter position p shows the id at index p - 1.
         */
        public List photoIds = new ArrayList();

        public PhotoGridAdapter(boolean readOnly, boolean canDraw, String headerText, Integer firstHeaderRes, Integer secondHeaderRes) {
                this.readOnly = readOnly;
                this.canDraw = canDraw;
                this.headerText = headerText;
                this.firstHeaderRes = firstHeaderRes;
                this.secondHeaderRes = secondHeaderRes;
        }

        // One header and one footer around the photos.
        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public final int getItemCount() {
                List list = this.photoIds;
                // The header and footer are always counted: 3 ids give 5 items, and a null or
                // empty list still gives 2.
                return (list != null ? list.size() : 0) + 2;
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public final long getItemId(int position) {
                // Ids are just positions, so they name a slot in the list, not a photo.
                return position;
        }

        // 1: header, 2: photo, 3: footer.
        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public final int getItemViewType(int position) {
                // With no photos, position 0 is the header and position 1, the last, is the
                // footer.
                if (position == 0) {
                        return 1;
                }
                return position == getItemCount() - 1 ? 3 : 2;
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public final void onBindViewHolder(PdfViewHolder pdfViewHolder, final int position) {
                // Binding picks its branch by the holder's class, not by the view type.
                Context context = pdfViewHolder.itemView.getContext();
                if (pdfViewHolder instanceof HeaderViewHolder) {
                        ((HeaderViewHolder) pdfViewHolder).binding.label.setText(this.headerText);
                } else if (pdfViewHolder instanceof RangeLabelsController) {
                        RangeLabelsController rangeLabelsController = (RangeLabelsController) pdfViewHolder;
                        // The count both selects the plural form and fills its placeholder, so 3
                        // photos gives the plural form with 3 in it.
                        String quantityString = context.getResources().getQuantityString(2131689514, this.photoIds.size(), Integer.valueOf(this.photoIds.size()));
                        rangeLabelsController.binding.label.setText(quantityString);
                        // Passes the two optional header resources, either of which may be null.
                        rangeLabelsController.setRangeLabels(this.firstHeaderRes, this.secondHeaderRes);
                } else if (pdfViewHolder instanceof PhotoViewHolder) {
                        PhotoViewHolder photoViewHolder = (PhotoViewHolder) pdfViewHolder;
                        // Minus one skips the header row; an element that is not a Long throws
                        // ClassCastException here.
                        final Long photoId = (Long) this.photoIds.get(position - 1);
                        // The database is queried on every bind, including each rebind after
                        // scrolling.
                        final Photo findPhotoById = DatabaseQueries.findPhotoById(photoId);
                        FormLayoutBinding binding = photoViewHolder.binding;
                        // Null when the id no longer matches a stored photo, in which case the
                        // cell gets a placeholder below.
                        if (findPhotoById != null) {
                                // Progress stays visible until PhotoViewHolder is told that
                                // loading ended or failed.
                                binding.progress.setVisibility(View.VISIBLE);
                                new PhotoImageLoader(findPhotoById, photoViewHolder).loadImage();
                                // A null or empty comment hides the text, and the text is also
                                // cleared so a recycled cell doesn't keep another photo's comment.
                                if (TextUtils.isEmpty(findPhotoById.comment)) {
                                        TextView textView = (TextView) binding.actionView;
                                        textView.setText((CharSequence) null);
                                        textView.setVisibility(View.GONE);
                                } else {
                                        TextView textView2 = (TextView) binding.actionView;
                                        textView2.setText(findPhotoById.comment);
                                        textView2.setVisibility(View.VISIBLE);
                                }
                                // readOnly hides the layout holding the action buttons; their
                                // listeners are still set.
                                binding.layout.setVisibility(this.readOnly ? View.GONE : View.VISIBLE);
                                // Card taps use mode 0 (full-screen view), rootView mode 1
                                // (promptPhotoEdit), secondaryView mode 2 (scan launcher) and
                                // titleView mode 3 (delete confirmation).
                                binding.card.setOnClickListener(new PhotoItemClickListener(this, photoId, position, 0));
                                ((MaterialButton) binding.rootView).setOnClickListener(new PhotoItemClickListener(this, photoId, position, 1));
                                // When drawing is off the listener is also removed, since holders
                                // are reused across positions.
                                if (this.canDraw) {
                                        ((MaterialButton) binding.secondaryView).setVisibility(View.VISIBLE);
                                        ((MaterialButton) binding.secondaryView).setOnClickListener(new PhotoItemClickListener(this, photoId, position, 2));
                                } else {
                                        ((MaterialButton) binding.secondaryView).setVisibility(View.GONE);
                                        ((MaterialButton) binding.secondaryView).setOnClickListener(null);
                                }
                                ((MaterialButton) binding.titleView).setOnClickListener(new PhotoItemClickListener(this, photoId, position, 3));
                                return;
                        }
                        ((TextView) binding.actionView).setText((CharSequence) null);
                        ((ViewSquareImage) binding.image).setImageDrawable(PhotoImageLoader.createPlaceholder(context));
                        // Missing photo: along with the cleared text and placeholder image, the
                        // actions, progress and card tap are switched off.
                        binding.layout.setVisibility(View.GONE);
                        binding.progress.setVisibility(View.GONE);
                        binding.card.setOnClickListener(null);
                }
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public final PdfViewHolder onCreateViewHolder(int viewType, RecyclerView parent) {
                if (viewType == 1) {
                        return RangeLabelsHelper.createHeaderViewHolder(parent);
                }
                if (viewType == 3) {
                        return RangeLabelsHelper.createViewHolder(parent);
                }
                // Only the three types from getItemViewType are expected; any other type gets
                // null.
                if (viewType != 2) {
                        return null;
                }
                View inflatedView = ViewStringHelpers.inflateView(parent, 2131558502, parent, false);
                // missingId always holds the id about to be looked up, so when any lookup in the
                // chain returns null, the exception names that child's resource.
                int missingId = 2131361983;
                MaterialButton commentButton = (MaterialButton) y_2.d(inflatedView, 2131361983);
                if (commentButton != null) {
                        missingId = 2131361984;
                        MaterialButton deleteButton = (MaterialButton) y_2.d(inflatedView, 2131361984);
                        if (deleteButton != null) {
                                missingId = 2131361987;
                                MaterialButton drawButton = (MaterialButton) y_2.d(inflatedView, 2131361987);
                                if (drawButton != null) {
                                        missingId = 2131362031;
                                        MaterialCardView materialCardView = (MaterialCardView) y_2.d(inflatedView, 2131362031);
                                        if (materialCardView != null) {
                                                missingId = 2131362317;
                                                ViewSquareImage viewSquareImage = (ViewSquareImage) y_2.d(inflatedView, 2131362317);
                                                if (viewSquareImage != null) {
                                                        missingId = 2131362387;
                                                        LinearLayout linearLayout = (LinearLayout) y_2.d(inflatedView, 2131362387);
                                                        if (linearLayout != null) {
                                                                missingId = 2131362597;
                                                                CircularProgressIndicator circularProgressIndicator = (CircularProgressIndicator) y_2.d(inflatedView, 2131362597);
                                                                if (circularProgressIndicator != null) {
                                                                        missingId = 2131362859;
                                                                        TextView textView = (TextView) y_2.d(inflatedView, 2131362859);
                                                                        if (textView != null) {
                                                                                LinearLayout rootLayout = (LinearLayout) inflatedView;
                                                                                // Binding built from the root and the eight children
                                                                                // found above, in this order.
                                                                                FormLayoutBinding binding = new FormLayoutBinding(rootLayout, commentButton, deleteButton, drawButton, materialCardView, viewSquareImage, linearLayout, circularProgressIndicator, textView);
                                                                                LinearLayout formLayout = binding.getFormLayout();
                                                                                // The holder wraps the binding's form layout, and
                                                                                // its binding is set right after, before any bind or
                                                                                // load callback can read it.
                                                                                PhotoViewHolder viewHolder = new PhotoViewHolder(formLayout);
                                                                                viewHolder.binding = binding;
                                                                                // The comment and draw icons share one tint
                                                                                // resource, while the delete icon below takes its
                                                                                // colour from a theme attribute.
                                                                                TintedIconDrawable tintedIconDrawable = new TintedIconDrawable(commentButton.getContext(), CommunityMaterial.Icon.cmd_comment_text, Boolean.FALSE);
                                                                                tintedIconDrawable.setIconPadding(4);
                                                                                tintedIconDrawable.setIconSize(24);
                                                                                tintedIconDrawable.setTintResource(2131099726);
                                                                                commentButton.setIcon(tintedIconDrawable);
                                                                                TintedIconDrawable tintedIconDrawable2 = new TintedIconDrawable(commentButton.getContext(), CommunityMaterial.Icon.cmd_draw, Boolean.FALSE);
                                                                                tintedIconDrawable2.setIconPadding(4);
                                                                                tintedIconDrawable2.setIconSize(24);
                                                                                tintedIconDrawable2.setTintResource(2131099726);
                                                                                drawButton.setIcon(tintedIconDrawable2);
                                                                                TintedIconDrawable tintedIconDrawable3 = new TintedIconDrawable(commentButton.getContext(), CommunityMaterial.Icon.cmd_delete, Boolean.FALSE);
                                                                                tintedIconDrawable3.setIconPadding(4);
                                                                                tintedIconDrawable3.setIconSize(24);
                                                                                // Tinted from the theme attribute, so the delete
                                                                                // colour follows the current theme.
                                                                                tintedIconDrawable3.setTintColor(Tools.getThemeColor(deleteButton.getContext(), fr.cytelix.solica.R.attr.attr_photo_grid_adapter));
                                                                                deleteButton.setIcon(tintedIconDrawable3);
                                                                                return viewHolder;
                                                                        }
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                }
                String resourceName = inflatedView.getResources().getResourceName(missingId);
                // The message carries the resource name of the first missing child.
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
}
