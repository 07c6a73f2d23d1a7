/*
 * Row holder that keeps a ToolbarPagerBinding and gives its card view to the parent as the item
 * view.
 */
package fr.cytelix.basemodule.filter;

import app.adapter2.PdfViewHolder;

public final class FilterViewHolder extends PdfViewHolder {

        public final app.ui.binding.ToolbarPagerBinding binding;

        public FilterViewHolder(app.ui.binding.ToolbarPagerBinding binding) {
            super(binding.getCardView());
            this.binding = binding;
        }
    }
