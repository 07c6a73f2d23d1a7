/*
 * Shows equipment in an expandable list grouped by equipment type, and lets a letter index jump to
 * a group. Group headers and child counts come from the groups list. The equipment rows for a
 * group exist only after loadChildren has stored them in loadedChildren. They come from the
 * EQUIPMENT table when fromDatabase is true, or from childrenByGroup otherwise. getChild and
 * getChildView read only that cache, so loadChildren must run for a group before its children are
 * drawn.
 */
package app.adapter

import entity.EntitySelectionListener
import app.dao.EquipmentTypeDao
import app.equipment2.EquipmentListPage
import app.listeners.IndexedClickListener
import letterindex.LetterAdapter
import app.ui.binding.EquipmentChildBinding
import app.ui.binding.GroupHeaderBinding
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.android.gms.internal.mlkit_common.o_2
import com.google.android.gms.internal.mlkit_vision_barcode.T_2
import com.google.android.material.card.MaterialCardView
import fr.cytelix.loka.model.Equipment
import fr.cytelix.loka.model.EquipmentType
import fr.cytelix.loka.model.dao.EquipmentTypeDao.EquipmentTypeInfo
import fr.cytelix.solica.R
import fr.cytelix.solica.utils.jobs.JobApplication
import androidx.core.content.ContextCompat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

class EquipmentExpandableAdapter (context: Context, listener: EquipmentListPage?) : LetterAdapter() {

    val context: Context = context
    val listener: EntitySelectionListener? = listener
    /**
     * Per-group equipment cache, written only by loadChildren. A group's entry must be present
     * before any of its children are read.
     */
    val loadedChildren = HashMap<EquipmentTypeInfo, List<Equipment>?>()
    var groups: List<EquipmentTypeInfo> = ArrayList()
    /**
     * Selects where loadChildren reads from: true queries the database, and false reads
     * childrenByGroup, which must then be non-null.
     */
    var fromDatabase = false
    @JvmField var childrenByGroup : Map<EquipmentTypeInfo, List<Equipment>>? = null

    override fun getChild(groupPosition: Int, childPosition: Int): Any = getChildItem(groupPosition, childPosition)

    /**
     * Indexes the group's cached list directly. The group must have been loaded, and childPosition
     * must be below the size of that list.
     */
    fun getChildItem(groupPosition: Int, childPosition: Int): Equipment {
        val groupInfo = groups[groupPosition]
        val descendants = loadedChildren[groupInfo]
        return descendants!![childPosition]
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val equipment = getChildItem(groupPosition, childPosition)
        // A recycled row is rebound and a new row is inflated only when none is offered.
        val binding = if (convertView == null) {
            EquipmentChildBinding.bind(LayoutInflater.from(context).inflate(R.layout.item_equipment_expandable, parent, false))
        } else {
            EquipmentChildBinding.bind(convertView)
        }
        val holder = EquipmentChildViewHolder(binding)
        val ctx = binding.root.context
        // Turns the equipment's type reference into a type label. An empty reference and a type
        // not found both give an empty label, which hides typeView below.
        val equipmentType = if (!TextUtils.isEmpty(equipment.equipmentType)) {
            val type = EquipmentTypeDao.findByRemoteId(equipment.equipmentType!!) as EquipmentType?
            if (type != null) type.type else ""
        } else ""
        val typeView = binding.typeView as TextView
        if (TextUtils.isEmpty(equipmentType)) typeView.visibility = View.GONE else {
            typeView.text = equipmentType
            typeView.visibility = View.VISIBLE
        }
        val nameView = binding.nameView as TextView
        if (TextUtils.isEmpty(equipment.name)) nameView.visibility = View.GONE else {
            nameView.text = equipment.name
            nameView.visibility = View.VISIBLE
        }
        val warehouseIcon = binding.warehouseIcon as ImageView
        // The warehouse icon is visible exactly when the equipment has a non-null warehouse.
        if (equipment.warehouse != null) warehouseIcon.visibility = View.VISIBLE else warehouseIcon.visibility = View.GONE
        val imageView = binding.imageView as ImageView
        // The image URL depends on the current user's base URL, so a signed-in user is required.
        // With no URL the default drawable is set directly; otherwise Glide loads the image with
        // that drawable as placeholder and error image.
        if (TextUtils.isEmpty(equipment.getImageUrl(JobApplication.currentUser!!.baseUrl))) {
            imageView.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.default_item_bg))
        } else {
            Glide.with(ctx).load(equipment.getImageUrl(JobApplication.currentUser!!.baseUrl)).centerCrop().placeholder(R.drawable.default_item_bg).error(R.drawable.default_item_bg).into(imageView)
        }
        T_2.j(holder, equipment)
        (binding.cardView as MaterialCardView).setOnClickListener(IndexedClickListener(5, this, equipment))
        return binding.root
    }

    /**
     * Returns the group's stored count rather than the size of the loaded list, so it is available
     * before loadChildren runs.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        val groupInfo = groups[groupPosition]
        return groupInfo.count
    }

    override fun getGroup(groupPosition: Int): Any = groups[groupPosition]

    override fun getGroupCount() = groups.size

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val groupInfo = groups[groupPosition]
        val equipmentType = groupInfo.equipmentType
        val binding = if (convertView == null) {
            GroupHeaderBinding.bind(LayoutInflater.from(context).inflate(R.layout.item_equipment_types_group, parent, false))
        } else {
            GroupHeaderBinding.bind(convertView)
        }
        binding.titleView.setTypeface(null, Typeface.BOLD)
        binding.titleView.text = equipmentType!!.type
        // Counts above 999 are capped for display; for example, 1200 shows as +999 and 999 shows
        // as 999.
        binding.countView.text = if (getChildrenCount(groupPosition) > 999) "+999" else getChildrenCount(groupPosition).toString()
        return binding.rootView
    }

    override fun getPositionForSection(section: Int): Int {
        // Section 1 matches labels starting with 'A'
        val firstChar = (section + 'A'.code - 1).toChar()
        for (i in 0 until groups.size) {
            // A null type label skips that group. An empty label ends the whole search with -1.
            // Otherwise the first group whose upper-cased first letter matches is returned.
            val equipmentType = groups[i].equipmentType!!.type ?: continue
            val upperStr = equipmentType.uppercase(Locale.getDefault())
            if (TextUtils.isEmpty(upperStr)) return -1
            if (firstChar == upperStr[0]) return i
        }
        return -1
    }

    override fun loadChildren(groupPosition: Int) {
        val groupInfo = groups[groupPosition]
        // Selects EQUIPMENT rows whose EQUIPMENT_TYPE equals the group's type id; use closes the
        // cursor afterwards. The group needs a non-null equipmentType with a non-null id.
        val items = if (fromDatabase) {
            val equipmentTypeId = groupInfo.equipmentType!!.equipmentTypeId!!
            JobApplication.instance.database.readableDatabase.query("EQUIPMENT", null, "EQUIPMENT_TYPE = ?", arrayOf<String?>(equipmentTypeId), null, null, null).use { cursor ->
                o_2.w(Equipment::class.java, cursor)
            }
        } else {
            childrenByGroup!![groupInfo]
        }
        // Any earlier list for the group is overwritten, even by null.
        loadedChildren[groupInfo] = items
    }
}
