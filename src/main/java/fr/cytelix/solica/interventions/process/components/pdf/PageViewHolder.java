/*
 * Keeps the page binding and passes its linear layout to the parent holder as the item view.
 */
package fr.cytelix.solica.interventions.process.components.pdf;

import app.adapter2.PdfViewHolder;
import app.ui.binding.FormBinding2;

public final class PageViewHolder extends PdfViewHolder {
    public final FormBinding2 pageData;

    public PageViewHolder(FormBinding2 binding) {
        super(binding.getLinearLayout());
        pageData = binding;
    }
}
