package colorpicker

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import fr.cytelix.solica.R

/**
 * One colour swatch of [ColorAdapter] (layout item_color_picker): the card showing the colour and
 * the check mark shown on the selected one. A tap selects the swatch's colour; the adapter reads
 * the position from the view's tag, which onBindViewHolder sets.
 */
internal class ColorViewHolder(
    private val adapter: ColorAdapter,
    val view: View
) : RecyclerView.ViewHolder(view), View.OnClickListener {

    val colorView: CardView = view.findViewById(R.id.colorView)

    val checkIcon: AppCompatImageView = view.findViewById(R.id.checkIcon)

    init {
        view.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        val position = v.tag as Int
        adapter.selectedColor = adapter.colors[position]
        adapter.notifyDataSetChanged()
    }
}
