package letterindex

import android.widget.BaseExpandableListAdapter

/**
 * Adapter of a LetterExpandableListView: groups that can be reached by the letter index beside
 * the list, and whose children may be loaded only when the group opens.
 */
abstract class LetterAdapter : BaseExpandableListAdapter() {

    /** The group to show for a letter of the index (1 for 'A' ... 26 for 'Z'), or -1 for none. */
    abstract fun getPositionForSection(section: Int): Int

    /** Called when a group opens, before its children are shown. Nothing to load by default. */
    open fun loadChildren(groupPosition: Int) {}

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true
}
