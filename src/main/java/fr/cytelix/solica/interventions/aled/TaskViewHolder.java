/*
 * Wraps a TaskLayoutBinding: its rootView goes to the PdfViewHolder constructor, and the whole
 * binding is kept so later code can reach its views.
 */
package fr.cytelix.solica.interventions.aled;

import app.adapter2.PdfViewHolder;

import com.google.android.material.card.MaterialCardView;

import app.ui.binding.TaskLayoutBinding;

public final class TaskViewHolder extends PdfViewHolder {

    public final TaskLayoutBinding binding;

    public TaskViewHolder(TaskLayoutBinding binding) {
        super(binding.rootView);
        this.binding = binding;
    }
}
