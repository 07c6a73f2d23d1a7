package fr.cytelix.solica.activity

import app.adapter2.PdfViewHolder
import fr.cytelix.solica.databinding.SoliSingleTextBinding

/**
 * A list row of one text (soli_single_text), as the photo and video lists use for their header.
 */
class ViewHolder(@JvmField val binding: SoliSingleTextBinding) : PdfViewHolder(binding.root)
