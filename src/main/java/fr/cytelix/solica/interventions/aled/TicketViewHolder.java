/*
 * Wraps a CardStatsBinding, passing its card to PdfViewHolder, and exposes two chevron
 * IconicsDrawables, one for expanded tickets and one for collapsed tickets. Each drawable is held
 * in a Kotlin Lazy whose factory receives this holder.
 */
package fr.cytelix.solica.interventions.aled;

import app.adapter2.PdfViewHolder;

import app.ui.binding.CardStatsBinding;

import kotlin.Lazy;

public final class TicketViewHolder extends PdfViewHolder {

    public final CardStatsBinding binding;

    public final Lazy<com.mikepenz.iconics.IconicsDrawable> imageChevronExpanded;
    public final Lazy<com.mikepenz.iconics.IconicsDrawable> imageChevronCollapsed;

    public TicketViewHolder(CardStatsBinding binding) {
        super(binding.card);
        this.binding = binding;
        // The factories receive this holder before the constructor ends but run only on the first
        // getValue, after binding has been assigned. Kotlin's default lazy is synchronized, so
        // concurrent first calls still build one drawable.
        imageChevronExpanded = kotlin.LazyKt.lazy(new ChevronExpandedIconFactory(this));
        imageChevronCollapsed = kotlin.LazyKt.lazy(new ChevronCollapsedIconFactory(this));
    }

    /** The chevron of an expanded ticket (built once). */
    public final com.mikepenz.iconics.IconicsDrawable getExpandedIcon() {
        return imageChevronExpanded.getValue();
    }

    /** The chevron of a collapsed ticket (built once). */
    public final com.mikepenz.iconics.IconicsDrawable getCollapsedIcon() {
        return imageChevronCollapsed.getValue();
    }
}
