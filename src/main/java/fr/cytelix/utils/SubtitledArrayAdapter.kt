/*
 * Shows each item in a two-text row, with the item's toString in secondText and the subclass's
 * getSubtitle in firstText. A given convertView is rebound rather than a new row being inflated.
 */
package fr.cytelix.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import app.ui.binding.TextPairBinding

abstract class SubtitledArrayAdapter( context: Context) : ArrayAdapter<Any>(context, 0) {
  abstract fun getSubtitle( position: Int): CharSequence?

  final override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

    val binding: TextPairBinding

    if (convertView != null) {
      binding = TextPairBinding.bindOtherTexts(convertView)
    } else {
      binding = TextPairBinding.bindOtherTexts(LayoutInflater.from(context).inflate(R.layout.forms_list_item_2_texts, parent, false))
    }

    binding.secondText.text = getItem(position)?.toString()
    binding.firstText.text = getSubtitle(position)

    return binding.root
  }
}
