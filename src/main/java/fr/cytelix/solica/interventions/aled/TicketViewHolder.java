package fr.cytelix.solica.interventions.aled;

import app.adapter2.PdfViewHolder;

import app.ui.binding.CardStatsBinding;

import kotlin.Lazy;

public final class TicketViewHolder extends PdfViewHolder {

    public final CardStatsBinding binding;

    public final Lazy imageChevronExpanded;
    public final Lazy imageChevronCollapsed;

    public TicketViewHolder(CardStatsBinding binding) {
        super(binding.card);
        this.binding = binding;
        // Both chevron fields are built at construction, each from a helper that is given this
        // holder.
        imageChevronExpanded = kotlin.LazyKt.lazy(new TicketsActivity$TicketsAdapter$TicketViewHolder$imageChevronExpanded$2(this));
        imageChevronCollapsed = kotlin.LazyKt.lazy(new TicketsActivity$TicketsAdapter$TicketViewHolder$imageChevronCollapsed$2(this));
    }

}
