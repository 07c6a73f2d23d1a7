/*
 * Holds one attachment card; AttachmentAdapter assigns binding right after construction, and
 * binding code reads views through it.
 */
package fr.cytelix.utils;

import app.adapter2.PdfViewHolder;

import android.view.View;

import app.ui.binding.DrawPdfScreenBinding;

public final class AttachmentViewHolder extends PdfViewHolder
{
	public DrawPdfScreenBinding binding;

	public AttachmentViewHolder(View view)
	{
		super(view);
	}
}
