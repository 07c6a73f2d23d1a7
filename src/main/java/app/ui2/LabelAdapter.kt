/*
 * Shows JSON items as boxes of centered label lines and tints rows whose position is a key of
 * selectedPositions. Clicking a row hands its position to GroupToggleListener. Each bind rebuilds
 * the lines from the item's 'label', splitting it on whitespace.
 */
package app.ui2

import app.adapter2.ListAdapter
import app.adapter2.PdfViewHolder
import android.content.Context
import android.util.SparseBooleanArray
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import app.ui.binding.RowContainerBinding
import app.contact.GroupToggleListener
import compat.ThemeColors
import fr.cytelix.solica.R
import fr.cytelix.solica.utils.Tools
import java.util.regex.Pattern

class LabelAdapter : ListAdapter() {
    var items : List<JsonObject> = ArrayList()
    var context : Context? = null

    /**
     * Must be set before any bind or selection query, which dereference it with !!; every stored
     * key counts as selected, including keys stored with false.
     */
    @JvmField var selectedPositions : SparseBooleanArray? = null
    @JvmField var selectionEnabled : Boolean = false

    fun getSelectedPositions() : ArrayList<Int> {
        val l = ArrayList<Int>(selectedPositions!!.size())
        // keyAt walks keys in ascending order, so the list is sorted by position.
        for (i in 0 until selectedPositions!!.size()) {
            l.add(selectedPositions!!.keyAt(i))
        }
        return l
    }
    override fun onCreateViewHolder(viewType: Int, parent: RecyclerView): PdfViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.zen_content_box, parent, false)
            ?: throw NullPointerException("rootView")
        val layout = view as LinearLayout
        // The inflated root must be a LinearLayout and serves as both root and content of the
        // binding.
        val binding = RowContainerBinding(layout, layout)
        val v = RootViewHolder(layout)
        v.binding = binding
        return v
    }

    override fun onBindViewHolder(holder: PdfViewHolder, player_position: Int) {
        val vh = holder as RootViewHolder?

        //bind
        if(getSelectedPositions().contains(player_position)) {
            vh!!.binding.content.setBackgroundColor(ThemeColors.getColor(context!!, R.color.group_on_security))
        } else {
            vh!!.binding.content.setBackgroundColor(Tools.getThemeColor(context!!, R.attr.group_label_background))
        }

        val bi = vh.binding
        bi.root.setOnClickListener(GroupToggleListener(player_position, 1, this))
        // Recycled holders still hold the previous item's lines, so they are cleared first.
        bi.content.removeAllViews()
        val item = items[player_position]
        var label :String? = null;
        try {
            label = item.get("label")?.takeIf { it !is JsonNull }?.asString
        } catch (ex : Exception) {}
        val tl = ArrayList<String>()
        // An item without a readable label throws here; splitting on single whitespace characters
        // makes consecutive spaces yield empty words.
        val str = Pattern.compile("[\\s]").split(label!!)
        val tl_buf = StringBuilder()
        // words of 10 or more characters get a line of their own, shorter ones are grouped
        for (s in str) {
            // 'Refrigerated goods' gives two lines: 'Refrigerated' alone, since it has 12
            // characters, then ' goods' from the buffer.
            if ( s.length >= 10) {
                if (tl_buf.isNotEmpty()) {
                    tl.add(tl_buf.toString())
                    tl_buf.setLength(0)
                }
                tl.add(s)
            } else {
                // Every buffered word is preceded by a space, so grouped lines always start with
                // one.
                tl_buf.append(" ")
                tl_buf.append(s)
            }
        }
        if(tl_buf.isNotEmpty()) tl.add(tl_buf.toString())
        for (t_line in tl) {
            val line = TextView(context)
            line.setTextColor(ThemeColors.getColor(context!!, R.color.secondaryTextColor))
            line.gravity = Gravity.CENTER
            line.text = t_line
            // Because grouped lines start with a space, only long single words take the
            // two_columns_widget layout.
            if(!t_line.contains(" ")) {
                val largeLayoutInflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val sideLine = largeLayoutInflater.inflate(R.layout.two_columns_widget, null) as TextView
                sideLine.text = t_line;
                bi.content.addView(sideLine)
            } else {
                bi.content.addView(line)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun getFirstSelectedLabel(): String? {
        // Returns the label at the lowest selected position, or null when nothing is selected or
        // that item has no readable label.
        if (selectedPositions!!.size() == 0) return null
        val item = items[getSelectedPositions()[0]]
        var label: String? = null;
        try {
            label = item.get("label")?.takeIf { it !is JsonNull }?.asString
        } catch (ex: Exception) {
        }
        return label
    }
}
