package letterindex

import android.widget.ExpandableListView
import fr.cytelix.basemodule.view.letterexpandable.ComponentLetterExpandableListView

/** Loads the children of a group of the view's adapter when the group opens. */
class GroupExpandListener(private val view: ComponentLetterExpandableListView) :
    ExpandableListView.OnGroupExpandListener {

    override fun onGroupExpand(groupPosition: Int) {
        view.adapter?.loadChildren(groupPosition)
    }
}
