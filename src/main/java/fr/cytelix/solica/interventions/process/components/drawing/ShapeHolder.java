/*
 * View holder on PdfViewHolder that keeps the ScrollCardBinding whose layout view it wraps,
 * reachable as contextSource.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

import app.adapter2.PdfViewHolder;
import app.ui.binding.ScrollCardBinding;

public final class ShapeHolder extends PdfViewHolder {
    public final ScrollCardBinding contextSource;

    public ShapeHolder(ScrollCardBinding binding) {
        super(binding.getLayoutView());
        this.contextSource = binding;
    }

}
