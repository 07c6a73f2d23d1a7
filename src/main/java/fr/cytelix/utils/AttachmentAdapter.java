/*
 * Lists attachments in a RecyclerView, one card each. Each card shows the file name, the remote
 * size, a warning for files of 5 MB or more, a type icon colored by transfer state, and a progress
 * bar. onCreateViewHolder inflates and checks the card's views. onBindViewHolder fills them from
 * items, progressByKey and the local file. The AttachmentsDelegate decides per attachment whether
 * the remove button appears, and clicks go to listener objects built with this adapter.
 */
package fr.cytelix.utils;

import app.adapter2.ListAdapter;
import app.adapter2.PdfViewHolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlinx.coroutines.y_2;

import app.ui.binding.DrawPdfScreenBinding;
import compat.ThemeColors;
import fr.cytelix.alia.fragment.ActionClickListener;
import fr.cytelix.basemodule.controller.Attachment2;
import fr.cytelix.basemodule.controller.AttachmentsDelegate;
import fr.cytelix.basemodule.view.TintedIconDrawable;
import fr.cytelix.solica.interventions.process.components.pdf.PdfClickListener;
import upload.StatusIcon;
import app.icons.IconBitmaps;
import reporting.ErrorReporter;
import app.ui.ViewStringHelpers;
import fr.cytelix.solica.utils.Tools;

public final class AttachmentAdapter extends ListAdapter
{
	// Max Preview Size => 5 mb
	public final int maxPreviewSize = 5 * 1024 * 1024;
	/**
	 * Holds Attachment2 objects; onBindViewHolder casts each entry, and getItemCount reports the
	 * list size.
	 */
	public List items = new ArrayList();
	public final AttachmentsDelegate controller;
	public final AttachmentCallback listener;
	/**
	 * Maps an attachment id to an Integer percentage; a missing or non-Integer entry is treated as
	 * no transfer (-1).
	 */
	public final HashMap progressByKey = new HashMap();

	public AttachmentAdapter (AttachmentCallback listener, AttachmentsDelegate callback)
	{
		this.listener = listener;
		this.controller = callback;
	}

	@Override
	public final PdfViewHolder onCreateViewHolder (int viewType, RecyclerView parent)
	{
		View view = ViewStringHelpers.inflateView(parent, 2131558476, parent, false);
		// missingId tracks the view being looked up, so the exception names the first absent one;
		// the inflated root must itself be a MaterialCardView.
		int missingId = 2131361984;
		MaterialButton removeButton = (MaterialButton) y_2.d(view, 2131361984);
		if(removeButton != null)
		{
			missingId = 2131362335;
			ImageView firstImage = (ImageView) y_2.d(view, 2131362335);
			if(firstImage != null)
			{
				missingId = 2131362339;
				ImageView secondImage = (ImageView) y_2.d(view, 2131362339);
				if(secondImage != null)
				{
					missingId = 2131362407;
					LinearLayout alertLayout = (LinearLayout) y_2.d(view, 2131362407);
					if(alertLayout != null)
					{
						missingId = 2131362596;
						ProgressBar progressBar = (ProgressBar) y_2.d(view, 2131362596);
						if(progressBar != null)
						{
							missingId = 2131362968;
							TextView firstText = (TextView) y_2.d(view, 2131362968);
							if(firstText != null)
							{
								missingId = 2131362971;
								TextView secondText = (TextView) y_2.d(view, 2131362971);
								if(secondText != null)
								{
									MaterialCardView card = (MaterialCardView) view;
									DrawPdfScreenBinding binding = new DrawPdfScreenBinding(card, removeButton, firstImage, secondImage,
										alertLayout, progressBar, firstText, secondText);
									// The binding is attached right after construction;
									// onBindViewHolder reads every view through it.
									AttachmentViewHolder holder = new AttachmentViewHolder(card);
									holder.binding = binding;
									return holder;
								}
							}
						}
					}
				}
			}
		}
		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
	}

	@Override
	public final void onBindViewHolder (PdfViewHolder viewHolder, int position)
	{
		final AttachmentViewHolder holder = (AttachmentViewHolder) viewHolder;
		final Attachment2 attachment = (Attachment2) items.get(position);
		Long s;
		final Context context = holder.itemView.getContext();

		// Remove button
		if(!controller.canRemoveAttachment(attachment))
		{
			((MaterialButton) holder.binding.appBar).setVisibility(View.GONE);
			((MaterialButton) holder.binding.appBar).setOnClickListener(null);
		}
		else
		{
			((MaterialButton) holder.binding.appBar).setVisibility(View.VISIBLE);
			((MaterialButton) holder.binding.appBar).setOnClickListener(new PdfClickListener(14, this, attachment));
		}

		((ProgressBar) holder.binding.thirdView).setVisibility(View.INVISIBLE);

		// Parent directories are created on each bind; whether the file exists then decides the
		// icon color below.
		File file = attachment.getLocalFile(holder.itemView.getContext());
		file.getParentFile().mkdirs();

		((TextView) holder.binding.toolbar).setText(attachment.getFileName());
		// Parsed as a decimal byte count; an empty remote size leaves the size label blank and
		// skips the large-file warning.
		s = !TextUtils.isEmpty(attachment.getRemoteSize()) ? Long.valueOf(attachment.getRemoteSize()) : null;
		((TextView) holder.binding.fourthView).setText(s != null ? Tools.formatBytes(s.longValue()) : null);

		// Alert for big files
		if(s != null && s >= maxPreviewSize)
		{
			TintedIconDrawable icon = new TintedIconDrawable(context, CommunityMaterial.Icon.cmd_alert);
			int tintColor = Tools.getThemeColor(context, fr.cytelix.solica.R.attr.label_tint);
			icon.setTintColor(tintColor);
			icon.setIconSize(20);
			((ImageView) holder.binding.actionButton).setImageDrawable(icon);

			((LinearLayout) holder.binding.bodyView).setVisibility(View.VISIBLE);
		}
		else
		{
			((LinearLayout) holder.binding.bodyView).setVisibility(View.GONE);
		}

		// Defaults to -1 when the map has no entry; a value that fails the cast is reported to the
		// error reporter and also becomes -1.
		int progress;
		if(progressByKey.containsKey(attachment.getId()))
		{
			try
			{
				progress = ((Integer) progressByKey.get(attachment.getId()));
			}
			catch(Exception e)
			{
				e.printStackTrace();
				ErrorReporter.instance.prepare();
				ErrorReporter.capture(e);
				progress = -1;
			}
		}
		else
		{
			progress =  - 1;
		}

		// Only 0 to 99 counts as active: 42 shows the bar, while 100 (finished) or -1 (none) hide
		// it.
		boolean inProgress = progress >= 0 && progress < 100;
		int color;
		if(inProgress)
		{
			Object lock = ThemeColors.lock;
			color = ThemeColors.getColor(context, 2131100094);
		}
		else
		{
			// A local copy counts as complete only when its length equals the remote size; with an
			// unknown size the comparison with null is false. Example: a 1,024-byte file with
			// remote size "1024" takes the second color, a 512-byte partial file the third.
			if(file.exists() && Long.valueOf(file.length()).equals(s))
			{
				Object lock = ThemeColors.lock;
				color = ThemeColors.getColor(context, 2131100122);
			}
			else
			{
				Object lock = ThemeColors.lock;
				color = ThemeColors.getColor(context, 2131100160);
			}
		}

		// Only the icon shape comes from iconFor; the bitmap is tinted with the state color chosen
		// above.
		StatusIcon icon = iconFor(context, attachment.getMimeType());
		Bitmap bitmap = IconBitmaps.createIconBitmap(context, icon.icon, - 1, color);
		((ImageView) holder.binding.secondView).setImageBitmap(bitmap);

		((ProgressBar) holder.binding.thirdView).setVisibility(inProgress ? (View.VISIBLE) : (View.INVISIBLE));
		((ProgressBar) holder.binding.thirdView).setProgress(progress);

		// Every binding variant has a card as its root
		View cardView;
		switch(holder.binding.variant)
		{
			case 3:
				cardView = (MaterialCardView) holder.binding.root;
				break;
			default:
				cardView = (MaterialCardView) holder.binding.root;
				break;
		}
		// The card click receives both the attachment and its local file.
		cardView.setOnClickListener(new ActionClickListener(this, file, attachment, 7));
	}

	@Override
	public final int getItemCount ()
	{
		return items.size();
	}

	// The lock field is read before each color lookup
	public static StatusIcon iconFor (Context context, String mimeType)
	{
		// The prefix tests are case-sensitive while the PDF test ignores case, so "Image/png" gets
		// the generic icon but "APPLICATION/PDF" gets the PDF icon; null or empty types also get
		// the generic icon.
		if(!TextUtils.isEmpty(mimeType))
		{
			if(mimeType.startsWith("image/"))
			{
				CommunityMaterial.Icon2 icon = CommunityMaterial.Icon2.cmd_file_image;
				Object lock = ThemeColors.lock;
				int color = ThemeColors.getColor(context, 2131099893);
				return new StatusIcon(icon, - 1, color);
			}
			if(mimeType.startsWith("audio/"))
			{
				CommunityMaterial.Icon2 icon = CommunityMaterial.Icon2.cmd_file_music;
				Object lock = ThemeColors.lock;
				int color = ThemeColors.getColor(context, 2131099892);
				return new StatusIcon(icon, - 1, color);
			}
			if(mimeType.startsWith("video/"))
			{
				CommunityMaterial.Icon2 icon = CommunityMaterial.Icon2.cmd_file_video;
				Object lock = ThemeColors.lock;
				int color = ThemeColors.getColor(context, 2131099896);
				return new StatusIcon(icon, - 1, color);
			}
			if(mimeType.equalsIgnoreCase("application/pdf"))
			{
				CommunityMaterial.Icon2 icon = CommunityMaterial.Icon2.cmd_file_pdf_box;
				Object lock = ThemeColors.lock;
				int color = ThemeColors.getColor(context, 2131099894);
				return new StatusIcon(icon, - 1, color);
			}
		}

		CommunityMaterial.Icon2 icon = CommunityMaterial.Icon2.cmd_file;
		Object lock = ThemeColors.lock;
		int color = ThemeColors.getColor(context, 2131099895);
		return new StatusIcon(icon, - 1, color);
	}
}
