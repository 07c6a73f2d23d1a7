package app.ui2

import android.view.View
import app.adapter2.PdfViewHolder
import app.ui.binding.RowContainerBinding

/** A LabelAdapter row: its view and the binding of the row's container. */
class RootViewHolder(view: View) : PdfViewHolder(view) {
    lateinit var binding: RowContainerBinding
}
