/*
 * Row holder for one video in VideoAdapter. Its binding is null after construction until
 * onCreateViewHolder assigns it, and onBindViewHolder reads every child view through it.
 */
package fr.cytelix.solica.interventions.process.components.video;

import app.adapter2.PdfViewHolder;
import app.ui.binding.FormLayoutBinding;

import android.view.View;

public final class VideoViewHolder extends PdfViewHolder {

    public FormLayoutBinding binding;

    public VideoViewHolder(View itemView) {
        super(itemView);
    }
}
