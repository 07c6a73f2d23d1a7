/*
 * Wraps a single-text binding as a list view holder, passes its root view to the base holder and
 * exposes the binding for the adapter to fill.
 */
package fr.cytelix.solica.interventions.details;

import app.adapter2.PdfViewHolder;

import app.ui.binding.SingleTextBinding;

public final class DetailsHeaderHolder extends PdfViewHolder {
   public final SingleTextBinding binding;

   public DetailsHeaderHolder(SingleTextBinding binding) {
      super(binding.root);
      this.binding = binding;
   }
}
