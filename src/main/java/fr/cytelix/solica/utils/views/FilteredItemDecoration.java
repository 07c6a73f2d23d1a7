/*
 * Draws a divider under each list row whose adapter position the IntFilter accepts. getItemOffsets
 * reserves the divider's height below those rows, and onDraw paints the divider into that space,
 * so both must apply the same test. Without a theme divider, neither draws nor reserves anything.
 */
package fr.cytelix.solica.utils.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list divider drawn under each row whose adapter position the filter accepts; the other rows
 * (titles, footers) get none. The divider is the theme's list divider.
 */
public class FilteredItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final IntFilter filter;

    public FilteredItemDecoration(Context context, IntFilter filter) {
        // The styled attributes must be recycled once the drawable is read.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        this.divider = a.getDrawable(0);
        a.recycle();
        this.filter = filter;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // A child with no adapter position gets no divider, matching getItemOffsets.
            if (position == RecyclerView.NO_POSITION || !filter.accept(position)) {
                continue;
            }
            // Drawn below the bottom margin: for a child bottom 200, margin 8 and divider height
            // 2, it covers 208 to 210.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (divider != null && position != RecyclerView.NO_POSITION && filter.accept(position)) {
            // Only the bottom offset grows, by the divider's height.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.setEmpty();
        }
    }
}
