/*
 * Lists items with a label and an image, both supplied by the subclass. It supports filtering
 * through an AdapterFilter created lazily on the first getFilter call. Count, items and rows all
 * read filteredItems, which starts as the full items list.
 */
package fr.cytelix.utils

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import app.ui.binding.FormBinding2
import filters.AdapterFilter

abstract class TextViewWithImageAdapter(val context: Context, val items: List<Any>)
  : BaseAdapter(), Filterable {

  /**
   * The list actually shown. Every position argument indexes this list, not items.
   */
  var filteredItems : List<Any>

  init {
    filteredItems = items
  }

  private val mFilter by lazy { AdapterFilter(3, this) }
  val inflater : LayoutInflater = LayoutInflater.from(context)

  abstract fun getLabel(item: Any): String
  abstract fun getImage(item: Any): BitmapDrawable?

  final override fun getCount(): Int {
    return filteredItems.size
  }

  final override fun getItem(position: Int): Any {
    val item = filteredItems[position]
    // Returns the label, not the element, so callers receive a String.
    return getLabel(item)
  }

  /**
   * Ids are positions in filteredItems, so they shift whenever that list is replaced.
   */
  final override fun getItemId(position: Int): Long {
    return position.toLong()
  }

  final override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
    val binding: FormBinding2
    if (convertView != null) {
      binding = FormBinding2.bindIconText(convertView)
    } else {
      binding = FormBinding2.bindIconText(inflater.inflate(R.layout.forms_list_item_2_texts_right, parent, false))
    }
    val item = filteredItems[position]
    (binding.primary as TextView).text = getLabel(item)
    (binding.secondary as ImageView).setImageDrawable(getImage(item))
    return binding.root
  }

  final override fun getFilter(): Filter {
    return mFilter
  }
}
