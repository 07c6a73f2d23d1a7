/*
 * Holds the row binding for one attachment item so StepFileAdapter can fill its icon, name, size
 * and comment views.
 */
package app.attachments;

import app.adapter2.PdfViewHolder;
import app.ui.binding.InflatedLayoutBinding;

public final class StepFileViewHolder extends PdfViewHolder {
    public final InflatedLayoutBinding binding;

    public StepFileViewHolder(InflatedLayoutBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

}
