/*
 * Row holder for entity lists; TYPE_ENTITY is its view type and binding stays unset until
 * assigned.
 */
package fr.cytelix.basemodule.controller.entity;

import app.adapter2.PdfViewHolder;

import android.view.View;

public final class EntityViewHolder extends PdfViewHolder {
    public static final int TYPE_ENTITY = 0;

    public app.ui.binding.ScrollCardBinding binding;

    public EntityViewHolder(View view) {
        super(view);
    }
}
