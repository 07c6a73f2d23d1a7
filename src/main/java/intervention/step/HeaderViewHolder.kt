package intervention.step

import app.adapter2.PdfViewHolder
import app.ui.binding.TextPairBinding

/** The title row on top of a step's list (files, photos, audios, videos). */
class HeaderViewHolder(@JvmField val binding: TextPairBinding) : PdfViewHolder(binding.root)
