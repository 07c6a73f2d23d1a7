/*
 * Row holder for a special request card that exposes the binding's card field as the ImageView
 * required by StateImageHolder.
 */
package requests

import android.widget.ImageView
import app.adapter2.PdfViewHolder
import app.ui.binding.InflatedLayoutBinding
import ui.StateImageHolder

class RequestViewHolder(val binding: InflatedLayoutBinding) : PdfViewHolder(binding.getCardView()), StateImageHolder {
    override fun getStateImageView(): ImageView {
        return binding.card as ImageView
    }
}
