/*
 * ExpandableListView that keeps a LetterAdapter and jumps to the group for a letter section.
 */
package fr.cytelix.basemodule.view.letterexpandable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import letterindex.LetterAdapter;

public class LetterExpandableListView extends ExpandableListView {
    public LetterAdapter adapter;

    public LetterExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLetterAdapter(LetterAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(this.adapter);
    }

    /**
     * Requires setLetterAdapter first. getPositionForSection gives the group, and -1 leaves the
     * selection unchanged.
     */
    public void setSelectedLetter(int position) {
        int positionForSection = this.adapter.getPositionForSection(position);
        if (positionForSection == -1) {
            return;
        }
        setSelectedGroup(positionForSection);
    }
}
