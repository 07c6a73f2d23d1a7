/*
 * A row holder for the with-date timeline, built on an inflated layout binding whose linear layout
 * becomes the item view; the constructor styles the row once, and onActionClick forwards a date
 * header to a PdfClickListener.
 */
package fr.cytelix.solica.interventions.timeline.withdate;

import app.adapter2.PdfViewHolder;

import app.ui.binding.InflatedLayoutBinding;

import android.widget.ImageView;

import com.google.android.material.button.MaterialButton;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import fr.cytelix.basemodule.view.TintedIconDrawable;
import fr.cytelix.solica.R;
import fr.cytelix.solica.interventions.process.components.pdf.PdfClickListener;
import fr.cytelix.solica.utils.Tools;

public final class InterventionViewHolder extends PdfViewHolder {

    public final InflatedLayoutBinding binding;

    public InterventionViewHolder(InflatedLayoutBinding binding) {
        super(binding.getLinearLayout());
        this.binding = binding;
        // card and content are cast to ImageView and MaterialButton, so the layout must supply
        // those view types or construction throws ClassCastException.
        ImageView card = (ImageView) binding.card;
        TintedIconDrawable chevronIcon = new TintedIconDrawable(binding.getLinearLayout().getContext(), CommunityMaterial.Icon.cmd_chevron_up, Boolean.FALSE);
        chevronIcon.setIconSize(20);
        chevronIcon.setTintResource(R.color.green_item);
        card.setImageDrawable(chevronIcon);
        MaterialButton button = (MaterialButton) binding.content;
        TintedIconDrawable mapIcon = new TintedIconDrawable(button.getContext(), CommunityMaterial.Icon3.cmd_map_outline, Boolean.FALSE);
        mapIcon.setIconPadding(4);
        mapIcon.setIconSize(24);
        // The tint is resolved from the colorOnSurface theme attribute in the button's context, so
        // it follows the active theme.
        mapIcon.setTintColor(Tools.getThemeColor(button.getContext(), R.attr.colorOnSurface));
        button.setIcon(mapIcon);
    }

    /** The map button of a date header: opens the map of that day's planned interventions. */
    public void onActionClick(DateGroupHeader header) {
        // A new listener, given 5, this holder and the header, is built on each call and run at
        // once with itemView as the clicked view.
        new PdfClickListener(5, this, header).onClick(itemView);
    }
}
